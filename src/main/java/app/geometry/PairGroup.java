/*
 * Bundles int pairs with a stored total.
 */
package app.geometry;

public final class PairGroup {
    public final int total;

    public final IntPair[] pairs;

    public PairGroup(final int total, IntPair... pairs) {
        this.total = total;
        this.pairs = pairs;
    }

    /**
     * Adds only each pair's first value, wraps on int overflow, and returns 0 when there are no
     * pairs.
     */
    public int sum() {
        int sum = 0;

        for(IntPair pair : pairs) {
            sum += pair.first;
        }

        return sum;
    }
}
