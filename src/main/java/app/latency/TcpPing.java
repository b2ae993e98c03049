package app.latency;

import java.io.IOException;
import java.net.Socket;

import app.connect.ping.select.PingEntity;

/**
 * 基于 Socket 的 TCP 延迟检测任务
 */
public final class TcpPing implements Stoppable {
    public final int count; //连接次数
    public final PingSource context; //传递ping检测的上下文
    public PingEntity pingEntity;
    public String address; //目标服务器
    public final int timeoutSeconds; //超时时间（秒）
    public final int port; //目标端口
    public PingCounter counter;
    public boolean stopped; //标记，是否停止ping检测
    public Socket socket;

    /**
     * port, count and timeoutSeconds are stored as given, with no range check.
     */
    public TcpPing(PingEntity entity, int port, int count, int timeoutSeconds, PingCounter pingCounter, PingSource pingSource) {
        this.pingEntity = null;
        this.socket = null;
        this.pingEntity = entity;
        this.port = port;
        this.count = count;
        this.timeoutSeconds = timeoutSeconds;
        this.context = pingSource;
        this.counter = pingCounter;
    }

    @Override
    public void stop() {
        // The flag is set first; the socket is closed only if one exists, so stop works before any
        // connect.
        this.stopped = true;
        Socket socket2 = this.socket;
        if (socket2 != null) {//检查 socket 是否为非空
            try {
                socket2.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
