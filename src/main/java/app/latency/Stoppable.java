/*
 * Lets running ping tasks, such as PingTask and TcpPing, be stopped.
 */
package app.latency;

public interface Stoppable {
    void stop();
}
