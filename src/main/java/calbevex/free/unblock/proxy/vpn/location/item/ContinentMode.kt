/*
 * Holds the location models that the tree list displays. Each TreeItemClass annotation pairs a
 * model with its node class: ContinentMode with ContinentItem, CountryMode with CountryItem and
 * CityMode with CityItem. The nested classes are not inner, so they carry no reference to an outer
 * instance and can be serialized on their own.
 */
package calbevex.free.unblock.proxy.vpn.location.item

import java.io.Serializable
import java.util.ArrayList
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.annotation.TreeItemClass

@TreeItemClass(iClass = ContinentItem::class)
abstract class ContinentMode  {

    @TreeItemClass(iClass = CountryItem::class)
    class CountryMode : Serializable {

        var isSpecial: Boolean = false
        var belongType: String = ""
        var cityList: List<CityMode>? = null
        var countryCode: String = ""
        var countryName: String = ""
        var preIconUrl: String = ""
        var postIconUrl: String = ""
        /**
         * 9999 is the same starting speed as in CityMode; CityItem shows a city with that value as
         * empty speed text.
         */
        var speedMs = 9999
        var tags: ArrayList<String>? = null
        var dirtySpeedList: ArrayList<String>? = null

        var nIndex = 0

        var onlyOneCity: CityMode? = null

        var isFirstPos = false

        @TreeItemClass(iClass = CityItem::class)
        class CityMode : Serializable {
            var cityName: String = ""
            var actionName = ""
            var countryName: String = ""
            var countryCode: String = ""
            var uuid: String = ""
            var preIconUrl: String = ""
            var postIconUrl: String = ""
            var tag: String = ""
            var ipList: List<String>? = null
            var isSmart: Boolean = false
            var isSpecial = false
            var belongType = ""
            var userTypes : List<String>? = null
            var speedMs = 9999

            var dirtySpeedMs: ArrayList<String>? = null
        }

    }
}
