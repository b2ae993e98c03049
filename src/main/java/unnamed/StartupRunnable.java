/*
 * Runs one of two startup tasks chosen by kind, with version holding the running app version for
 * kind 0 and a status value for kind 1. Kind 0 compares the version with the one stored in
 * preferences, records any change, and posts the outcome to the main looper as a DispatchRunnable
 * or CallbackRunnable, so listener code runs on the main thread whichever thread runs this. Kind 1
 * either rechecks a pending purchase or shows a premium-not-complete dialog.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.gallarel.framework.ui.activity.DarkmagicMVPAppCompatActivity;

import java.util.Objects;

import app.dialog.TipDialog;
import app.purchase.callbacks.PurchaseCategoryListener;
import app.purchase.callbacks.PurchasePresenter;
import app.prefs.DefaultPrefs;
import app.prefs.PreferenceStore;
import app.prefs.ResultListener;

import wifisecurity.ufovpn.android.R;

public final class StartupRunnable implements Runnable {
    public final Object listener;
    public final int version;
    public final int kind;

    public StartupRunnable(int kind, int version, Object listener) {
        this.kind = kind;
        this.version = version;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch(kind) {
            case 0: {
                PreferenceStore store = new DefaultPrefs(null);
                int newVersion = version;
                ResultListener listener = (ResultListener) this.listener;
                // check if it's new install
                if (store.getBoolean("is_new_install", true)) {
                    // Each apply call commits one key asynchronously. After a fresh install,
                    // old_version is 0 and curr_version holds the running version.
                    store.prefs.edit().putBoolean("is_new_install", false).apply();
                    store.prefs.edit().putInt("old_version", 0).apply();
                    store.prefs.edit().putInt("curr_version", newVersion).apply();

                    new Handler(Looper.getMainLooper()).post(new DispatchRunnable(0, listener));
                    break;
                }

                // check if it's not newer than the stored version
                if (newVersion <= store.getInt("curr_version", 0)) {
                    new Handler(Looper.getMainLooper()).post(new DispatchRunnable(1, listener));
                    break;
                }

                // refresh version
                int oldVersion = store.getInt("curr_version", 0);
                // old_version is copied from curr_version before curr_version is overwritten; in
                // the reverse order both keys would end up holding the new version.
                store.prefs.edit().putInt("old_version", oldVersion).apply();
                store.prefs.edit().putInt("curr_version", newVersion).apply();

                // CallbackRunnable kind 1 then reads old_version back from this store and passes
                // it to the listener, for example 12 after an update from 12 to 13.
                new Handler(Looper.getMainLooper()).post(new CallbackRunnable(1, store, listener));
                break;
            }
            case 1: {
                // A status of 3 only rechecks pending purchases; every other value leads to the
                // dialog.
                if (version == 3) {
                    PurchasePresenter.checkPendingPurchase((PurchasePresenter) listener);
                    break;
                }

                // alert premium not complete
                final PurchasePresenter presenter = (PurchasePresenter) listener;
                final DarkmagicMVPAppCompatActivity host = (DarkmagicMVPAppCompatActivity) presenter.view;
                Objects.requireNonNull(host);
                // The dialog is shown only while the host is neither finishing nor destroyed,
                // because showing a dialog on a dead activity window can fail.
                if (host.isFinishing() != true && host.isDestroyed() != true) {
                    String c = host.getString(R.string.continue_value);
                    String vipNotComplete = host.getString(R.string.vip_not_complete);
                    String noThanks = host.getString(R.string.no_thanks);
                    final TipDialog dialog = new TipDialog(host, R.style.MyDialog);
                    dialog.title = "";
                    dialog.titleColorRes = R.color.error_tip_title;
                    dialog.titleIconRes = 0;
                    dialog.detail = vipNotComplete;
                    dialog.detailGravity = 1;
                    dialog.showConfirm = true;
                    dialog.showCancel = true;
                    dialog.confirmText = c;
                    dialog.confirmColorRes = R.color.ad_stroke_color;
                    dialog.cancelText = noThanks;
                    dialog.cancelColorRes = R.color.account_text;
                    dialog.showClose = false;
                    // Button clicks go to PurchaseCategoryListener with this presenter. Unlike
                    // DispatchRunnable kind 10, this dialog keeps the default behaviour for
                    // touches outside it.
                    dialog.listener = new PurchaseCategoryListener(presenter);
                    dialog.show();
                }
                break;
            }
            default:
                throw null;
        }
    }
}
