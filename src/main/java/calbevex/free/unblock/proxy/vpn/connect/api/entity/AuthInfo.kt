/*
 * Auth reply holding server load counters and proxy accounts, saved to a fixed cache file by Java
 * serialization. store writes the whole object and getAuth reads back the last one stored.
 * optionInfo is transient, so it is not written and comes back null after a read.
 */
package calbevex.free.unblock.proxy.vpn.connect.api.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.common.ColorUtils
import java.io.File
import java.io.Serializable
import calbevex.free.unblock.proxy.vpn.base.CalbeVex

class AuthInfo : Serializable {

    var ip: String = ""

    @SerializedName("country_code")
    var countryCode: String = ""

    var code: Int = 0

    var msg: String = ""

    var users: Int = 0

    var bandwidth: Int = 0

    @SerializedName("on_user_1_4")
    var frequentUsers: Int = 0

    @SerializedName("max_users")
    var maxUsers: Int = 0

    @SerializedName("tcp_cnt")
    var tcpCount: Int = 0

    @SerializedName("udp_cnt")
    var udpCount: Int = 0

    @SerializedName("heart_users")
    var heartUsers: Int = 0

    @Expose(deserialize = false, serialize = false)
    @Transient
    var optionInfo: ConnectInfo.OptionInfo? = null
    var accounts: ArrayList<Proxy>? = null

    /**
     * Being inner, each Proxy keeps a reference to its AuthInfo, which is serialized with it. The
     * JSON key secret2 fills path.
     */
    inner class Proxy : Serializable {
        var secret: String = ""

        @SerializedName("secret2")
        var path: String = ""

        var method: String = ""

        @SerializedName("port")
        var remotePort: Int = 0

        var model: String = ""
    }

    companion object {
        /**
         * Set once in init from CalbeVex.appContext, so that context must exist before the
         * companion is first used.
         */
        private val file: File

        fun store(authInfo: AuthInfo) {
            ColorUtils.writeObject(authInfo, file);
        }

        fun getAuth(): AuthInfo? {
            return (ColorUtils.readObject(file) as AuthInfo?)
        }

        init {
            file = File(CalbeVex.appContext.cacheDir, "authinfo");
        }
    }
}
