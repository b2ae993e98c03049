/*
 * Gson-mapped server catalog for one continent, nested three levels deep. The continent holds
 * countries, each with a code, tags and cities. Each city has a uuid, a list of IP addresses and
 * user types.
 */
package calbevex.free.unblock.proxy.vpn.connect.api.entity

import com.google.gson.annotations.SerializedName

class ServerListInfo : BaseResult() {
    @SerializedName("continent")
    var continent: String? = null

    @SerializedName("countries")
    var countries: List<CountriesBean>? = null

    @SerializedName("index")
    var index = 0

    class CountriesBean {
        @SerializedName("name")
        var name: String? = null

        @SerializedName("country_code")
        var country_code: String? = null

        @SerializedName("tags")
        var tags: List<String>? = null

        @SerializedName("cities")
        var cities: List<CitiesBean>? = null

        class CitiesBean {
            @SerializedName("name")
            var name: String? = null

            @SerializedName("uuid")
            var uuid: String? = null

            @SerializedName("ip")
            var ip: List<String>? = null

            @SerializedName("user_types")
            var user_types: List<String>? = null

            var countryName: String? = null
            var country_code: String? = null
            var tags: List<String>? = null
        }
    }
}
