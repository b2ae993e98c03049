/*
 * Shows a configurable alert with an optional title, icon, detail text, confirm and cancel buttons
 * and a close icon. Button presses, link taps and dismissal are reported to a Listener. Callers
 * set the public fields before the dialog is shown, and onCreate reads them once to fill and size
 * the views. Detail text that contains the contact or email string gets a ClickableLinkSpan, which
 * reads this dialog's fields to decide what to report. Dismissing notifies the listener and drops
 * the stored context.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.support.device.AppUtils;

import wifisecurity.ufovpn.android.R;

public class TipDialog extends Dialog implements View.OnClickListener {

  public Listener listener;
  /**
   * Zero or negative selects the default error-tip layout in onCreate.
   */
  public int layoutRes = 0;
  public String title;
  public int titleIconRes = 0;
  /**
   * The colour resources are looked up only when their text is shown, and must then hold a valid
   * colour id, since getThemeColor resolves them directly.
   */
  public int titleColorRes;
  public String detail;
  public String confirmText;
  public String cancelText;
  public int detailGravity;
  public int confirmColorRes;
  public int cancelColorRes;
  public boolean showConfirm = true;
  public boolean showCancel = true;
  public boolean showClose = false;
  public TextView detailView;
  public TextView titleView;
  public Context context;
  public String contactText;
  public String emailText;

  public TipDialog(@NonNull Context context) {
    super(context);
    bindContext(context);
  }

  /**
   * From API 23 the colour is resolved through ContextCompat; older versions use the Resources
   * lookup directly.
   */
  public final int getThemeColor(Context context, int resId) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return ContextCompat.getColor(context, resId);
    } else {
      return context.getResources().getColor(resId);
    }
  }

  /**
   * Caches the two link strings that onCreate searches for in the detail and that
   * ClickableLinkSpan reports on click.
   */
  public final void bindContext(Context context) {
    this.context = context;
    this.contactText = this.context.getString(R.string.contact_us_small);
    this.emailText = this.context.getString(R.string.home_email);
  }

  public interface Listener {

    /**
     * positive is true for the confirm button and false for cancel.
     */
    void onButtonClick(Dialog dialog, boolean positive);

    void onLinkClick(String text);

    void onDismiss();
  }

  public TipDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
    bindContext(context);
  }

  /**
   * The listener hears onDismiss after every dismiss, including one from the close icon.
   * Afterwards context is null, so anything that reads it, such as getThemeColor calls, must run
   * before dismissal.
   */
  @Override
  public void dismiss() {
    super.dismiss();
    if (listener != null) {
      listener.onDismiss();
    }
    if (context != null) {
      context = null;
    }
  }

  @Override
  public void onClick(View view) {
    // Each button reports to the listener before dismissing; the close icon only dismisses, so
    // only onDismiss fires.
    switch (view.getId()) {
      case R.id.btn_i_confirm:
        if (listener != null) {
          listener.onButtonClick(this, true);
        }
        dismiss();
        break;
      case R.id.btn_i_cancel:
        if (listener != null) {
          listener.onButtonClick(this, false);
        }
        dismiss();
        break;
      case R.id.img_dialog_close:
        dismiss();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (layoutRes <= 0) {
      layoutRes = R.layout.dialog_layout_error_tip;
    }
    setContentView(layoutRes);

    setCanceledOnTouchOutside(true);
    detailView = findViewById(R.id.tv_detail);
    titleView = findViewById(R.id.tv_title);
    ImageView imgDialogClose = findViewById(R.id.img_dialog_close);
    if (showClose) {
      imgDialogClose.setVisibility(View.VISIBLE);
    } else {
      imgDialogClose.setVisibility(View.GONE);
    }
    imgDialogClose.setOnClickListener(this);
    ImageView titleImageView = findViewById(R.id.img_title);
    if (titleIconRes != 0) {
      titleImageView.setImageResource(titleIconRes);
    }

    TextView confirmButtonView = findViewById(R.id.btn_i_confirm);
    confirmButtonView.setOnClickListener(this);
    TextView cancelView = findViewById(R.id.btn_i_cancel);
    cancelView.setOnClickListener(this);

    View lineHor = findViewById(R.id.line_vertical);

    // A missing title or detail view is skipped, but the close icon and both buttons must exist in
    // the layout, because they are used without a null check.
    if (titleView != null) {
      if (TextUtils.isEmpty(title)) {
        titleView.setVisibility(View.GONE);
      } else {
        titleView.setVisibility(View.VISIBLE);
        int colorText = getThemeColor(context, titleColorRes);
        titleView.setTextColor(colorText);
        titleView.setText(title);
      }
    }

    if (detailView != null) {
      if (TextUtils.isEmpty(detail)) {
        detailView.setVisibility(View.GONE);
      } else {
        detailView.setVisibility(View.VISIBLE);
        detailView.setGravity(detailGravity);
        // Only the first occurrence of one link text is spanned, contact text first. With a detail
        // of "Please contact us today" and contactText "contact us", the span covers indices 7 to
        // 17.
        if (detail.contains(contactText) || detail.contains(emailText)) {
          ClickableLinkSpan realSpan = new ClickableLinkSpan(this);
          SpannableString sp = new SpannableString(detail);
          if (detail.contains(contactText)) {
            int start = detail.indexOf(contactText);
            sp.setSpan(realSpan, start, start + contactText.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
          } else {
            int start = detail.indexOf(emailText);
            sp.setSpan(realSpan, start, start + emailText.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
          }
          detailView.setMovementMethod(LinkMovementMethod.getInstance());
          detailView.setText(sp);
        } else {
          // HTML is rendered only when the detail contains a CDATA marker; otherwise the detail is
          // shown as plain text.
          if (detail.contains("<![CDATA")) {
            detailView.setText(Html.fromHtml(detail));
          } else {
            detailView.setText(detail);
          }
        }
      }
    }

    // Hiding either button also hides the divider line between them.
    if (!showConfirm || TextUtils.isEmpty(confirmText)) {
      confirmButtonView.setVisibility(View.GONE);
      if (lineHor != null) {
        lineHor.setVisibility(View.GONE);
      }
    } else {
      confirmButtonView.setVisibility(View.VISIBLE);
      confirmButtonView.setTextColor(getThemeColor(context, confirmColorRes));
      confirmButtonView.setText(confirmText);
    }

    if (!showCancel || TextUtils.isEmpty(cancelText)) {
      cancelView.setVisibility(View.GONE);
      if (lineHor != null) {
        lineHor.setVisibility(View.GONE);
      }
    } else {
      cancelView.setVisibility(View.VISIBLE);
      cancelView.setText(cancelText);
      cancelView.setTextColor(getThemeColor(context, cancelColorRes));
    }

    // The window is fixed at 280 dp wide, as converted by AppUtils.dpToPx, and wraps its content
    // in height.
    int width = AppUtils.dpToPx(context, 280.0F);
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.width = width;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    getWindow().setAttributes(params);
  }
}
