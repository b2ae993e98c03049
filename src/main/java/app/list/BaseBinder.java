/*
 * Binds data to a ListHost; subclasses define setItems, and refresh delegates to the host
 * adapter's refresh.
 */
package app.list;

import java.util.List;

import app.host.ListHost;

/**
 * 列表基础设置
 * data setter getter
 *
 */
public abstract class BaseBinder<T> {

    public ListHost<T> host;

    public BaseBinder(ListHost<T> host) {
        this.host = host;
    }

    public abstract void setItems(List<T> items);
    /**
     * 刷新
     */
    public void refresh() {
        host.adapter.refresh();
    }
}
