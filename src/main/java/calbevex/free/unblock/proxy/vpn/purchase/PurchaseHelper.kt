/*
 * Wraps an in-app billing helper. startPurchase sets the helper up on first use, then launches a
 * subscription or one-time purchase flow, and both flows report back through one shared finish
 * listener. queryPurchases fetches owned subscription SKUs and reports them to the stored
 * PurchaseListener, directly when already on the main looper and otherwise by posting to it.
 * Launches and queries do nothing while iabHelper is null, so setup must run first; release
 * disposes the helper so the next purchase sets it up again.
 */
package calbevex.free.unblock.proxy.vpn.purchase

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

import debug.tools.log.core.Logger

import app.vpn.core.common.shared.purchase.PurchaseFinishedListener
import app.vpn.core.common.shared.purchase.NotifyPurchasesTask
import app.vpn.core.common.shared.purchase.PurchaseListener
import app.vpn.core.common.shared.purchase.SetupFinishedListener
import app.vpn.core.common.shared.purchase.billing.Purchase

import calbevex.free.unblock.proxy.vpn.purchase.base.IabBroadcastReceiver
import calbevex.free.unblock.proxy.vpn.purchase.base.IabHelper

import callbacks.DelayedAction
import callbacks.NotifyListRunnable
import callbacks.RetrySetup

class PurchaseHelper(val context: Context) : IabBroadcastReceiver.BroadcastListener {

    enum class PayError(val value : String) {
        ERROR_GOOGLE_INIT("google_init_error"),
        ERROR_CHECK_SKU("check_sku_error"),
        ERROR_CHECK_SKU_ASYNC("check_sku_async_error"),
        ERROR_PURCHASE_FAILED("purchase_failed_error"),
    }

    var iabHelper: IabHelper? = null
    var receiver: BroadcastReceiver? = null
    var receiverRegistered = false
    var listener: PurchaseListener? = null
    private val iabListener: IabHelper.OnPurchaseFinishedListener = PurchaseFinishedListener(this)


    fun startPurchase(activity: Activity, category: SkuCategory, cb: PurchaseListener) {
        if (iabHelper == null) {
            // Without a helper, setup runs first and gets a RetrySetup for this activity and
            // category as its callback. Only this path stores cb; when a helper already exists,
            // the earlier listener stays in place.
            setup(cb, RetrySetup(1, this, activity, category))
            return
        }
        launchPurchase(activity, category)
    }

    override fun onBroadcastReceived() {
        queryPurchases() // 拉取购买项，回调给上层
    }

    fun launchPurchase(activity: Activity, category: SkuCategory) {
        // The lifetime item always takes the one-time flow; other categories take the subscription
        // flow unless isKnownSku accepts their order name. Both flows use request code 10001.
        if (category != SkuCategory.SKU_IN_APP_LIFELONG && !SkuCategory.isKnownSku(category.getOrderName())) {
            iabHelper?.launchSubscriptionPurchaseFlow(activity, category.getOrderName(), 10001, iabListener)
        } else {
            iabHelper?.launchPurchaseFlow(activity, category.getOrderName(), 10001, iabListener)
        }
    }

    fun notifyPurchases(purchases: ArrayList<Purchase>, finish : ((Boolean) -> Unit)?) {
        val filterPurchases = ArrayList<Purchase>()
        for (purchase in purchases) {
            if (!SkuCategory.isKnownSku(purchase.sku)) {
                continue
            }
            filterPurchases.add(purchase)
        }
        // If the filter leaves nothing, no task is posted and finish is never called.
        if (filterPurchases.isEmpty()) {
            return
        }
        Handler(Looper.getMainLooper()).post(NotifyPurchasesTask(this, filterPurchases, finish))
    }

    fun notifyPurchase(purchase: Purchase, finish : ((Boolean) -> Unit)?) {
        val purchases = ArrayList<Purchase>()
        purchases.add(purchase)
        notifyPurchases(purchases, finish)
    }

    fun setup(listener: PurchaseListener, cb: (() -> Unit)?) {
        this.listener = listener
        iabHelper = IabHelper(context, "YOUR_PLAY_LICENSE_KEY")
        iabHelper!!.enableDebugLogging(false)
        iabHelper!!.startSetup(SetupFinishedListener(this, cb))
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returns false when no helper exists.
        return iabHelper?.handleActivityResult(requestCode, resultCode, data) ?: false
    }

    fun queryPurchases() {
        val tag = "purchaseLog"
        if (Logger.isEnabled()) Logger.mark(tag)

        try {
            // Only the seven subscription SKUs are queried; the lifetime item is left out.
            val skus = arrayListOf(
                    SkuCategory.SKU_SUB_MONTHLY.getOrderName(),
                    SkuCategory.SKU_SUB_MONTHLY_NEW.getOrderName(),
                    SkuCategory.SKU_SUB_HALF_YEAR.getOrderName(),
                    SkuCategory.SKU_SUB_YEAR.getOrderName(),
                    SkuCategory.SKU_SUB_YEAR_NEW.getOrderName(),
                    SkuCategory.SKU_SUB_WEEK.getOrderName(),
                    SkuCategory.SKU_SUB_WEEK_NEW.getOrderName()
            )
            val inventory = iabHelper?.queryInventory(true, null, skus)
            // On the main thread the listener gets ERROR_CHECK_SKU directly; on any other thread a
            // DelayedAction is posted to the main looper instead.
            if (inventory == null) {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    listener?.onError(PayError.ERROR_CHECK_SKU, "Failed to query inventory")
                } else {
                    Handler(Looper.getMainLooper()).post(DelayedAction(9, this))
                }
                return
            }
            val validPurchases: ArrayList<Purchase> = ArrayList()
            // Results follow the order of skus, SKUs missing from purchaseMap are skipped, and an
            // empty list is still reported.
            for (key in skus) {
                val purchase = inventory.purchaseMap[key] ?: continue
                Logger.log(tag, "查询到已购买商品 -> ${purchase.sku}")
                validPurchases.add(purchase)
            }

            if (Looper.getMainLooper() == Looper.myLooper()) {
                listener?.onPurchasesQueried(validPurchases)
            } else {
                Handler(Looper.getMainLooper()).post(NotifyListRunnable(7, this, validPurchases))
            }
        } catch (exception: Exception) {
            // Any exception from the query maps to ERROR_CHECK_SKU_ASYNC, split by thread the same
            // way as above.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                listener?.onError(PayError.ERROR_CHECK_SKU_ASYNC, "Error querying inventory. Another async operation in progress.")
            } else {
                Handler(Looper.getMainLooper()).post(DelayedAction(10, this))
            }
        }

    }

    fun release() {
        // When receiverRegistered is false this returns at once, which also leaves iabHelper
        // undisposed.
        if (!receiverRegistered) {
            return
        }
        receiver?.let {
            context.unregisterReceiver(it)
        }
        iabHelper?.let {
            it.dispose()
            // Clearing the field makes the next startPurchase run setup again.
            iabHelper = null
        }
    }

}
