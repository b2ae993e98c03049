/*
 * Replaces the host's items and refreshes: null input is ignored, an empty list keeps the current
 * items but still refreshes, and a non-empty list replaces them, flattened by AppUtils.flattenTree
 * when itemType is set.
 */
package app.list;

import java.util.Collection;
import java.util.List;

import app.adapter.ItemAdapter;
import app.host.ListHost;
import app.support.device.AppUtils;
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.item.TreeNode;

/**
 * 列表基础设置
 * data setter getter
 *
 */
public abstract class ListBinder<T> extends BaseBinder<T> {


    public ListBinder(ListHost<T> host) {
        super(host);
    }

    @Override
    public void setItems(List<T> items) {
        if (items == null) {
            return;
        }

        // The host must be an ItemAdapter and the items TreeNodes, or these casts fail at runtime.
        ItemAdapter adapter = (ItemAdapter) host;
        if (!items.isEmpty()) {
            adapter.items().clear();
            if (adapter.itemType != null) {
                adapter.items().addAll(AppUtils.flattenTree((List<TreeNode>) items, adapter.itemType));
            } else if (!items.isEmpty()) {
                adapter.items().clear();
                adapter.items().addAll((Collection<? extends TreeNode>) items);
            }
        }
        refresh();
    }

    public List<T> getItems() {
        return host.items();
    }
}
