/*
 * Holds a header or footer view created by HeaderFooterAdapter.onCreateViewHolder as a ViewHolder.
 */
package app.header;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * header 和 footer 视图使用的 ViewHolder
 */
public class WrappedViewHolder extends RecyclerView.ViewHolder {

    public WrappedViewHolder(HeaderFooterAdapter headerFooterAdapter,View view) {
        super(view);
    }
}
