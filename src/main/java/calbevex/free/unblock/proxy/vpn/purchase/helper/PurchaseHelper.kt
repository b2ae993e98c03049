/*
 * Wraps an IabHelper for billing: setup creates it and stores a PurchaseListener, startPurchase
 * runs setup first when no helper exists, and launchPurchase picks a subscription or one-time
 * flow. queryInventory finds purchases of the subscription SKUs and reports them, or an error, to
 * listener on the main thread. checkPurchases filters purchases through SkuCategory.isValidSku
 * before posting them, and dispose unregisters the receiver and drops the helper.
 */
package calbevex.free.unblock.proxy.vpn.purchase.helper

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

import common.foundation.android.log.Logger

import lib.app.vpn.client.core.billing.callbacks.PurchaseFinishedListener
import lib.app.vpn.client.core.billing.callbacks.PurchaseListener
import lib.app.vpn.client.core.billing.callbacks.PurchasesCallback
import lib.app.vpn.client.core.billing.callbacks.SetupListener

import calbevex.free.unblock.proxy.vpn.purchase.base.IabBroadcastReceiver
import calbevex.free.unblock.proxy.vpn.purchase.base.IabHelper
import calbevex.free.unblock.proxy.vpn.purchase.base.Purchase

import unnamed.NotifyPurchasesTask
import unnamed.ReportErrorTask
import unnamed.StartPurchaseTask

class PurchaseHelper(val context: Context) : IabBroadcastReceiver.BroadcastListener {
    var helper: IabHelper? = null
    var listener: PurchaseListener? = null

    var receiver: BroadcastReceiver? = null
    /**
     * dispose returns at once while this is false, skipping both the unregister and the helper
     * disposal.
     */
    var receiverRegistered = false

    /**
     * Error kinds passed to listener.onError. queryInventory uses ERROR_CHECK_SKU when no
     * inventory comes back and ERROR_CHECK_SKU_ASYNC when the query throws.
     */
    enum class PayError(val value: String) {
        ERROR_GOOGLE_INIT("google_init_error"),
        ERROR_CHECK_SKU("check_sku_error"),
        ERROR_CHECK_SKU_ASYNC("check_sku_async_error"),
        ERROR_PURCHASE_FAILED("purchase_failed_error")
    }

    override fun onBroadcastReceived() {
        queryInventory()
    }

    /**
     * Uses the subscription flow unless the SKU is SKU_IN_APP_LIFELONG or its orderName passes
     * isValidSku. Both flows use request code 10001, and neither runs when helper is null.
     */
    fun launchPurchase(activity: Activity, sku: SkuCategory) {
        val subs = sku != SkuCategory.SKU_IN_APP_LIFELONG && !SkuCategory.isValidSku(sku.orderName)
        if (subs) {
            helper?.launchSubscriptionPurchaseFlow(activity, sku.orderName, 10001, purchaseListener)
        } else {
            helper?.launchPurchaseFlow(activity, sku.orderName, 10001, purchaseListener)
        }
    }

    /**
     * Without a helper, setup stores listener and gets a StartPurchaseTask as its callback. With a
     * helper, the flow starts at once and this listener argument is not stored.
     */
    fun startPurchase(activity: Activity, category: SkuCategory, listener: PurchaseListener) {
        if (helper == null) {
            setup(listener, StartPurchaseTask(1, this, activity, category))
        } else {
            launchPurchase(activity, category)
        }
    }

    val purchaseListener: IabHelper.OnPurchaseFinishedListener = PurchaseFinishedListener(this)

    /**
     * When no purchase passes isValidSku, it returns without posting, so callback is never
     * invoked. Otherwise PurchasesCallback runs on the main looper with the filtered list.
     */
    fun checkPurchases(purchases: ArrayList<Purchase>, callback: ((Boolean) -> Unit)?) {
        val validPurchases: ArrayList<Purchase> = ArrayList()
        for (purchase in purchases) {
            if (SkuCategory.isValidSku(purchase.sku)) {
                validPurchases.add(purchase)
            }
        }

        if (validPurchases.isEmpty()) {
            return
        }
        Handler(Looper.getMainLooper()).post(PurchasesCallback(this, validPurchases, callback))
    }

    /**
     * listener is stored before startSetup so setup results reach it. Each call builds a new
     * IabHelper in helper.
     */
    fun setup(listener: PurchaseListener, callback: (() -> Unit)?) {
        this.listener = listener
        helper = IabHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY")
        helper!!.enableDebugLogging(false)
        helper!!.startSetup(SetupListener(this, callback))
    }

    fun handlePurchase(purchase: Purchase, callback: ((Boolean) -> Unit)?) {
        val purchases: ArrayList<Purchase> = ArrayList()
        purchases.add(purchase)
        checkPurchases(purchases, callback)
    }

    /**
     * With no helper, the result is reported as not handled.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return helper?.handleActivityResult(requestCode, resultCode, data) ?: false
    }

    /**
     * May run on any thread: results and errors reach listener on the main thread, directly when
     * already there, otherwise through a posted task.
     */
    fun queryInventory() {

        if (Logger.isEnabled) {
            Logger.start("purchaseLog")
        }
        try {
            // SKU_IN_APP_LIFELONG is not queried, so a lifetime purchase never appears in the
            // result.
            val skus: MutableList<String> = ArrayList()
            skus.add(SkuCategory.SKU_SUB_MONTHLY.orderName)
            skus.add(SkuCategory.SKU_SUB_MONTHLY_NEW.orderName)
            skus.add(SkuCategory.SKU_SUB_HALF_YEAR.orderName)
            skus.add(SkuCategory.SKU_SUB_YEAR.orderName)
            skus.add(SkuCategory.SKU_SUB_YEAR_NEW.orderName)
            skus.add(SkuCategory.SKU_SUB_WEEK.orderName)
            skus.add(SkuCategory.SKU_SUB_WEEK_NEW.orderName)

            val inventory = helper?.queryInventory(true, null, skus)
            if (inventory == null) {
                // null if "helper" is already disposed
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    listener?.onError(
                        PayError.ERROR_CHECK_SKU,
                        "Failed to query inventory"
                    )
                } else {
                    Handler(Looper.getMainLooper()).post(ReportErrorTask(12, this))
                }
                return
            }
            // The list follows skus order: owning vip_weeks and vip_year gives [vip_year,
            // vip_weeks], since SKU_SUB_YEAR is added first.
            val purchases: ArrayList<Purchase> = ArrayList()
            for (sku in skus) {
                val item = inventory.purchaseMap[sku]
                if (item != null) {

                    Logger.log("purchaseLog", "查询到已购买商品 -> " + item.sku)

                    purchases.add(item)
                }
            }

            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener?.onPurchasesQueried(purchases)
            } else {
                Handler(Looper.getMainLooper()).post(NotifyPurchasesTask(11, this, purchases))
            }

        } catch (e: Exception) {
            // Any exception in the try block ends up here and is reported as
            // ERROR_CHECK_SKU_ASYNC.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener?.onError(
                    PayError.ERROR_CHECK_SKU_ASYNC,
                    "Error querying inventory. Another async operation in progress."
                )
            } else {
                Handler(Looper.getMainLooper()).post(ReportErrorTask(13, this))
            }
        }
    }


    /**
     * After helper is cleared, queryInventory gets null and reports ERROR_CHECK_SKU.
     */
    fun dispose() {
        if (!receiverRegistered) {
            return
        }

        receiver?.let { context.unregisterReceiver(it) }

        if (helper != null) {
            helper!!.dispose()
            helper = null
        }
    }
}
