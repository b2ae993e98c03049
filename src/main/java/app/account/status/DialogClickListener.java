/*
 * Handles the confirm click of a two-choice view: with rb_1 checked it saves the given user status
 * through AccountStatusHelper and calls onResume on the activity, which must be a MainActivity for
 * the cast to pass.
 */
package app.account.status;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo;
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity;

import wifisecurity.ufovpn.android.R;

import app.account.ui.MainConfig;

public final class DialogClickListener implements View.OnClickListener {
  public final UserStatusInfo infoCopy;
  public final AccountStatusHelper helper;
  public final View view;
  public final Activity activity;
  public final ViewGroup container;

  @Override
  public final void onClick(View v) {
    RadioButton button = (RadioButton) this.view.findViewById(R.id.rb_1);
    if (button.isChecked()) {
      // When the info has no email, the stored user_email is cleared before the status is saved.
      if (this.infoCopy.isEmailNull()) {
        MainConfig companion = MainConfig.companion;
        MainConfig.getInstance().putString2("user_email", null);
      }

      AccountStatusHelper.saveUserStatus(this.helper, this.infoCopy);
      ((MainActivity) this.activity).onResume();
    }

    // Runs whether or not rb_1 is checked, so the view is removed on every click.
    this.container.removeView(this.view);
  }

  public DialogClickListener(AccountStatusHelper helper, View view, UserStatusInfo info, Activity activity, ViewGroup container) {
    this.helper = helper;
    this.view = view;
    this.infoCopy = info;
    this.activity = activity;
    this.container = container;
  }
}
