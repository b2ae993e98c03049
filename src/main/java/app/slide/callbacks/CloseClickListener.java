/*
 * Finishes the web view activity when the bound view is clicked; the activity is fixed at
 * construction.
 */
package app.slide.callbacks;

import android.view.View;

import calbevex.free.unblock.proxy.vpn.slide.WebViewActivity;

public final class CloseClickListener implements View.OnClickListener {
    public final WebViewActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }

    public CloseClickListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }
}
