/*
 * An Option holding one value, which may be null.
 */
package app.option;

public final class PresentOption<T> extends Option<T> {
    public final T value;

    public PresentOption(final T value) {
        super(false, null);
        this.value = value;
    }
}
