/*
 * The update check treats a null data as no update.
 */
package com.obtavio.kss.entity

/** Answer of GET /app/latestVersion. */
class VersionResult {
    var data: Data? = null

    class Data {
        var versionCode = 0
        var versionName: String? = null
        var downloadUrl: String? = null
    }
}
