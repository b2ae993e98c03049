/*
 * Times each call through the rest of the chain and logs one debug line under the tag HttpStack.
 */
package app.network.callback

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/** Logs each request's method, URL, status and time. */
class LoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()
        val response = chain.proceed(request)
        // Nanoseconds divided by 1,000,000 give whole, truncated milliseconds. When proceed
        // throws, nothing is logged.
        Log.d("HttpStack", "${request.method} ${request.url} -> ${response.code} (${(System.nanoTime() - start) / 1000000} ms)")
        return response
    }
}
