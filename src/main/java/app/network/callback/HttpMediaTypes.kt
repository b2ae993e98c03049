/*
 * Parses the two media types once, at class load, and exposes them as static fields; postJson
 * falls back to the JSON one.
 */
package app.network.callback

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

/** Media types of the request bodies the client sends. */
object HttpMediaTypes {
    @JvmField
    val jsonMediaType: MediaType = "application/json; charset=utf-8".toMediaType()

    @JvmField
    val fileMediaType: MediaType = "application/octet-stream".toMediaType()
}
