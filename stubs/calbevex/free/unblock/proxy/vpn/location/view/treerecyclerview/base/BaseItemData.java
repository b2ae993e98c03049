/*
 * Replacement for the tree RecyclerView library the app carries a piece of (the library is not
 * served): a data class that picks its TreeNode class by a registered view type instead of by
 * the TreeItemClass annotation.
 */
package calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.base;

public abstract class BaseItemData {
    public abstract int getViewItemType();
}
