/*
 * Lists the purchasable products, pairing each store product name with a numeric id. orderName and
 * orderID expose these, and isValidSku decides whether a name counts in PurchaseHelper's purchase
 * checks and flow choice.
 */
package calbevex.free.unblock.proxy.vpn.purchase.helper

enum class SkuCategory(val category: String, private val id: Int) {
    SKU_IN_APP_LIFELONG("test_free_lifetime", 0),
    SKU_SUB_MONTHLY("vip_months", 1),
    SKU_SUB_YEAR("vip_year", 2),
    SKU_SUB_HALF_YEAR("vip_half_year", 3),
    SKU_SUB_WEEK("vip_weeks", 4),
    SKU_SUB_YEAR_NEW("vip_year_201906",5),
    SKU_SUB_MONTHLY_NEW("vip_months_201906",6),
    SKU_SUB_WEEK_NEW("vip_weeks_201909",7)
    ;

    val orderID: Int
        get() = id

    val orderName: String
        get() = this.category


    companion object {
        fun isValidSku(sku: String): Boolean {
            return when (sku) {
                else -> false
            }
        }

    }
}
