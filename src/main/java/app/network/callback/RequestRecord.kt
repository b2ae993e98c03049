package app.network.callback

/** One finished request, handed to the net filters (ResultDispatcher2). */
class RequestRecord(
    @JvmField val url: String?,
    @JvmField val isSuccess: Boolean,
    @JvmField val method: String?,
    @JvmField val headers: String?,
    @JvmField val tookMs: Long,
    @JvmField val requestBody: String?,
    @JvmField val responseHeaders: String?,
    @JvmField val responseBody: String?,
    @JvmField val httpCode: Int?,
    @JvmField val message: String?,
    @JvmField val error: Throwable?
)
