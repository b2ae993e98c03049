/*
 * Sorts ping results by delay, smallest first.
 */
package app.connect.ping.select;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Orders ping results by delay.
 */
public final class PingComparator implements Comparator<PingEntity> {
    @Override
    public int compare(PingEntity first, PingEntity second) {
        // A null on either side counts as equal. Unmeasured entries carry delay 99999, so they
        // sort after measured ones.
        return first != null && second != null ? Intrinsics.compare(first.delay, second.delay) : 0;
    }
}
