/*
 * Replacement for the tree RecyclerView library the app carries a piece of (the library is not
 * served): a RecyclerView adapter showing a tree of TreeNodes as a flat list. Each row's layout is
 * its view type. A click on a parent row expands or collapses it; every click is then passed to
 * the item click listener.
 */
package calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adapter.ItemViewHolder;
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.item.TreeNode;
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.item.TreeParentNode;

public class TreeRecyclerAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    final TreeRecyclerType type;
    private final Context context;
    private final ItemManager itemManager = new ItemManager(this);
    private List<TreeNode> rows = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /** context may be null; rows are inflated with the RecyclerView's own context. */
    public TreeRecyclerAdapter(TreeRecyclerType type, Context context) {
        this.type = type;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public ItemManager getItemManager() {
        return itemManager;
    }

    /** null removes the listener. */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    void setRows(List<TreeNode> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getLayoutId();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ItemViewHolder holder =
                new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(holder);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        rows.get(position).onBindViewHolder(holder);
    }

    private void onRowClick(ItemViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        TreeNode node = rows.get(position);
        if (node instanceof TreeParentNode) {
            TreeParentNode parent = (TreeParentNode) node;
            if (parent.isExpand()) {
                parent.onCollapse(holder);
            } else {
                parent.onExpand(holder);
            }
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(node, holder.itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(TreeNode node, View itemView);
    }
}
