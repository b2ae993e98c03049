/*
 * Holds two immutable int values, named first and second.
 */
package app.geometry;

public final class IntPair {
    public final int first;
    public final int second;

    public IntPair(final int first, final int second) {
        this.first = first;
        this.second = second;
    }
}
