/*
 * Starts latency checks for a list of servers in a background coroutine on the global scope. The
 * check method is chosen once, when the class loads, from the test_method boolean in main config,
 * which defaults to ICMP. The TCP path first builds an empty task list, zeroed counters and a
 * result reporter, then launches the coroutine. The start method follows the Kotlin
 * default-argument pattern, where a bit mask decides which parameters fall back to defaults.
 */
package app.latency;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.GlobalScope;

import org.jetbrains.annotations.NotNull;

import app.config2.MainConfig;
import app.prefs.PreferenceStore;

/**
 * 延迟检测入口：按配置选择 ICMP 或 TCP 方式
 */
public final class PingLauncher2 {
    public static final PingLauncher2 INSTANCE = new PingLauncher2();
    public static long lastStartTime;
    public static final boolean useIcmp;

    public PingLauncher2() { //构造函数
    }

    static { //静态代码块,静态变量的初始化
        MainConfig config = MainConfig.INSTANCE;
        final PreferenceStore prefs = MainConfig.getInstance();
        // Read only in this static block, so later changes to the preference do not affect this
        // class after it loads.
        useIcmp = prefs.getBoolean("test_method", true);
    }

    public static void PingLauncher2_start(PingLauncher2 launcher, List servers, int maxWait, int parallel, Function1 callback, Function1 callback2, int mask) {
        // Bits 2, 4 and 8 reset maxWait and parallel to 1 and callback to null. For example, a
        // mask of 6 keeps the callback but forces both numbers to 1.
        if ((mask & 2) != 0) { //使用位运算符判断传入参数中的某些标志是否被设置
            maxWait = 1;
        }
        if ((mask & 4) != 0) {
            parallel = 1; //设置parallel的值为1
        }
        if ((mask & 8) != 0) {
            callback = null; //设置callback的值为null
        }
        lastStartTime = System.currentTimeMillis(); //记录开始时间
        if (useIcmp) {
            BuildersKt.launch(GlobalScope.INSTANCE, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new BatchPinger(maxWait, parallel, callback, servers, callback2));
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            ArrayList<Stoppable> arrayList = new ArrayList<>();
            int size = servers.size(); //服务器地址列表的大小
            // Both counters start at zero and are passed to the reporter together with the server
            // count.
            AtomicInteger reportedCount = new AtomicInteger(0);
            AtomicInteger completedCount = new AtomicInteger(0);
            PingCounter counter = new PingCounter();
            ResultReporter reporter = new ResultReporter(callback, reportedCount, size, completedCount);
            BuildersKt.launch(GlobalScope.INSTANCE, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new PingAllCoroutine(servers, arrayList, maxWait, parallel, reporter, counter, callback2));
        }
    }

    @NotNull
    public static String getProtocolName() {
        if (useIcmp) {
            return "icmp";
        } else {
            return "tcpping";
        }
    }
}
