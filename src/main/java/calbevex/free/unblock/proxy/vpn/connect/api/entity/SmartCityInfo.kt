/*
 * Gson-mapped city location with its country code, country name and continent.
 */
package calbevex.free.unblock.proxy.vpn.connect.api.entity

import com.google.gson.annotations.SerializedName

class SmartCityInfo : BaseResult() {
    /**
     * The JSON "uuid" value lands in locationId.
     */
    @SerializedName("uuid")
    var locationId: String? = null
    var city: String? = null
    var country: String? = null
    var country_name: String? = null
    var continent: String? = null
}
