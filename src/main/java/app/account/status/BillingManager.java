package app.account.status;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzb;

import j1.a.a.a.a;
import j1.a.a.a.a0;
import j1.a.a.a.e;
import j1.a.a.a.e0;
import j1.a.a.a.f;
import j1.a.a.a.h;
import j1.a.a.a.t;
import j1.a.a.a.x;
import j1.a.a.a.y;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.PurchaseResultHandler;

public final class BillingManager implements h, e {
    public final Context context;
    public final PurchaseListener listener;
    public Function3<? super Boolean, ? super Integer, ? super String, kotlin.Unit> purchaseCallback;
    public BillingClient billingClient;
    public int connectRetries;

    public BillingManager(@NotNull Context context, @Nullable PurchaseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Always queries the three fixed subscription ids, whatever sku is. The callback then gets
     * only the entry equal to sku, or null if sku is not among them. Call startConnection first,
     * because billingClient is null until then.
     */
    public final void launchSubscription(@NotNull Activity activity, @NotNull String sku) {
        BillingClient client = billingClient;

        BuyFlowLauncher callback = new BuyFlowLauncher(this, activity);

        ArrayList list = m1.h.h.b(new String[]{"vip_weeks_201909", "vip_months_201906", "vip_year_201906"});
        ArrayList skuList = new ArrayList<>(list);
        SkuDetailsListener detailsListener = new SkuDetailsListener(this, client, sku, callback);
        j1.a.a.a.d clientImpl = (j1.a.a.a.d) client;
        // Each branch that does not start the query reports to detailsListener with a null list.
        if (!clientImpl.a()) {
            detailsListener.a(t.l, null);
        } else if (TextUtils.isEmpty("subs")) {
            zzb.zzb("BillingClient", "Please fix the input params. SKU type can't be empty.");
            detailsListener.a(t.g, null);
        } else if ((Future) clientImpl.d(new x(clientImpl, "subs", skuList, null, detailsListener), 30000L, new y(detailsListener)) == null) {
            detailsListener.a(clientImpl.f(), null);
        }
    }

    /**
     * Only the first purchase is examined. A missing purchaseState counts as purchased. A missing
     * acknowledged flag counts as already acknowledged, so no acknowledge call is made.
     */
    @Override
    public void b(@NotNull f result, @Nullable List<Purchase> purchases) {
        int responseCode = result.a;
        String debugMessage = result.b;
        if (responseCode == 0 && purchases != null) {
            if (!purchases.isEmpty()) {
                Purchase purchase = purchases.get(0);
                PurchaseResultHandler purchaseResultHandler = new PurchaseResultHandler(0, this, purchases);

                // raw state 4 is pending (2), anything else counts as purchased (1)
                int purchaseState = purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2;

                // Only purchased, unacknowledged purchases are acknowledged; pending ones pass
                // with no call.
                if (purchaseState == 1 && !purchase.c.optBoolean("acknowledged", true)) {
                    String purchaseToken = purchase.b();
                    // Throws instead of reporting through the listener.
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }

                    a params = new a(null);
                    params.a = purchaseToken;
                    BillingClient client = billingClient;

                    AcknowledgeListener ackListener = new AcknowledgeListener(this, purchaseResultHandler);
                    j1.a.a.a.d clientImpl = (j1.a.a.a.d) client;
                    if (!clientImpl.a()) {
                        ackListener.c(t.l);
                    } else if (TextUtils.isEmpty(params.a)) {
                        zzb.zzb("BillingClient", "Please provide a valid purchase token.");
                        ackListener.c(t.i);
                    } else if (!clientImpl.k) {
                        ackListener.c(t.b);
                    } else if ((Future) clientImpl.d(new a0(clientImpl, params, ackListener), 30000L, new e0(ackListener)) == null) {
                        ackListener.c(clientImpl.f());
                    }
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
     * The callback is stored first so that d can reach it. Each call builds a new client without
     * resetting connectRetries.
     */
    public final void startConnection(@NotNull Function3<? super Boolean, ? super Integer, ? super String, kotlin.Unit> callback) {
        try {
            purchaseCallback = callback;
            Context context = this.context;
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            j1.a.a.a.d builder = new j1.a.a.a.d(true, context, this);
            billingClient = builder;
            builder.b(this);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The callback's first argument is TRUE only for code 0.
     */
    @Override
    public void d(@NotNull f result) {
        int responseCode = result.a;
        if (responseCode == 0) {
            Function3<? super Boolean, ? super Integer, ? super String, kotlin.Unit> callback = purchaseCallback;
            if (callback != null) {
                callback.invoke(Boolean.TRUE, responseCode, result.b);
            }
        } else {
            Function3<? super Boolean, ? super Integer, ? super String, kotlin.Unit> callback = purchaseCallback;
            if (callback != null) {
                callback.invoke(Boolean.FALSE, responseCode, result.b);
            }
        }

    }

    @Override
    public void e() {
        // There are at most 3 reconnects over the object's life, since connectRetries is never
        // reset. Later calls report -1 to listener.
        if (connectRetries < 3) {
            BillingClient client = billingClient;
            client.b(this);
            ++connectRetries;
        } else if (listener != null) {
            listener.onError(-1, "cannot connect google play");
        }

    }

    /**
     * Throws any Throwable unchecked. The RuntimeException return type only lets callers write
     * throw rethrow(t); it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
