/*
 * Provides two shared string transforms selected by switchId. One returns the input unchanged. The
 * other strips a fixed prefix and suffix, Base64-decodes the rest and turns the bytes into a UTF-8
 * String.
 */
package unnamed

import android.util.Base64

class Base64DecoderLambda private constructor(private val switchId: Int) :
    ((String) -> String) {
    companion object {
        val IDENTITY_DECODER = Base64DecoderLambda(0)
        val BASE64_DECODER = Base64DecoderLambda(1)
    }

    fun decodeBase64(encodeStr: String): String {
        when (switchId) {
            0 -> {
                return encodeStr
            }

            1 -> {
                // Strips the two leading and three trailing padding characters before decoding
                with(encodeStr) {
                    // Input shorter than five characters makes substring throw, and Base64.decode
                    // throws IllegalArgumentException on malformed input.
                    return String(
                        Base64.decode(
                            substring(2, length - 3),
                            Base64.NO_WRAP
                        )
                    )
                }
            }

            else -> throw NullPointerException()
        }
    }

    override fun invoke(p1: String): String {
        return decodeBase64(p1)
    }
}
