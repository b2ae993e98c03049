/*
 * Implements ChooseActivityCallback with no methods of its own and only keeps the ChooseActivity
 * it was built with.
 */
package app.choose.listener;

import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity;

import app.choose.adapter.item.callback.ChooseActivityCallback;

public final class ActivityHolder implements ChooseActivityCallback {

  public final ChooseActivity activity;

  public ActivityHolder(ChooseActivity activity) {
    this.activity = activity;
  }
}
