package app.header;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 包装另一个 Adapter，在其 item 前后显示 header 和 footer 视图。
 * header 和 footer 以 viewType 为键存放在 SparseArray 中。
 */
public class HeaderFooterAdapter extends RecyclerView.e<RecyclerView.w> {

    public RecyclerView.e wrappedAdapter;
    public SparseArray<View> headers;
    public SparseArray<View> footers;

    public HeaderFooterAdapter(RecyclerView.e wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        headers = new SparseArray<>();
        footers = new SparseArray<>();
    }

    @Override
    public int a() {
        // Positions run headers, then wrapped items, then footers. For example, 2 headers, 5 items
        // and 1 footer give 8 rows.
        return headers.size() + wrappedAdapter.a() + footers.size();
    }

    /**
     * Header and footer view types are their SparseArray keys, so they appear in ascending key
     * order.
     */
    @Override
    public int b(int position) {
        if (isHeaderPosition(position)) {
            return headers.keyAt(position);
        }

        if (isFooterPosition(position)) {
            // For example, with 2 headers and 5 items, position 7 maps to footer index 0.
            int adjustPosition = position - headers.size() - wrappedAdapter.a();
            return footers.keyAt(adjustPosition);
        } else {
            int adjustPosition = position - headers.size();
            return wrappedAdapter.b(adjustPosition);
        }
    }

    public final boolean isHeaderPosition(int position) {
        return position < headers.size();
    }

    public final boolean isFooterPosition(int position) {
        return position >= headers.size() + wrappedAdapter.a();
    }

    @Override
    public void e(RecyclerView.w holder, int position) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            // header 和 footer 无需绑定
            return;
        }

        int adjustPosition = position - headers.size();
        wrappedAdapter.e(holder, adjustPosition);
    }

    @Override
    public RecyclerView.w g(ViewGroup parent, int viewType) {
        // Header and footer keys are checked before the wrapped adapter, so they must differ from
        // its view types.
        if (headers.indexOfKey(viewType) >= 0) {
            return new WrappedViewHolder(this, headers.get(viewType));
        }

        if (footers.indexOfKey(viewType) >= 0) {
            return new WrappedViewHolder(this, footers.get(viewType));
        }

        return wrappedAdapter.g(parent, viewType);
    }

}
