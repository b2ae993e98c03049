/*
 * Supplies a new AdAnalytics instance on every invocation.
 */
package app.ad.analytics

internal class EventStatsFactory : Function0<AdAnalytics> {
    override fun invoke(): AdAnalytics {
        return AdAnalytics()
    }
}
