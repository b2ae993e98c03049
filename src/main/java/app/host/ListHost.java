/*
 * Pairs an abstract item source with a public, mutable adapter field that callers assign.
 */
package app.host;

import java.util.List;

import app.adapter.ItemAdapter;

/**
 * Holds a list's items and the adapter that shows them (the tree list's item manager).
 */
public abstract class ListHost<T> {
    public ItemAdapter adapter;

    public abstract List<T> items();
}
