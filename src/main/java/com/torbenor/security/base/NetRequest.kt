/*
 * Sends a GET request to the configured server and hands the response body to a callback. The
 * query starts with clientType and the MDLSecurity language, then appends each map entry in the
 * map's iteration order. The URL is built on the caller's thread, and the connection runs on a new
 * thread.
 */
package com.torbenor.security.base

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class NetRequest {
    /**
     * The callback runs on a background thread. On a failure it gets the exception's text, which
     * no caller takes for an answer.
     */
    fun sendRequestWithHttpURLConnection(requestUrl: String, appType: Int, mapValue: Map<String, Any>, callback: ((strings: String) -> Unit)) {
        // 生成url
        var parms = ""
        for ((k, v) in mapValue) {
            // Each value is written as its string form as it stands; for example, mapOf("a" to 1)
            // adds "&a=1".
            parms = parms + "&" + k + "=" + v
        }
        // The URL constructor can throw on the caller's thread here, before any thread starts.
        val url = URL(MDLSecurity.baseUrl + requestUrl + "?clientType=${appType}&language=${MDLSecurity.language}$parms")

        Thread {
            var connection: HttpURLConnection? = null
            var reader: BufferedReader? = null

            try {
                connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                // Connecting and reading each wait up to 5000 ms before throwing, and the throw
                // lands in the catch below.
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                val inputStream = connection.inputStream
                reader = BufferedReader(InputStreamReader(inputStream))
                val result = StringBuilder()
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    result.append(line)
                }
                // 返回结果
                callback(result.toString())

            } catch (e: Exception) {
                e.printStackTrace()
                callback(e.toString())
            } finally {
                // close has its own try, so a failing close still lets disconnect run.
                try {
                    reader?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                connection?.disconnect()
            }
        }.start()
    }
}
