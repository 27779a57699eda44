package com.obtavio.test.http

/*
 * Description:GetTrend的返回结果，{"code":0,"msg":"GET","data":{"type":"dlt","method":"GET"}}
 */
data class TestPostResult(var code: Int = 0, var msg: String? = null, var data: Data? = null) {
    data class Data(var type: String? = null, var method: String? = null)
}
