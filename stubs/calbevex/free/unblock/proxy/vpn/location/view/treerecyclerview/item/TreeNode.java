/*
 * Replacement for the tree RecyclerView library the app carries a piece of (the library is not
 * served): one row of a TreeRecyclerAdapter. A subclass names its layout and fills the row from
 * its data.
 */
package calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.item;

import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adapter.ItemViewHolder;
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adpater.ItemManager;

public abstract class TreeNode<D> {
    private D data;
    private TreeParentNode parentItem;
    private ItemManager itemManager;

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public void setParentItem(TreeParentNode parentItem) {
        this.parentItem = parentItem;
    }

    /** The manager of the adapter showing this node; null until the node has been shown. */
    public ItemManager getItemManager() {
        return itemManager;
    }

    /** Set by the ItemManager when it lists the node. */
    public void setItemManager(ItemManager itemManager) {
        this.itemManager = itemManager;
    }

    /** The row layout; it is also the row's view type. */
    public abstract int getLayoutId();

    public abstract void onBindViewHolder(ItemViewHolder viewHolder);
}
