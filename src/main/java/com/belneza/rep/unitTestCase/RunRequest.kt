/*
 * Performs a blocking login POST with plain HttpURLConnection. run writes a fixed form-encoded
 * body for username, password and device_token, then reads the whole reply and logs it. Because
 * the I/O is synchronous, run has to execute off the Android main thread, where network calls
 * raise NetworkOnMainThreadException. Every failure is caught and logged instead of propagated.
 */
package com.belneza.rep.unitTestCase

import android.util.Log
import com.belneza.rep.utils.ApiConstants
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

private const val TAG = "RunRequest"

class RunRequest : Runnable{

    override fun run() {
        try {
            val url = URL(ApiConstants.BASE_PATH+ApiConstants.ENDPOINT_LOGIN)
            val httpURLConnection = url.openConnection() as HttpURLConnection
            httpURLConnection.requestMethod = "POST"
            httpURLConnection.doOutput = true
            httpURLConnection.doInput = true
            // Each key and value is URL-encoded on its own and joined with = and &, giving the
            // form username=...&password=...&device_token=...
            val postData =
                    URLEncoder.encode("username", "UTF-8") + "=" +
                            URLEncoder.encode("tester@mail.example", "UTF-8") + "&" +

                            URLEncoder.encode("password", "UTF-8") + "=" +
                            URLEncoder.encode("PASSWORD_PLACEHOLDER", "UTF-8") + "&" +

                            URLEncoder.encode("device_token", "UTF-8") + "=" +
                            URLEncoder.encode("sfsdfsdf", "UTF-8")

            val outputStream = httpURLConnection.outputStream
            val bufferedWriter = BufferedWriter(
                    OutputStreamWriter(outputStream, StandardCharsets.UTF_8))
            bufferedWriter.write(postData)

            bufferedWriter.flush()
            // Closing the writer flushes and ends the request body before the response is
            // requested.
            bufferedWriter.close()
            outputStream.close()
            // getInputStream throws IOException on HTTP error statuses such as 401, and that
            // exception lands in the catch below.
            val inputStream = httpURLConnection.inputStream
            val bufferedReader = BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8))
            var line: String? = ""
            val result = StringBuilder()
            // readLine drops line terminators, so a reply of the two lines a and b is logged as
            // ab.
            line = bufferedReader.readLine()
            while (line != null){
                result.append(line)
                line = bufferedReader.readLine()
            }
            bufferedReader.close()
            inputStream.close()
            Log.d(TAG , "run: $result" )
        } catch (e: Exception) {
            Log.d(TAG , "run: ${e.printStackTrace()}" )
        }

    }
}
