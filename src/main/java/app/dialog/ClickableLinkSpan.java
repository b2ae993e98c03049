/*
 * Makes the link text inside a TipDialog's detail clickable. It reports which link text was hit
 * and draws it in the blue text colour without an underline.
 */
package app.dialog;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import wifisecurity.ufovpn.android.R;

public class ClickableLinkSpan extends ClickableSpan {

  public final TipDialog dialog;

  public ClickableLinkSpan(final TipDialog dialog) {
    this.dialog = dialog;
  }

  public void onClick(@NonNull View widget) {
    if (dialog.listener != null) {
      // Follows the order TipDialog uses when placing the span: the contact text wins whenever the
      // detail contains it.
      if (dialog.detail.contains(dialog.contactText)) {
        dialog.listener.onLinkClick(dialog.contactText);
      } else {
        dialog.listener.onLinkClick(dialog.emailText);
      }
    }
  }

  public void updateDrawState(@NonNull TextPaint ds) {
    ds.setColor(dialog.getThemeColor(dialog.context, R.color.home_blue_text));
    ds.setUnderlineText(false);
  }
}
