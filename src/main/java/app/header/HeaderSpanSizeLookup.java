package app.header;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * header 和 footer 占满一整行，其余 item 占一格
 */
public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final HeaderFooterAdapter adapter;
    public final GridLayoutManager layoutManager;

    public HeaderSpanSizeLookup(HeaderFooterAdapter adapter,
                                GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    /**
     * Headers and footers return layoutManager.getSpanCount() and all other positions return 1. For example, if
     * G is 3, a header takes 3 and each item takes 1.
     */
    @Override
    public int getSpanSize(int position) {
        boolean isHeaderOrFooter =
                adapter.isHeaderPosition(position)
                        || adapter.isFooterPosition(position);
        int spanCount = isHeaderOrFooter ? layoutManager.getSpanCount() : 1;
        return spanCount;
    }
}
