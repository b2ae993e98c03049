/*
 * Adds no members to DelegateCallback; it only gives a separate type.
 */
package app.choose.listener;

import app.ui.delegate.DelegateCallback;

public interface ChooseCallback extends DelegateCallback {
}
