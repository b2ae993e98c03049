/*
 * Click handler that hides the activity's speed ad view and does nothing else.
 */
package app.choose.listener;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity;

public final class HideViewClickListener implements View.OnClickListener {
  public final ChooseActivity activity;

  public HideViewClickListener(ChooseActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {

    // speedAdView must be set when the view is clicked; a null view throws NullPointerException.
    View speedAdView = activity.speedAdView;
    if (speedAdView == null) {
      Intrinsics.throwNpe();
      throw null;
    }
    speedAdView.setVisibility(View.GONE);

  }
}
