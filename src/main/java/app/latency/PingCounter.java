/*
 * Has no members. A fresh instance is created for each TCP ping run.
 */
package app.latency;

public final class PingCounter {
}
