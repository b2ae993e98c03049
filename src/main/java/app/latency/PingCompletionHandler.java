/*
 * Finishes one asynchronous connect started for a PingTask. On success it stores the milliseconds
 * elapsed since the task's start time as the entity's delay. On failure the delay is left as it
 * was. In both cases the entity goes to the task's reporter, and the task's channel is closed if
 * it is set.
 */
package app.latency;

import java.io.IOException;
import java.nio.channels.AsynchronousSocketChannel;
import java.nio.channels.CompletionHandler;

/**
 * 异步连接完成处理器：成功时记录延迟，成功或失败都上报结果并关闭通道
 */
public class PingCompletionHandler implements CompletionHandler<Void, Object> {
    public final String tag;
    public final PingTask pingTask; //传递进来的PingTask对象，用于处理异步Socket连接完成之后的逻辑

    public PingCompletionHandler(PingTask pingTask, String tag) {
        this.pingTask = pingTask;
        this.tag = tag;
    }

    @Override
    public void completed(Void result, Object attachment) {
        // Casting to int truncates the difference: a start time of 1000 and completion at 1042
        // give a delay of 42.
        pingTask.pingEntity.delay = (int) (System.currentTimeMillis() - pingTask.startTime);
        pingTask.reporter.reportAio(pingTask.pingEntity);
        AsynchronousSocketChannel channel = pingTask.channel;
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void failed(Throwable exc, Object attachment) {
        PingTask pingTask = this.pingTask;
        exc.getMessage();
        pingTask.reporter.reportAio(pingTask.pingEntity);
        // Closing here in the failure path as well means each task's channel is released whatever
        // the outcome.
        AsynchronousSocketChannel channel = this.pingTask.channel;
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
