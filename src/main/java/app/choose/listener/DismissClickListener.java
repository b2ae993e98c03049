/*
 * Click handler that hides the activity's network tip view.
 */
package app.choose.listener;

import android.view.View;

import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity;

public final class DismissClickListener implements View.OnClickListener {

  public final ChooseActivity activity;

  public DismissClickListener(ChooseActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // Unlike the other listeners here, a null view is just ignored, so a click before the view
    // exists does nothing.
    View networkTipVIew = activity.networkTipView;
    if (networkTipVIew != null) {
      networkTipVIew.setVisibility(View.GONE);
    }
  }
}
