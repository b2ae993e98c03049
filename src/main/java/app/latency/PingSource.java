/*
 * Wraps one TcpConnectProbe reference that is fixed at construction.
 */
package app.latency;

public final class PingSource {
    public final TcpConnectProbe source;

    public PingSource(TcpConnectProbe source) {
        this.source = source;
    }
}
