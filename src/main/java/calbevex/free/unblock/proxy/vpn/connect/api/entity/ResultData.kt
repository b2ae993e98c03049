/*
 * Generic response envelope: a status code, a message and a typed BaseResult payload.
 */
package calbevex.free.unblock.proxy.vpn.connect.api.entity

import androidx.annotation.Keep

@Keep
class ResultData<T : BaseResult> {
    var result: T? = null
        private set
    var code = -2
    var msg = ""
}
