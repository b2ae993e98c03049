/*
 * Runnable that stops the activity's pointer animation, refreshes the adapter and re-enables the
 * speed buttons, and can schedule a follow-up dispatch.
 */
package app.choose.listener;

import android.os.Handler;

import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity;

import unnamed.DispatchRunnable;

public final class ResetStateRunnable implements Runnable {

  public final boolean ignoreLimit;

  public final ChooseActivity activity;

  public final boolean delayed;

  public ResetStateRunnable(ChooseActivity activity, boolean delayed, boolean ignoreLimit) {
    this.activity = activity;
    this.delayed = delayed;
    this.ignoreLimit = ignoreLimit;
  }

  @Override
  public final void run() {
    activity.setPointerAnimating(false);
    activity.adapter.notifyDataSetChanged();
    activity.setSpeedButtonsEnabled(true);
    // When delayed is set, a DispatchRunnable with code 9 and this runnable is posted 100 ms later
    // on a Handler bound to the calling thread's Looper.
    if (delayed) {
      new Handler().postDelayed(new DispatchRunnable(9, this), 100);
    }

  }


}
