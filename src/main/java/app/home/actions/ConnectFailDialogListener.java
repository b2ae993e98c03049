/*
 * Gets a presenter, an activity and an IP address at construction. The positive button asks the
 * presenter to run MainActivityAction.mainDialogShown on its view and logs connect_fail_retry.
 * Link taps open FeedbackActivity with device info built from the IP address. Dismiss does
 * nothing.
 */
package app.home.actions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import analytics.EventTracker;
import unnamed.MainActivityAction;
import app.support.device.SupportHelper;
import app.dialog.TipDialog;

import org.jetbrains.annotations.Nullable;

import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity;

import wifisecurity.ufovpn.android.R;

// 连接失败弹窗：点击重试按钮后重试并埋点
// 点击 “Contact Us” 或邮箱时打开 Feedback Activity
public final class ConnectFailDialogListener implements TipDialog.Listener {

    public final ConnectPresenter dialogListener;

    public final Activity activity;

    /**
     * Passed to buildDeviceInfo together with the activity to form the errorInfo extra.
     */
    public final String ipAddress;

    public ConnectFailDialogListener(ConnectPresenter dialogListener, Activity activity, String ipAddress) {
        this.dialogListener = dialogListener;
        this.activity = activity;
        this.ipAddress = ipAddress;
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean isPositive) {
        if (isPositive) {
            dialogListener.runOnView(MainActivityAction.mainDialogShown);
            // 连接失败点击 retry
            EventTracker holder = EventTracker.getInstance();
            EventTracker.getInstance().logEvent("connect_fail_retry");
        }
    }

    @Override
    public void onLinkClick(@Nullable String key) {
        // Links are ignored once the activity is finishing or destroyed, so no screen is started
        // from a closing one.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            // The key is matched against the localized contact_us_small and home_email strings.
            // Only those two link texts open feedback; any other key, including null, is ignored.
            if (TextUtils.equals(key, activity.getString(R.string.contact_us_small))
                    || TextUtils.equals(key, activity.getString(R.string.home_email))) {
                Intent intent = new Intent(activity, FeedbackActivity.class);
                intent.putExtra("errorInfo", SupportHelper.INSTANCE.buildDeviceInfo(activity, ipAddress));
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onDismiss() {

    }

}
