/*
 * Replacement for the tree RecyclerView library the app carries a piece of (the library is not
 * served): holds the top-level nodes of a TreeRecyclerAdapter and flattens them into its rows.
 */
package calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adpater;

import java.util.ArrayList;
import java.util.List;

import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.item.TreeNode;
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.item.TreeParentNode;

public class ItemManager {
    private final TreeRecyclerAdapter adapter;
    private final List<TreeNode> items = new ArrayList<>();

    ItemManager(TreeRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    public TreeRecyclerAdapter getAdapter() {
        return adapter;
    }

    /** Replaces the top-level nodes (null clears them) and shows them. */
    public void setItems(List<? extends TreeNode> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        refresh();
    }

    /** Lists the nodes again, parents before their children, and redraws every row. */
    public void refresh() {
        List<TreeNode> rows = new ArrayList<>();
        flatten(items, rows);
        adapter.setRows(rows);
    }

    private void flatten(List<? extends TreeNode> nodes, List<TreeNode> rows) {
        if (nodes == null) {
            return;
        }
        for (TreeNode node : nodes) {
            node.setItemManager(this);
            rows.add(node);
            if (node instanceof TreeParentNode) {
                TreeParentNode parent = (TreeParentNode) node;
                if (adapter.type == TreeRecyclerType.SHOW_ALL || parent.isExpand()) {
                    flatten(parent.getChild(), rows);
                }
            }
        }
    }
}
