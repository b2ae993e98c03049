/*
 * Heartbeat settings kept as strings, defaulting to "60" and "3000".
 */
package calbevex.free.unblock.proxy.vpn.connect.api.entity

class HeartbeatInfo : BaseResult() {

    var heartbeat = "60"

    var timeout = "3000"
}
