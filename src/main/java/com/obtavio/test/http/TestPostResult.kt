/*
 * The answer shape of a test POST: a code, a message and a typed payload.
 */
package com.obtavio.test.http

data class TestPostResult(var code: Int = 0, var msg: String? = null, var data: Data? = null) {
    data class Data(var type: String? = null, var method: String? = null)
}
