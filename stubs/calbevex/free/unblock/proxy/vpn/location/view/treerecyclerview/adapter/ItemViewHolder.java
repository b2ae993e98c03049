/*
 * Replacement for the tree RecyclerView library the app carries a piece of (the library is not
 * served): the view holder of a tree row, with short helpers to fill the row's views by id.
 */
package calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /** The row's view with this id (looked up once), or null when the row has none. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setTextWithColor(int id, CharSequence text, int color) {
        TextView view = getView(id);
        view.setText(text);
        view.setTextColor(color);
    }

    /** Hidden views are GONE. */
    public void setVisible(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setImageResource(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
    }
}
