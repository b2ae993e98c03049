/*
 * Marker view type for PurchasePresenter that adds nothing to DelegateCallback.
 */
package app.purchase.callbacks;

import app.ui.delegate.DelegateCallback;

public interface PurchaseView extends DelegateCallback {
}
