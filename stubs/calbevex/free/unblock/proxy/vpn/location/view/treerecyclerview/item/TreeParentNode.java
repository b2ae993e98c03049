/*
 * Replacement for the tree RecyclerView library the app carries a piece of (the library is not
 * served): a row with child rows, built from its data by initChildList, shown below it while it is
 * expanded. A click on the row calls onExpand or onCollapse; subclasses that animate call super
 * when the animation ends.
 */
package calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.item;

import java.util.List;

import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adapter.ItemViewHolder;

public abstract class TreeParentNode<D> extends TreeNode<D> {
    private boolean expand;
    private List<TreeNode> child;

    public boolean isExpand() {
        return expand;
    }

    /** The children made from the data; null when there are none. */
    public List<TreeNode> getChild() {
        return child;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setData(D data) {
        super.setData(data);
        child = (List) initChildList(data);
    }

    public abstract List<TreeNode<Object>> initChildList(D data);

    public void onExpand(ItemViewHolder viewHolder) {
        expand = true;
        if (getItemManager() != null) {
            getItemManager().refresh();
        }
    }

    public void onCollapse(ItemViewHolder viewHolder) {
        expand = false;
        if (getItemManager() != null) {
            getItemManager().refresh();
        }
    }
}
