/*
 * Adds an inflated loading layout on top of a given container and removes it on request.
 */
package app.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.jetbrains.annotations.NotNull;

import wifisecurity.ufovpn.android.R;

public final class LoadingOverlay {
  public final ViewGroup container;
  public View loadingView;

  public LoadingOverlay(@NotNull ViewGroup container) {
    this.container = container;
  }

  public final void removeLoadingView() {
    if (loadingView != null) {
      container.removeView(loadingView);
    }
  }

  public final void showLoadingView(@NotNull Context context) {
    // Each call inflates and adds a new view and keeps only the newest one in loadingView, which
    // is the one removeLoadingView detaches.
    loadingView = View.inflate(context, R.layout.layout_loading, null);
    if (container instanceof ConstraintLayout) {
      if (loadingView != null) {
        // -1 is MATCH_PARENT, so inside a ConstraintLayout the overlay fills the container; other
        // containers give it their default parameters.
        loadingView.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
      }
    }
    container.addView(loadingView);
  }
}
