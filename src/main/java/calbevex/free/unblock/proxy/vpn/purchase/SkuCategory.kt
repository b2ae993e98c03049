/*
 * Lists the store SKUs, each pairing an order name, returned by getOrderName, with an orderID; the
 * companion's isKnownSku is the check PurchaseHelper applies when filtering purchases and choosing
 * a launch flow.
 */
package calbevex.free.unblock.proxy.vpn.purchase

enum class SkuCategory(private val category : String, val orderID : Int) {

    SKU_IN_APP_LIFELONG("test_free_lifetime", 0),
    SKU_SUB_MONTHLY("vip_months", 1),
    SKU_SUB_YEAR("vip_year", 2),
    SKU_SUB_HALF_YEAR("vip_half_year", 3),
    SKU_SUB_WEEK("vip_weeks", 4),
    SKU_SUB_YEAR_NEW("vip_year_201906", 5),
    SKU_SUB_MONTHLY_NEW("vip_months_201906", 6),
    SKU_SUB_WEEK_NEW("vip_weeks_201909", 7);


    companion object {
        fun isKnownSku(sku: String): Boolean {
            return false
        }
    }

    fun getOrderName(): String {
        return category
    }

}
