/*
 * Implements each TipDialog.Listener callback as a no-op, for dialogs shown without any reaction.
 */
package app.account.status;

import android.app.Dialog;

import org.jetbrains.annotations.Nullable;

public final class EmptyDialogListener implements app.dialog.TipDialog.Listener {
  @Override
  public void onButtonClick(@Nullable Dialog dialog, boolean positive) {
  }

  @Override
  public void onLinkClick(@Nullable String linkUrl) {
  }

  @Override
  public void onDismiss() {
  }
}
