/*
 * Replacement for the tree RecyclerView library the app carries a piece of (the library is not
 * served): which children a TreeRecyclerAdapter lists. The order counts: callers switch on the
 * ordinal (0 all, 1 expanded only).
 */
package calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adpater;

public enum TreeRecyclerType {
    /** Every child, expanded or not. */
    SHOW_ALL,
    /** Only the children of expanded parents. */
    SHOW_EXPAND
}
