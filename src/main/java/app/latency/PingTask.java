/*
 * Holds the state for one asynchronous connect probe: the target entity, timeout, reporter, start
 * time and socket channel. Channel and startTime are assigned outside the constructor. stop closes
 * the channel and prints any IOException.
 */
package app.latency;

import android.os.Build;

import androidx.annotation.RequiresApi;

import app.connect.ping.select.PingEntity;

import java.io.IOException;
import java.nio.channels.AsynchronousSocketChannel;

/**
 * 基于 AsynchronousSocketChannel 的单次延迟检测任务
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class PingTask implements Stoppable {
    public AsynchronousSocketChannel channel;
    public PingEntity pingEntity; //检测目标
    public final PingReporter reporter; //延迟检测结果上报接口
    /**
     * The completion handler subtracts this from System.currentTimeMillis, so it holds a
     * millisecond timestamp.
     */
    public long startTime;
    public final int timeout; //延迟检测的超时时间

    //PingTask构造函数
    public PingTask(PingEntity pingEntity, int timeout, int count, int intervalMs, PingReporter reporter) {
        this.pingEntity = pingEntity; //将传递进来的PingEntity对象保存到类的成员变量中
        this.timeout = timeout;
        this.reporter = reporter; //将传递进来的PingReporter对象保存到类的成员变量中
    }

    @Override
    public void stop() {
        try { //异常处理
            this.channel.close(); //关闭Socket连接
        } catch (IOException e) {
            e.printStackTrace(); //打印异常信息
        }
    }
}
