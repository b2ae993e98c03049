/*
 * Wraps one lazily built OkHttpClient with 15-second connect, read and write timeouts. Every
 * synchronous call goes through execute, which times the call, wraps the outcome in a
 * MaskedResponse and hands a RequestRecord to ResultDispatcher2. postJson, postForm and get build
 * their requests with the shared header helper, while post and getAsync only forward. The
 * asynchronous get enqueues the call and reports through ListenerCallback. The constructor flags
 * are read once, on the first access to client.
 */
package app.network.callback

import app.net.masked.MaskedResponse
import net.callback.ResponseCallback
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

/**
 * The app's HTTP client on OkHttp. Bodies of replies are un-masked by MaskedResponse.
 * When [securityCheck] is set, [trustAll] decides whether any certificate is accepted; otherwise
 * subclasses decide in [isTrustAllEnabled]. [verbose] adds the logging interceptor.
 */
open class HttpClient @JvmOverloads constructor(
    private val securityCheck: Boolean = false,
    private val trustAll: Boolean = false,
    private val verbose: Boolean = false,
    private val retry: Boolean = false
) {
    /**
     * Each set bit in mask forces one flag to false, in the order securityCheck, trustAll,
     * verbose, retry. Example: mask 5 (bits 1 and 4) with all flags true keeps only trustAll and
     * retry true.
     */
    constructor(securityCheck: Boolean, trustAll: Boolean, verbose: Boolean, retry: Boolean, mask: Int) : this(
        if (mask and 1 != 0) false else securityCheck,
        if (mask and 2 != 0) false else trustAll,
        if (mask and 4 != 0) false else verbose,
        if (mask and 8 != 0) false else retry
    )

    /**
     * With this default rule, trustAll has no effect while securityCheck is false.
     */
    open fun isTrustAllEnabled(securityCheck: Boolean, trustAll: Boolean): Boolean {
        return securityCheck && trustAll
    }

    /**
     * Built on first access and synchronized by lazy, so every call shares one client and its
     * connection pool.
     */
    val client: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .retryOnConnectionFailure(retry)
        if (verbose) {
            // This is an application interceptor, so it runs once per call, not once per redirect
            // or retry.
            builder.addInterceptor(LoggingInterceptor())
        }
        if (isTrustAllEnabled(securityCheck, trustAll)) {
            val trustManager = object : X509TrustManager {
                override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
                override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
                override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
            }
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
            builder.sslSocketFactory(sslContext.socketFactory, trustManager)
            builder.hostnameVerifier { _, _ -> true }
        }
        builder.build()
    }

    private fun request(url: String, headers: Map<String, String>?): Request.Builder {
        val builder = Request.Builder().url(url)
        if (headers != null) {
            // toHeaders throws IllegalArgumentException on an invalid header name or value. The
            // asynchronous get turns that into onFailure, while the synchronous methods let it
            // propagate.
            builder.headers(headers.toHeaders())
        }
        return builder
    }

    /** Sends the request on the calling thread; a transport error becomes a MaskedResponse too. */
    fun execute(request: Request): MaskedResponse {
        val start = System.nanoTime()
        val masked = try {
            val response = client.newCall(request).execute()
            // Only 2xx replies take the unmasking constructor; any other status is wrapped
            // together with a message that names the response.
            if (!response.isSuccessful) {
                MaskedResponse("Unexpected code '$response'", response)
            } else MaskedResponse(response, "mask", 6, 6)
        } catch (e: Exception) {
            // Any exception, including a timeout, becomes an error response instead of escaping,
            // so callers inspect the result rather than catch.
            MaskedResponse(e)
        }
        // Runs after every outcome, so failed and errored calls are recorded too; the record's
        // requestBody is always null.
        record(request, masked, TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start))
        return masked
    }

    fun postJson(url: String, headers: Map<String, String>?, body: String): MaskedResponse {
        // A parsable Content-Type in the caller's headers wins; if it is absent or unparsable, the
        // JSON UTF-8 type is used.
        val type = headers?.get("Content-Type")?.toMediaTypeOrNull() ?: HttpMediaTypes.jsonMediaType
        return execute(request(url, headers).post(body.toRequestBody(type)).build())
    }

    fun post(url: String, headers: Map<String, String>?, body: String): MaskedResponse {
        return postJson(url, headers, body)
    }

    /** Form-encoded POST of [params] (the heartbeat's stats). */
    fun postForm(url: String, headers: Map<String, String>?, params: Map<String, *>): MaskedResponse {
        val form = okhttp3.FormBody.Builder()
        // Each value is sent as its toString, so a null value becomes the text "null".
        params.forEach { (key, value) -> form.add(key, value.toString()) }
        return execute(request(url, headers).post(form.build()).build())
    }

    fun get(url: String, headers: Map<String, String>?): MaskedResponse {
        return execute(request(url, headers).get().build())
    }

    /** Asynchronous GET: the callback gets onSuccess or onFailure on OkHttp's thread. */
    fun get(url: String, headers: Map<String, String>?, callback: ResponseCallback?) {
        try {
            // Exceptions from building or enqueuing the request reach the same callback instead of
            // being thrown.
            client.newCall(request(url, headers).get().build()).enqueue(ListenerCallback(callback))
        } catch (e: Exception) {
            callback?.onFailure(MaskedResponse(e))
        }
    }

    fun getAsync(url: String, headers: Map<String, String>?, callback: ResponseCallback?) {
        get(url, headers, callback)
    }

    private fun record(request: Request, masked: MaskedResponse, tookMs: Long) {
        val response = masked.response
        // Exceptions from dispatching are swallowed, so recording never changes the response
        // returned.
        try {
            app.dispatch.ResultDispatcher2.dispatch(
                RequestRecord(
                    request.url.toString(), masked.isSuccessful, request.method, request.headers.toString(), tookMs,
                    null, response?.headers?.toString(), masked.decodedBody, response?.code, masked.message, masked.error
                )
            )
        } catch (e: Exception) {
        }
    }
}
