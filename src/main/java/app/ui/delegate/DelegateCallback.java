/*
 * Marker interface for a delegate's host, typed as a HandlerTarget.
 */
package app.ui.delegate;

import app.permission.HandlerTarget;

public interface DelegateCallback extends HandlerTarget {
}
