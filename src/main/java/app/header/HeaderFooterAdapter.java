/*
 * Lays out header views, then the wrapped adapter's items, then footer views as one list. With h
 * headers and n wrapped items, positions below h are headers, positions from h+n are footers, and
 * the rest map to wrapped position minus h. Each stored view is returned in a WrappedViewHolder,
 * and only wrapped items are bound.
 */
package app.header;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 包装另一个 Adapter，在其 item 前后显示 header 和 footer 视图。
 * header 和 footer 以 viewType 为键存放在 SparseArray 中。
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public RecyclerView.Adapter wrappedAdapter;
    /**
     * SparseArray keeps keys sorted, so headers appear in ascending key order, not insertion
     * order.
     */
    public SparseArray<View> headers;
    public SparseArray<View> footers;

    public HeaderFooterAdapter(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        headers = new SparseArray<>();
        footers = new SparseArray<>();
    }

    @Override
    public int getItemCount() {
        return headers.size() + wrappedAdapter.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headers.keyAt(position);
        }

        if (isFooterPosition(position)) {
            // Example: 2 headers, 5 items and 1 footer give 8 positions; position 7 is footer
            // index 7-2-5=0, and position 3 is wrapped position 1.
            int adjustPosition = position - headers.size() - wrappedAdapter.getItemCount();
            return footers.keyAt(adjustPosition);
        } else {
            int adjustPosition = position - headers.size();
            return wrappedAdapter.getItemViewType(adjustPosition);
        }
    }

    public final boolean isHeaderPosition(int position) {
        return position < headers.size();
    }

    public final boolean isFooterPosition(int position) {
        return position >= headers.size() + wrappedAdapter.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            // header 和 footer 无需绑定
            return;
        }

        int adjustPosition = position - headers.size();
        wrappedAdapter.onBindViewHolder(holder, adjustPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer keys are checked before the wrapped adapter, so they must differ from
        // its view types.
        if (headers.indexOfKey(viewType) >= 0) {
            return new WrappedViewHolder(this, headers.get(viewType));
        }

        if (footers.indexOfKey(viewType) >= 0) {
            return new WrappedViewHolder(this, footers.get(viewType));
        }

        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

}
