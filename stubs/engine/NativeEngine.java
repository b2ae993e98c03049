/*
 * Stand-in for the VPN engine (the native libmpp.so and libss-local.so, which can't be had here).
 * The service's process launcher starts it in-process in place of those binaries, with their
 * command lines: "-l <port>" (ss-local) makes it serve plain SOCKS5 CONNECT on that local port,
 * connecting directly; each "-b|-e|-d host:lport:rport[...]" (libmpp) makes it forward local port
 * lport to host:rport as plain TCP. It runs until destroyed and then exits with code 0.
 */
package engine;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class NativeEngine extends Process {
    private final List<ServerSocket> servers = new ArrayList<>();
    private final CountDownLatch done = new CountDownLatch(1);

    public static Process start(List<String> cmd) throws IOException {
        NativeEngine engine = new NativeEngine();
        try {
            for (int i = 1; i < cmd.size() - 1; i++) {
                String flag = cmd.get(i);
                if (flag.equals("-l")) {
                    engine.serve(Integer.parseInt(cmd.get(i + 1)), null, 0);
                } else if ((flag.equals("-b") || flag.equals("-e") || flag.equals("-d")) && cmd.get(i + 1).contains(":")) {
                    String[] spec = cmd.get(i + 1).split(":");
                    engine.serve(Integer.parseInt(spec[1]), spec[0], Integer.parseInt(spec[2]));
                }
            }
        } catch (IOException e) {
            engine.destroy();
            throw e;
        }
        return engine;
    }

    private void serve(int port, String host, int remotePort) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        servers.add(server);
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    new Thread(() -> handle(client, host, remotePort)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "engine-" + port);
        accept.setDaemon(true);
        accept.start();
    }

    private static void handle(Socket client, String host, int remotePort) {
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            Socket remote;
            if (host != null) {
                remote = new Socket(host, remotePort);
            } else {
                // SOCKS5: greeting, then a CONNECT request; only "no authentication" is offered.
                DataInputStream data = new DataInputStream(in);
                data.readUnsignedByte();
                data.skipBytes(data.readUnsignedByte());
                out.write(new byte[]{5, 0});
                data.readUnsignedByte();
                int command = data.readUnsignedByte();
                data.readUnsignedByte();
                int type = data.readUnsignedByte();
                String target;
                if (type == 1 || type == 4) {
                    byte[] address = new byte[type == 1 ? 4 : 16];
                    data.readFully(address);
                    target = InetAddress.getByAddress(address).getHostAddress();
                } else {
                    byte[] name = new byte[data.readUnsignedByte()];
                    data.readFully(name);
                    target = new String(name, "US-ASCII");
                }
                int port = data.readUnsignedShort();
                if (command != 1) {
                    out.write(new byte[]{5, 7, 0, 1, 0, 0, 0, 0, 0, 0});
                    client.close();
                    return;
                }
                try {
                    remote = new Socket(target, port);
                } catch (IOException e) {
                    out.write(new byte[]{5, 5, 0, 1, 0, 0, 0, 0, 0, 0});
                    client.close();
                    return;
                }
                out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
            }
            Socket upstream = remote;
            new Thread(() -> pipe(client, upstream)).start();
            pipe(upstream, client);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException ignored) {
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public OutputStream getOutputStream() {
        return OutputStream.nullOutputStream();
    }

    @Override
    public InputStream getInputStream() {
        // Always empty, as is the error stream, so nothing the real binaries would print ever
        // reaches a reader of the process output.
        return new ByteArrayInputStream(new byte[0]);
    }

    @Override
    public InputStream getErrorStream() {
        return new ByteArrayInputStream(new byte[0]);
    }

    @Override
    public int waitFor() throws InterruptedException {
        done.await();
        // Always 0, while on Unix a real process ended by destroy() reports 143, having been
        // killed by SIGTERM.
        return 0;
    }

    @Override
    public int exitValue() {
        if (done.getCount() > 0) throw new IllegalThreadStateException("running");
        return 0;
    }

    @Override
    public void destroy() {
        // Only the listening sockets close here, so connections already accepted keep piping,
        // while killing a real process closes all of its sockets.
        for (ServerSocket server : servers) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
        }
        done.countDown();
    }
}
