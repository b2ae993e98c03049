/*
 * Handles the two buttons of a dialog on the login screen. Confirm finishes the hosting activity.
 * The other button navigates to the forgot-password destination through the navigation graph.
 */
package app.account.ui;

import android.app.Activity;
import android.app.Dialog;

import org.jetbrains.annotations.Nullable;

import androidx.navigation.fragment.NavHostFragment;

import app.dialog.TipDialog;

import calbevex.free.unblock.proxy.vpn.account.LoginFragment;

import wifisecurity.ufovpn.android.R;

public final class LoginDialogListener implements TipDialog.Listener {
    public final LoginFragment fragment;

    public LoginDialogListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onLinkClick(@Nullable String key) {
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean isOk) {
        if (isOk) {
            //退出
            Activity host = this.fragment.getActivity();
            // getActivity returns null once the fragment is detached, and then the tap does
            // nothing.
            if (host != null) {
                host.finish();
            }
        } else {
            NavHostFragment.findNavController(this.fragment).navigate(R.id.action_loginFragment_to_forgetFragment, null);
        }

    }
}
