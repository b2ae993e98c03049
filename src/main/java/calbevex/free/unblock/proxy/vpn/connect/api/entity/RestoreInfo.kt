/*
 * Extends BaseResult with a nullable type and token, both initially null.
 */
package calbevex.free.unblock.proxy.vpn.connect.api.entity

class RestoreInfo : BaseResult() {
    var type:String? = null
    var token:String? = null
}
