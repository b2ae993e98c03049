/*
 * Sends feedback to the feedback URL as an authenticated POST and reports every outcome through a
 * MainThreadListener. With no attachments the fields go as a url-encoded form. Otherwise the same
 * fields plus each file go as multipart form data. OkHttp sends either request asynchronously.
 * Exceptions thrown while starting the call are logged to ResultDispatcher2 and returned to the
 * listener as a MaskedResponse.
 */
package app.account.tasks

import app.config2.ProfileConfig
import app.dispatch.ResultDispatcher2
import app.lifecycle.ServerConfig
import app.network.callback.HttpMediaTypes
import app.network.callback.ResultCallback
import app.network.callback.RequestRecord
import app.network.callback.SimpleResponseCallback
import app.net.masked.MaskedResponse
import okhttp3.FormBody
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.util.concurrent.TimeUnit

class HttpRequestLambda(
    val params: HashMap<String, String>,
    val callback: (Any?) -> Unit,
    val uploadFiles: HashMap<String, File>
) : () -> Unit {

    override fun invoke() {
        val token = ProfileConfig.getInstance().token
        // Without a stored token nothing is sent, and neither the listener nor callback ever hears
        // back.
        if (token == null) return

        val commonHeaders = HashMap<String, String>()
        commonHeaders["token"] = token
        // The token goes twice: raw in the token header and as a Bearer Authorization header.
        commonHeaders["Authorization"] = "Bearer $token"

        val commonFormData = HashMap<String, String>()
        commonFormData["feedback_os"] = "android"
        commonFormData["app_product"] = "Pro"
        // putAll runs after the fixed fields, so a caller's feedback_os or app_product entry
        // replaces them.
        commonFormData.putAll(params)

        val listener = MainThreadListener(this)

        // Any file in uploadFiles switches the request from a plain form to multipart.
        if (uploadFiles.isEmpty()) {
            val httpClient = NetworkHolder.httpClient
            val url = ServerConfig.getFeedbackUrl()
            val client = httpClient.client
            if (commonFormData.isEmpty()) {
                listener.dispatchOnMain(MaskedResponse("'params' is invalid"))
                return
            }
            val requestBuilder = Request.Builder()
            requestBuilder.url(url)
            for ((name, value) in commonHeaders) {
                requestBuilder.addHeader(name, value)
            }
            val formBuilder = FormBody.Builder()
            for ((name, value) in commonFormData) {
                formBuilder.add(name, value)
            }
            requestBuilder.post(formBuilder.build())
            // startTime is read only if starting the call throws, to log how long the failed
            // attempt took.
            val startTime = System.nanoTime()
            try {
                // enqueue returns at once, and ResultCallback receives the reply on OkHttp's own
                // thread.
                client.newCall(requestBuilder.build()).enqueue(ResultCallback(listener))
            } catch (e: Exception) {
                // Logged as a failed Post with status -1 and elapsed milliseconds; 2,500,000 ns
                // becomes 2 ms because toMillis truncates.
                ResultDispatcher2.dispatch(
                    RequestRecord(
                        url, false, "Post", commonHeaders.toString(),
                        TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime), null, null, null, -1, null, e
                    )
                )
                listener.dispatchOnMain(MaskedResponse(e))
            }
            // This return keeps the form path from falling into the multipart path.
            return
        }
        val httpClient = NetworkHolder.httpClient
        val url = ServerConfig.getFeedbackUrl()
        val client = httpClient.client
        if (uploadFiles.isEmpty()) {
            listener.dispatchOnMain(MaskedResponse("'uploadFile' params is invalid"))
            return
        }
        val requestBuilder = Request.Builder()
        requestBuilder.url(url)
        for ((name, value) in commonHeaders) {
            requestBuilder.addHeader(name, value)
        }
        val multipartBuilder = MultipartBody.Builder()
        // FORM makes the body multipart/form-data, the encoding file parts need.
        multipartBuilder.setType(MultipartBody.FORM)
        for ((name, value) in commonFormData) {
            multipartBuilder.addFormDataPart(name, value)
        }
        // paths of the attached files
        var filePaths = ""
        for ((name, file) in uploadFiles) {
            filePaths = "$filePaths${file.absolutePath}, "
            // The map key becomes the part name, and the file's own name is sent as its filename.
            multipartBuilder.addFormDataPart(name, file.name, file.asRequestBody(HttpMediaTypes.fileMediaType))
        }
        requestBuilder.post(multipartBuilder.build())
        val startTime = System.nanoTime()
        try {
            // This follows the same async pattern as the form path, but replies go through
            // SimpleResponseCallback.
            client.newCall(requestBuilder.build()).enqueue(SimpleResponseCallback(listener))
        } catch (e: Exception) {
            ResultDispatcher2.dispatch(
                RequestRecord(
                    url, false, "Post", commonHeaders.toString(),
                    TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime), null, null, null, -1, null, e
                )
            )
            listener.dispatchOnMain(MaskedResponse(e))
        }
    }
}
