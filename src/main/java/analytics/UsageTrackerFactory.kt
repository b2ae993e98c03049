/*
 * Supplies a new EventTracker each time it is invoked.
 */
package analytics

class UsageTrackerFactory : Function0<EventTracker> {
    override fun invoke(): EventTracker {
        return EventTracker()
    }
}
