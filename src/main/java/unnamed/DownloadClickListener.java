/*
 * Handles clicks on the upgrade prompt of the MainActivity passed as target. Kind 0 sends the user
 * to get the app, either in the store or through a configured download URL. Kind 1 only hides the
 * upgrade view, and any other kind throws a NullPointerException.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.support.device.SupportHelper;
import app.config2.ProfileConfig;

import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity;

public final class DownloadClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public DownloadClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch(kind) {
            case 0: {
                // When the store check passes, the app's own package name is opened in the store;
                // otherwise the URL from the jump_to_download config key is opened with
                // ACTION_VIEW.
                if (SupportHelper.INSTANCE.isGooglePlayAvailable(((MainActivity) target))) {
                    SupportHelper supportHelper = SupportHelper.INSTANCE;
                    String packageName = ((MainActivity) target).getPackageName();
                    supportHelper.openInStore(packageName);
                    break;
                } else {
                    String url = ProfileConfig.getInstance().getString("jump_to_download", (String) null);
                    // A missing key falls back to null, and a null or empty URL means the click
                    // does nothing.
                    if (TextUtils.isEmpty(url) == false) {
                        Uri uri = Uri.parse(url);
                        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        ((MainActivity) target).startActivity(intent);
                        break;
                    }
                    break;
                }
            }
            case 1: {
                final View upgradeView = ((MainActivity) target).upgradeView;
                // upgradeView may be null, so hiding it is guarded. Kind 0 never hides this view;
                // only kind 1 does.
                if (upgradeView != null) {
                    upgradeView.setVisibility(View.GONE);
                }
                break;
            }
            default:
                throw null;
        }
    }
}
