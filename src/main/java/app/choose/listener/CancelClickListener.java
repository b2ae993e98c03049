/*
 * Click handler that hides the activity's extra tip view and then logs a cancel event for the city
 * switch.
 */
package app.choose.listener;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity;

import analytics.EventTracker;

public final class CancelClickListener implements View.OnClickListener {

  public final ChooseActivity activity;

  public CancelClickListener(ChooseActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {

    // extraTipView must be set before a click; a null view throws NullPointerException, and then
    // neither the hide nor the log happens.
    View extraTipView = activity.extraTipView;
    if (extraTipView == null) {
      Intrinsics.throwNpe();
      throw null;
    }
    extraTipView.setVisibility(View.GONE);
    EventTracker tracker = EventTracker.INSTANCE;
    EventTracker.getInstance().logEvent("switch_city_click_cancel");
  }
}
