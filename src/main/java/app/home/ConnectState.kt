/*
 * Holds one process-wide flag, exposed to Java as a static property.
 */
package app.home

/** Connect state shared across the home screen: whether the last connect used incentive time. */
object ConnectState {
    @JvmStatic
    var smart = false
}
