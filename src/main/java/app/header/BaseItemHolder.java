/*
 * Abstract ListHost subtype that adds no members of its own.
 */
package app.header;

import app.host.ListHost;

public abstract class BaseItemHolder<T> extends ListHost<T> {
}
