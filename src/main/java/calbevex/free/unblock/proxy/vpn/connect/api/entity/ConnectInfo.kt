/*
 * Connect reply for Gson: the allowed use modes and a list of server options. Each option has its
 * location and a list of queue entries with secret, path, method, port and model. It also has two
 * fields filled on the client, for the ping result and a domain.
 */
package calbevex.free.unblock.proxy.vpn.connect.api.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ConnectInfo : BaseResult() {

    @SerializedName("use_mode")
    var useMode: List<String> = ArrayList()
    @SerializedName("ip_info")
    var optionList: List<OptionInfo> = ArrayList();

    inner class OptionInfo : Serializable {

        var ip: String = ""

        @SerializedName("city__name")
        var cityName: String = ""

        @SerializedName("city__country__name")
        var countryName: String = ""

        @SerializedName("city__country__code")
        var countryCode: String = ""

        @SerializedName("accounts")
        var queues: List<Queue> = ArrayList();

        /**
         * These have no SerializedName, so Gson maps them by field name. When the JSON lacks them
         * they stay false and null.
         */
        var bPingSuccess = false
        var domain:String? = null

        inner class Queue : Serializable {

            @SerializedName("secret")
            var ticket: String = ""

            @SerializedName("secret2")
            var path: String = ""

            @SerializedName("method")
            var method: String = ""

            @SerializedName("port")
            var remotePort: Int = 0
            var model = ""

        }
    }
}
