/*
 * Turns finished network responses into results for three owner types, picked by switchId; the
 * account argument is not used. Cases 0 and 2 decode the response body with Gson into a ResultData
 * wrapper, and an empty body or a parse failure counts as null. Case 1 hands a string held in a
 * Ref to a marquee callback. Callbacks are optional, so a null callback drops the result silently.
 */
package unnamed

import com.google.gson.Gson
import kotlin.jvm.internal.Ref
import app.net.masked.MaskedResponse
import app.account.tasks.AnnouncementLambda
import app.account.tasks.BindAccountAction
import app.account.tasks.MarqueeFetcher
import app.account.tasks.UserAccount
import calbevex.free.unblock.proxy.vpn.connect.api.entity.AnnouncementInfo
import calbevex.free.unblock.proxy.vpn.connect.api.entity.BaseResult
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import app.support.device.ResultDataType

class AnnouncementLoadLambda(
    private val switchId: Int,
    private val owner: Any,
    private val request: Any
) : ((UserAccount) -> Unit) {
    override fun invoke(account: UserAccount) {
        when (switchId) {
            0 -> {
                val response = request as MaskedResponse
                // A successful HTTP response with decoded code 0 gives (true, 0). A body that is
                // empty or fails to parse gives (false, -2). Any other code passes through, so 5
                // gives (false, 5). A failed HTTP response gives (false, its HTTP code).
                val (success, code) = if (response.isSuccessful) {
                    val body = response.decodedBody
                    val data = if (body.isNullOrEmpty()) {
                        null
                    } else {
                        try {
                            Gson().fromJson<ResultData<BaseResult>>(
                                body,
                                ResultDataType(BaseResult::class.java)
                            )
                        } catch (_: Exception) {
                            null
                        }
                    }
                    // Runs even when data is null, passing a null code.
                    UserAccount.onReloginCode(data?.code)
                    if (data?.code == 0) true to 0 else false to (data?.code ?: -2)
                } else {
                    false to response.code
                }
                (owner as BindAccountAction).onResult?.invoke(success, code)
            }

            1 -> {
                val ref = request as Ref.ObjectRef<*>
                (owner as MarqueeFetcher).callback?.invoke(ref.element as String)
            }

            2 -> {
                val response = request as MaskedResponse
                val callback = (owner as AnnouncementLambda).callback
                if (response.isSuccessful) {
                    val body = response.decodedBody
                    val data = if (body.isNullOrEmpty()) {
                        null
                    } else {
                        try {
                            Gson().fromJson<ResultData<AnnouncementInfo>>(
                                body,
                                ResultDataType(AnnouncementInfo::class.java)
                            )
                        } catch (_: Exception) {
                            null
                        }
                    }
                    // A successful response whose body is missing, cannot be parsed or has no
                    // result also yields null, just like a failed response.
                    val info = data?.result
                    callback?.invoke(info)
                } else {
                    callback?.invoke(null)
                }
            }

            else -> throw NullPointerException()
        }
    }
}
