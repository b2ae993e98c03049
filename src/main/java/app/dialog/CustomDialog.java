/*
 * Provides a centred dialog whose content view, size and outside-touch cancelling are chosen up
 * front, mostly through the nested Builder. The builder inflates a layout and sets click listeners
 * and text on views inside it. build then copies the builder's fields into a new dialog, and
 * onCreate applies them when the dialog is first created.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import app.support.device.AppUtils;

import wifisecurity.ufovpn.android.R;

public class CustomDialog extends Dialog {

  public View contentView;
  public int width;
  public int height;
  public boolean cancelableOnTouch;

  public CustomDialog(@NonNull Context context) {
    super(context);
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(contentView);
    setCanceledOnTouchOutside(cancelableOnTouch);

    Window dialogWindow = getWindow();
    WindowManager.LayoutParams params = dialogWindow.getAttributes();
    // The window is centred and sized from the copied width and height, overwriting its current
    // attributes.
    params.gravity = Gravity.CENTER;
    params.height = height;
    params.width = width;
    dialogWindow.setAttributes(params);
  }

  private CustomDialog(Builder builder) {
    super(builder.context);
    this.height = builder.height;
    this.width = builder.width;
    this.cancelableOnTouch = builder.cancelable;
    this.contentView = builder.view;
  }

  private CustomDialog(Builder builder, int themeResId) {
    super(builder.context, themeResId);
    this.height = builder.height;
    this.width = builder.width;
    this.cancelableOnTouch = builder.cancelable;
    this.contentView = builder.view;
  }

  public static final class Builder {

    public Context context;
    public int theme = R.style.Dialog;
    public boolean cancelable = true;
    public View view;
    /**
     * Width stays 0 unless setDefaultWidth is called; height defaults to wrap content.
     */
    public int height = WindowManager.LayoutParams.WRAP_CONTENT;
    public int width;

    public Builder(Context context) {
      this.context = context;
    }

    /**
     * sets the content
     */
    public Builder setLayout(@LayoutRes int layout) {
      LayoutInflater inflater = LayoutInflater.from(context);
      this.view = inflater.inflate(layout, null);
      return this;
    }

    // setClickListener
    public Builder setClickListener(@IdRes int resId, View.OnClickListener listener) {
      View view = this.view.findViewById(resId);
      view.setOnClickListener(listener);
      return this;
    }

    /**
     * Same precondition as setClickListener: the layout must already be inflated and hold a
     * TextView with this id.
     */
    public Builder setText2(@IdRes int resId, String text) {
      TextView view = this.view.findViewById(resId);
      view.setText(text);
      return this;
    }

    /**
     * sets width
     */
    public Builder setDefaultWidth() {
      // Fixes the width at 280 dp, as converted by AppUtils.dpToPx for this context.
      this.width = AppUtils.dpToPx(context, 280.0F);
      return this;
    }

    // create the appDialog
    public CustomDialog build() {
      CustomDialog dialog;
      // A theme of -1 selects the constructor without a theme id; otherwise R.style.Dialog, or
      // whatever theme was set on the builder, is used.
      if (theme != -1) {
        dialog = new CustomDialog(this, theme);
      } else {
        dialog = new CustomDialog(this);
      }
      return dialog;
    }
  }
}
