/*
 * Abstract base for the tree list's adapter: a ListHost of TreeNode items with a public flattening
 * type, whose subclasses define refresh.
 */
package app.adapter;

import app.host.ListHost;
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adpater.TreeRecyclerType;
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.item.TreeNode;

/**
 * The tree list's adapter side: its items, how the tree is flattened (null keeps the list as
 * given) and a refresh of the shown rows.
 */
public abstract class ItemAdapter extends ListHost<TreeNode> {
    public TreeRecyclerType itemType;

    public abstract void refresh();
}
