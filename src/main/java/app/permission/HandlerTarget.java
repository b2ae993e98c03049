/*
 * Empty marker interface; DelegateCallback extends it for delegate hosts.
 */
package app.permission;

public interface HandlerTarget {
}
