/*
 * Sorts three PingEntity values with delays 300, 99999 and 40 through PingComparator and checks
 * that the order is ascending by delay, so the smallest delay ends at index 0 and the largest at
 * index 2.
 */
package app.connect.ping.select;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class PingComparatorTest {
    @Test
    public void ordersByDelaySoTheFastestServerComesFirst() {
        List<PingEntity> list = new ArrayList<>();
        for (int delay : new int[] {300, 99999, 40}) {
            list.add(new PingEntity(null, "10.0.0." + delay, true, delay, 0));
        }
        Collections.sort(list, new PingComparator());
        assertEquals(40, list.get(0).delay);
        assertEquals(99999, list.get(2).delay);
    }
}
