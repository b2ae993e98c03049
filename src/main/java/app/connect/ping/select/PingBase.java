/*
 * Each ping manager gets its own PingComparator, created when the manager is constructed.
 */
package app.connect.ping.select;

/**
 * Base of the ping managers; holds the delay comparator.
 */
public abstract class PingBase {
    public final PingComparator comparator = new PingComparator();
}
