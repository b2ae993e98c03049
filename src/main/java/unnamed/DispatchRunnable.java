/*
 * Bundles twelve deferred actions into one Runnable selected by kind, with target carrying the
 * single object each action reads; its type depends on kind. Kinds 0 and 1 are posted by
 * StartupRunnable after its install check, and here they only check the listener's type. The other
 * kinds log events, run an action for a thread waiting on a semaphore, open WelcomeActivity over
 * the tracked activity, report selection codes, hide loading views, or show a premium reminder
 * dialog. Any other kind throws a NullPointerException.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.gallarel.framework.DarkmagicApplication;

import java.lang.ref.WeakReference;
import java.util.Objects;

import app.account.ui.MainConfig;
import app.choose.listener.ResetStateRunnable;
import app.choose.listener.StopVpnClickListener;
import analytics.EventTracker;
import app.dialog.TipDialog;
import app.connect.ping.select.PingResultHandler;
import app.connect.ping.select.ServerSelector;
import app.purchase.callbacks.DelayedRefreshCallback;
import app.purchase.callbacks.PremiumGuideDialogListener;
import app.prefs.ResultListener;

import calbevex.free.unblock.proxy.vpn.base.CalbeVex;
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity;
import calbevex.free.unblock.proxy.vpn.home.ui.WelcomeActivity;
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PremiumGuideActivity;
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity;
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseFullScreenTipActivity;

import wifisecurity.ufovpn.android.R;

public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(kind) {
            // new install
            case 0: {
                final ResultListener listener = (ResultListener) target;
                // The cast throws ClassCastException unless the listener is the application
                // object; apart from that check nothing happens.
                Objects.requireNonNull((DarkmagicApplication) listener);
                break;
            }

            // no need to check
            case 1: {
                final ResultListener listener = (ResultListener) target;
                Objects.requireNonNull((DarkmagicApplication) listener);
                break;
            }

            case 2:
                // Kind 2 runs the action on host and stores its result in result.element, a holder
                // shared with the thread that waits on the semaphore. The release comes after the
                // store, so the waiter reads the result only once it is written.
                ActionLambda handshake = (ActionLambda) target;
                // the waiting thread is released even if the action fails
                try {
                    handshake.result.element = (handshake.action.invoke(handshake.host));
                } finally {
                    handshake.semaphore.release();
                }
                break;

            case 3:
                // Kinds 3 and 4 use target for a null check only, and each logs one fixed event
                // name.
                Objects.requireNonNull(target);
            	EventTracker.getInstance().logEvent("remain_video_0_show");
                break;
            case 4:
                Objects.requireNonNull(target);
            	EventTracker.getInstance().logEvent("remain_video_15_show");
                break;

            case 5: {
            	// Kind 5 reads the tracker's weak reference; if the reference is missing or the
            	// activity has been collected, the action ends.
            	final WeakReference<Activity> ref = ((CalbeVex.ActivityTracker) target).activityRef;
            	final Activity top = ref != null ? ref.get() : null;
            	if (top == null) break;
            	
            	// No welcome screen is started over the welcome, premium guide, purchase or either
            	// ad activity, and none is started for pro users.
            	if (top instanceof WelcomeActivity
					|| top instanceof PremiumGuideActivity
                    || top instanceof PurchaseActivity
					|| top instanceof com.google.android.gms.ads.AdActivity
					|| top instanceof calbevex.free.unblock.proxy.vpn.ad.AdActivity
					|| MainConfig.getInstance().isPro()) {
					return;
				}
				
				final Intent intent = new Intent(top, WelcomeActivity.class);
				// When started from MainActivity, the welcome screen is told not to preload an ad;
				// key_back_app is set on every launch.
				if (top instanceof MainActivity) {
					intent.putExtra("key_preload_ad", false);
				}
				intent.putExtra("key_back_app", true);
				
				if (top != null) top.startActivity(intent);
            	break;
            }

            case 6: {
                final ServerSelector selector = (ServerSelector) target;
                // Kinds 6 and 7 both pass the selector callback a null first argument and differ
                // only in the code, so the receiver has to tell them apart by the number.
                selector.getCallback().invoke(null, 10040);
                break;
            }
            case 7: {
                final PingResultHandler handler = (PingResultHandler) target;
                handler.getSelector().getCallback().invoke(null, 4);
                break;
            }

            case 8: {
                final StopVpnClickListener listener = (StopVpnClickListener) target;
                // Kind 8 hides the activity's cached loading layout before telling the nested
                // listener it is complete.
                final RelativeLayout layoutLoading = (RelativeLayout) listener.activity.findViewCached(R.id.layout_loading);
                layoutLoading.setVisibility(View.GONE);
                listener.listener.onComplete();
                break;
            }

            case 9: {
                final ResetStateRunnable runnable = (ResetStateRunnable) target;
                // Kind 9 re-sorts the servers with the first flag false and passes the runnable's
                // ignoreLimit through.
                runnable.activity.sortServers(false, runnable.ignoreLimit);
                break;
            }

            case 10: {
                // Kind 10 builds the same not-complete dialog as StartupRunnable kind 1, but its
                // buttons go to PremiumGuideDialogListener and touches outside the dialog do not
                // dismiss it.
                PremiumGuideActivity guide = ((PremiumGuideActivity.PurchaseListener) target).getActivity();
                String continueText = guide.getString(R.string.continue_value);
                String vipNotComplete = guide.getString(R.string.vip_not_complete);
                String noThanks = guide.getString(R.string.no_thanks);
                final TipDialog dialog = new TipDialog(guide, R.style.MyDialog);
                dialog.title = "";
                dialog.titleColorRes = R.color.error_tip_title;
                dialog.titleIconRes = 0;
                dialog.detail = vipNotComplete;
                dialog.detailGravity = 1;
                dialog.showConfirm = true;
                dialog.showCancel = true;
                dialog.confirmText = continueText;
                dialog.confirmColorRes = R.color.ad_stroke_color;
                dialog.cancelText = noThanks;
                dialog.cancelColorRes = R.color.account_text;
                dialog.showClose = false;
                dialog.listener = new PremiumGuideDialogListener(guide);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            }

            case 11: {
                DelayedRefreshCallback callback = (DelayedRefreshCallback) target;
                // Kind 11 clears the loading state and starts the congratulation screen before
                // finishing, while the purchase activity can still serve as its context.
                callback.parent.activity.setLoading(false);
                PurchaseFullScreenTipActivity.showCongratulation(callback.parent.activity);
                callback.parent.activity.finish();
                break;
            }

            default:
                throw null;
        }
    }
}
