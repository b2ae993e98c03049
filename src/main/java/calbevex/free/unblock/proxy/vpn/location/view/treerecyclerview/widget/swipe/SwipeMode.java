/*
 * Lists the two swipe modes, Single and Multiple, which carry no extra data.
 */
package calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.widget.swipe;

public enum SwipeMode {
    Single,
    Multiple
}
