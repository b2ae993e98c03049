/*
 * Click handler that hides the speed ad, shows the loading layout, broadcasts a stop-VPN action
 * and schedules a follow-up one second later.
 */
package app.choose.listener;

import kotlin.jvm.internal.Intrinsics;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity;

import wifisecurity.ufovpn.android.R;

import app.broadcast.IntentBroadcaster;
import unnamed.DispatchRunnable;

public final class StopVpnClickListener implements View.OnClickListener {

  public final ChooseActivity activity;
  public final PendingAction listener;

  public StopVpnClickListener(ChooseActivity activity, PendingAction listener) {
    this.activity = activity;
    this.listener = listener;
  }

  @Override
  public final void onClick(View v) {
    // speedAdView must be non-null; otherwise NullPointerException is thrown before any other step
    // runs.
    View speedAdView = activity.speedAdView;
    if (speedAdView == null) {
      Intrinsics.throwNpe();
      throw null;
    }
    speedAdView.setVisibility(View.GONE);


    // findViewCached must return the layout_loading view; a null result fails the not-null check
    // and the broadcast is not sent.
    RelativeLayout layoutLoading
        = (RelativeLayout) activity.findViewCached(R.id.layout_loading);
    Intrinsics.checkExpressionValueIsNotNull(layoutLoading, "layout_loading");
    layoutLoading.setVisibility(View.VISIBLE);

    IntentBroadcaster.sendAction("com.darkmagic.android.framework.message.event.ACTION_stop_vpn");

    // A DispatchRunnable with code 8 and this listener runs after 1000 ms on the calling thread's
    // Looper.
    new Handler().postDelayed(new DispatchRunnable(8, this), 1000L);

  }
}
