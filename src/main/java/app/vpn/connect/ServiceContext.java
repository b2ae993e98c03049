package app.vpn.connect;

import java.net.InetAddress;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Operations that the service state and its helpers call on the hosting service. Methods with a
 * trailing continuation argument are the suspending ones.
 */
public interface ServiceContext {

    void bindScope(@NotNull n1.a.e0 scope);

    @Nullable
    Object fetchConfig(@NotNull m1.k.b<? super m1.g> continuation);

    @NotNull
    ArrayList<String> buildCommand(@NotNull ArrayList<String> command);

    @Nullable
    Object reconnect(@NotNull m1.k.b<? super m1.g> continuation);

    @NotNull
    ServiceState getController();

    @NotNull
    CountdownNotification getNotifier();

    @Nullable
    Object resolveHost(@NotNull String host, @NotNull m1.k.b<? super InetAddress[]> continuation);

    @Nullable
    ProfileSession getProcess();

    @Nullable
    String getLogTag();

    void stopProcess();

    void reset();

    void disconnect();

    void setTag(@Nullable String tag);

    void setStatus(boolean enabled, @Nullable String message);

    void startVpn();
}
