/*
 * Mirrors the web view's load progress on the activity's progress bar, showing and updating the
 * bar below 100 and hiding it at 100.
 */
package app.slide.callbacks;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.jetbrains.annotations.Nullable;

import calbevex.free.unblock.proxy.vpn.slide.WebViewActivity;

public final class ProgressChromeClient extends WebChromeClient {
    public final WebViewActivity activity;

    @Override
    public void onProgressChanged(@Nullable WebView webView, int progress) {
        // A later load that sends values below 100 again shows the bar once more.
        if (progress == 100) {
            WebViewActivity.getProgressBar(this.activity).setVisibility(View.GONE);
        } else {
            WebViewActivity.getProgressBar(this.activity).setVisibility(View.VISIBLE);
            WebViewActivity.getProgressBar(this.activity).setProgress(progress);
        }
    }

    public ProgressChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }
}
