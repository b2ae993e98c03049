/*
 * Presenter that links a PurchaseView to a BillingManager. It starts billing connections per
 * category and receives billing results through the PurchaseListener callbacks. The view must be a
 * DarkmagicMVPAppCompatActivity, because it is cast to one for the BillingManager and for dialogs.
 * Error codes go to StartupRunnable on the UI thread, and purchases go to callbacks through
 * runOnMainThread.
 */
package app.purchase.callbacks;

import app.account.status.BillingManager;
import app.account.status.PurchaseListener;
import app.dialog.TipDialog;
import app.ui.delegate.BaseDelegate;

import com.android.billingclient.api.Purchase;
import com.gallarel.framework.ui.activity.DarkmagicMVPAppCompatActivity;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.PurchaseResultHandler;
import unnamed.StartupRunnable;

import wifisecurity.ufovpn.android.R;

public final class PurchasePresenter extends BaseDelegate<PurchaseView> implements PurchaseListener {
   /**
    * Holds the last category requested through showCategory, and PurchaseCategoryListener reads it
    * to retry. It is null until the first request.
    */
   public String category;
   public final BillingManager categoryLoader;
   @NotNull
   public final PurchaseView view;

   public PurchasePresenter(@NotNull PurchaseView view) {
      super(view);
      this.view = view;
      // The view is cast to the activity type here, so a view of any other type fails with
      // ClassCastException during construction.
      this.categoryLoader = new BillingManager((DarkmagicMVPAppCompatActivity)this.view, this);
   }

   public static final void showNotLoggedInDialog(PurchasePresenter presenter) {
      DarkmagicMVPAppCompatActivity activity = (DarkmagicMVPAppCompatActivity)presenter.view;
      Objects.requireNonNull(activity);
      // Skips the dialog when the activity is finishing or destroyed, since a dialog cannot be
      // shown on a window that is going away.
      if(!activity.isFinishing() && !activity.isDestroyed()) {
         String title = activity.getString(R.string.alert);
         String confirmText = activity.getString(R.string.ok);
         String detail = activity.getString(R.string.subs_not_login_google);
         TipDialog dialog = new TipDialog(activity, R.style.MyDialog);
         dialog.title = title;
         dialog.titleColorRes = R.color.account_text;
         dialog.titleIconRes = 0;
         dialog.detail = detail;
         // A detailGravity of 1 equals Gravity.CENTER_HORIZONTAL.
         dialog.detailGravity = 1;
         dialog.showConfirm = true;
         // The dialog has a single OK button: cancel and close are turned off, and cancelText is
         // left null to match.
         dialog.showCancel = false;
         dialog.confirmText = confirmText;
         dialog.confirmColorRes = R.color.account_text;
         dialog.cancelText = null;
         dialog.cancelColorRes = R.color.account_text;
         dialog.showClose = false;
         // ActivityFeedbackListener ignores the confirm button, so only the dialog's link leads
         // anywhere, to feedback with device info.
         dialog.listener = new ActivityFeedbackListener(activity);
         dialog.show();
      }

   }

   /**
    * Code 3 (billing unavailable) reported once the flow has started: the same dialog as a setup
    * that fails with code 3.
    */
   public static final void checkPendingPurchase(PurchasePresenter presenter) {
      showNotLoggedInDialog(presenter);
   }

   @Override
   public void onError(int code, @NotNull String error) {
      // A null error fails the Kotlin parameter check and throws. Beyond this check the text is
      // unused, and only the code reaches StartupRunnable.
      if(error == null) {
         Intrinsics.checkNotNullParameter(null, "error");
         throw null;
      } else {
         DarkmagicMVPAppCompatActivity activity = (DarkmagicMVPAppCompatActivity)this.view;
         Objects.requireNonNull(activity);
         if(!activity.isFinishing() && !activity.isDestroyed()) {
            // runOnUiThread runs the handler at once when already on the main thread and posts it
            // otherwise. No handler runs once the activity is finishing or destroyed.
            activity.runOnUiThread((Runnable)(new StartupRunnable(1, code, this)));
         }

      }
   }

   @Override
   public void onPurchased(@NotNull Purchase purchase) {
      if(purchase == null) {
         Intrinsics.checkNotNullParameter(null, "purchase");
         throw null;
      } else {
         // The purchase is wrapped in a PurchaseConsumeCallback and passed to runOnMainThread,
         // which is inherited from BaseDelegate.
         this.runOnMainThread((kotlin.jvm.functions.Function1) new PurchaseConsumeCallback(purchase));
      }
   }

   @Override
   public void onPurchaseRestored(@NotNull Purchase purchase, @Nullable String token) {
      if(purchase == null) {
         Intrinsics.checkNotNullParameter(null, "purchase");
         throw null;
      } else {
         // Restored purchases go to PurchaseAcknowledgeCallback together with their token, which
         // may be null.
         this.runOnMainThread((kotlin.jvm.functions.Function1) new PurchaseAcknowledgeCallback(purchase, token));
      }
   }

   public final void showCategory(@NotNull String category) {
      if(category == null) {
         Intrinsics.checkNotNullParameter(null, "category");
         throw null;
      } else {
         // The category is stored before the connection starts, so a retry through
         // PurchaseCategoryListener can reuse it even if this attempt fails.
         this.category = category;
         // Each call opens a new connection attempt with a PurchaseResultHandler that carries this
         // presenter and the category.
         this.categoryLoader.startConnection((PurchaseResultHandler)(new PurchaseResultHandler(1, this, category)));
      }
   }
}
