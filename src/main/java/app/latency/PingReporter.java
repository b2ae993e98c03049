/*
 * Forwards each entity produced by an asynchronous connect to the owning coroutine's ping
 * callback, tagged with the type string AIO.
 */
package app.latency;

import app.connect.ping.select.PingEntity;

/**
 * 把 AIO 方式得到的检测结果交给结果上报器
 */
public final class PingReporter {
    public final PingAllCoroutine context; //所属的检测协程

    public PingReporter(PingAllCoroutine context) {
        this.context = context;
    }

    public final void reportAio(PingEntity pingEntity) { //传递PingEntity对象给上报逻辑
        context.getPingCallback().report(pingEntity, "AIO");
    }
}
