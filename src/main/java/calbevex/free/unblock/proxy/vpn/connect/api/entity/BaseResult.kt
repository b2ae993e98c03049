/*
 * Empty open base extended by the API reply entities; @Keep retains it.
 */
package calbevex.free.unblock.proxy.vpn.connect.api.entity

import androidx.annotation.Keep

@Keep
open class BaseResult {
}
