/*
 * Wraps a BillingClient for subscriptions. startConnection builds the client, registers this
 * object for purchase updates and setup results, and reports setup through the stored
 * purchaseCallback. launchSubscription then queries details for a fixed set of subscription ids
 * and hands the matching entry, or null, to a BuyFlowLauncher callback. Purchase results arrive in
 * onPurchasesUpdated, which acknowledges a completed, unacknowledged first purchase through
 * AcknowledgeListener and reports other outcomes to the PurchaseListener. Lost connections are
 * retried a limited number of times.
 */
package app.account.status;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.PurchaseResultHandler;

public final class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {
    public final Context context;
    public final PurchaseListener listener;
    /**
     * Set by startConnection before the client connects and read by onBillingSetupFinished; it
     * stays null until the first startConnection.
     */
    public Function3<? super Boolean, ? super Integer, ? super String, kotlin.Unit> purchaseCallback;
    /**
     * Null until startConnection runs; launchSubscription, launchBillingFlow and the reconnect
     * path read it without a null check, so they need startConnection first.
     */
    public BillingClient billingClient;
    /**
     * Counts reconnects made by onBillingServiceDisconnected; it is only incremented, so the limit
     * spans this manager's whole life.
     */
    public int connectRetries;

    /**
     * Receives the owned subscriptions (never null; empty when billing could not list them) with
     * the response code and debug message.
     */
    public interface PurchaseQueryCallback {
        void onPurchaseInfoReturn(@NotNull List<Purchase> purchases, int code, @NotNull String message);
    }

    public BillingManager(@NotNull Context context, @Nullable PurchaseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Precondition: startConnection has been called. The sku should be one of the ids queried
     * below, or SkuDetailsListener finds no match and passes null to the BuyFlowLauncher.
     */
    public final void launchSubscription(@NotNull Activity activity, @NotNull String sku) {
        BillingClient client = billingClient;

        BuyFlowLauncher callback = new BuyFlowLauncher(this, activity);

        ArrayList<String> list = CollectionsKt.arrayListOf("vip_weeks_201909", "vip_months_201906", "vip_year_201906");
        ArrayList<String> skuList = new ArrayList<>(list);
        SkuDetailsListener detailsListener = new SkuDetailsListener(this, client, sku, callback);
        // A client that is not ready (or bad params) reports to detailsListener with a null list.
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType("subs").build(), detailsListener);
    }

    /**
     * Opens the store's purchase screen for the product. The params are built here: the billing
     * jar does not declare BillingFlowParams.Builder as a member class, so Kotlin cannot use it.
     */
    public final BillingResult launchBillingFlow(@NotNull Activity activity, @NotNull SkuDetails skuDetails) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        return billingClient.launchBillingFlow(activity, flowParams);
    }

    @Override
    public void onPurchasesUpdated(@NotNull BillingResult result, @Nullable List<Purchase> purchases) {
        int responseCode = result.getResponseCode();
        String debugMessage = result.getDebugMessage();
        // Only the first purchase in the list is examined; a pending or already acknowledged
        // purchase leads to no call in this method.
        if (responseCode == 0 && purchases != null) {
            if (!purchases.isEmpty()) {
                Purchase purchase = purchases.get(0);
                // The handler gets this manager and the full list, and becomes the acknowledge
                // callback below.
                PurchaseResultHandler purchaseResultHandler = new PurchaseResultHandler(0, this, purchases);

                // raw state 4 is pending (2), anything else counts as purchased (1)
                int purchaseState = purchase.getPurchaseState() != Purchase.PurchaseState.PENDING ? 1 : 2;

                if (purchaseState == 1 && !purchase.isAcknowledged()) {
                    String purchaseToken = purchase.getPurchaseToken();
                    if (purchaseToken == null) {
                        // A null token ends the callback with this exception instead of being
                        // reported to the listener.
                        throw new IllegalArgumentException("Purchase token must be set");
                    }

                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
                    BillingClient client = billingClient;

                    AcknowledgeListener ackListener = new AcknowledgeListener(this, purchaseResultHandler);
                    // A client that is not ready, an empty token or an unsupported acknowledge
                    // reports to ackListener with its error result.
                    client.acknowledgePurchase(params, ackListener);
                }

            } else if (listener != null) {
                listener.onError(responseCode, "purchases is empty " + debugMessage);
            }

        } else if (responseCode == 1) {
            if (listener != null) {
                listener.onError(responseCode, "user canceled " + debugMessage);
            }

        } else if (listener != null) {
            listener.onError(responseCode, debugMessage);
        }

    }

    /**
     * Each call replaces purchaseCallback and billingClient. The callback is stored before
     * connecting so onBillingSetupFinished can find it, and setListener(this) routes purchase
     * results to onPurchasesUpdated.
     */
    public final void startConnection(@NotNull Function3<? super Boolean, ? super Integer, ? super String, kotlin.Unit> callback) {
        try {
            purchaseCallback = callback;
            Context context = this.context;
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            BillingClient builder = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
            billingClient = builder;
            builder.startConnection(this);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Connects, then lists the owned subscriptions for the callback. When the connection fails
     * the callback gets an empty list with the setup result's code and message.
     */
    public final void startConnection(@NotNull PurchaseQueryCallback callback) {
        startConnection(new Function3<Boolean, Integer, String, kotlin.Unit>() {
            @Override
            public kotlin.Unit invoke(Boolean ok, Integer code, String message) {
                // onBillingSetupFinished passes Boolean.TRUE or Boolean.FALSE here, so unboxing ok
                // does not meet null.
                if (ok) {
                    // the library answers on its own thread; the callback shows dialogs
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (result, purchases) -> new Handler(Looper.getMainLooper()).post(() ->
                            callback.onPurchaseInfoReturn(purchases, result.getResponseCode(), result.getDebugMessage())));
                } else {
                    // A fresh empty list keeps the callback's non-null purchases contract when
                    // setup fails.
                    callback.onPurchaseInfoReturn(new ArrayList<>(), code, message);
                }
                return kotlin.Unit.INSTANCE;
            }
        });
    }

    /**
     * Ends the billing connection; a later startConnection builds a new client.
     */
    public final void disconnect() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    @Override
    public void onBillingSetupFinished(@NotNull BillingResult result) {
        int responseCode = result.getResponseCode();
        // Code 0 is success; both branches pass the same code and message and differ only in the
        // flag. With no stored callback the result is dropped.
        if (responseCode == 0) {
            Function3<? super Boolean, ? super Integer, ? super String, kotlin.Unit> callback = purchaseCallback;
            if (callback != null) {
                callback.invoke(Boolean.TRUE, responseCode, result.getDebugMessage());
            }
        } else {
            Function3<? super Boolean, ? super Integer, ? super String, kotlin.Unit> callback = purchaseCallback;
            if (callback != null) {
                callback.invoke(Boolean.FALSE, responseCode, result.getDebugMessage());
            }
        }

    }

    @Override
    public void onBillingServiceDisconnected() {
        // Retries three times: with connectRetries at 0, 1 and 2 the client restarts and the
        // counter ends at 3; the next disconnect reports -1 to the listener, or does nothing if
        // the listener is null.
        if (connectRetries < 3) {
            BillingClient client = billingClient;
            client.startConnection(this);
            ++connectRetries;
        } else if (listener != null) {
            listener.onError(-1, "cannot connect google play");
        }

    }

    /**
     * Throws the given Throwable unchanged; the unchecked cast to T lets checked exceptions escape
     * without a throws clause or wrapping. The RuntimeException return type lets callers write
     * throw rethrow(e) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
