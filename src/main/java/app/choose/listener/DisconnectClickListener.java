/*
 * Click handler that hides the extra tip view, runs the supplied action and then logs a disconnect
 * event for the city switch.
 */
package app.choose.listener;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity;

import analytics.EventTracker;

public final class DisconnectClickListener implements View.OnClickListener {

  public final ChooseActivity activity;
  public final kotlin.jvm.functions.Function0 action;

  public DisconnectClickListener(ChooseActivity activity, kotlin.jvm.functions.Function0 action) {
    this.activity = activity;
    this.action = action;
  }

  @Override
  public final void onClick(View v) {
    // extraTipView must be non-null at click time; otherwise NullPointerException is thrown before
    // the action runs.
    View extraTipView = activity.extraTipView;
    if (extraTipView == null) {
      Intrinsics.throwNpe();
      throw null;
    }
    extraTipView.setVisibility(View.GONE);

    // The action runs after the tip is hidden and before logging, so if it throws, no event is
    // logged.
    action.invoke();
    EventTracker tracker = EventTracker.INSTANCE;
    EventTracker.getInstance().logEvent("switch_city_click_disconnect");
  }
}
