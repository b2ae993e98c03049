/*
 * Base type for an ad slot holding a position, a limit, an expiry time and optional callbacks for
 * failure, load, show, close and click. Listeners call trackShow or trackClick. Each starts a
 * background coroutine with an AdEventTask for its event and returns the matching callback for the
 * caller to run.
 */
package app.ad.slot;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition;

/**
 * 代表一个广告位
 */
public abstract class AdSlot {

    /**
     * position is stored without a null check, and EmptySlot passes null here with a limit of 0.
     */
    public AdSlot(@NotNull AdPosition position, int limit) {
        this.position = position;
        this.limit = limit;
    }

    /**
     * 失败回调
     */
    @Nullable
    public Function1<? super String, kotlin.Unit> onFailed;

    /**
     * 加载回调
     */
    @Nullable
    public Function1<? super AdSlot, kotlin.Unit> onLoaded;

    /**
     * 展示回调
     */
    @Nullable
    public kotlin.jvm.functions.Function0<kotlin.Unit> onShow;

    /**
     * 关闭回调
     */
    @Nullable
    public kotlin.jvm.functions.Function0<kotlin.Unit> onClosed;

    /**
     * 点击回调
     */
    @Nullable
    public kotlin.jvm.functions.Function0<kotlin.Unit> onClick;

    /**
     * 广告位枚举
     */
    public final AdPosition position;

    public final int limit;

    /**
     * 记录加载的广告的过期时间
     */
    public long expireTime;

    /**
     * launch returns at once without waiting for the task. The returned onClick may be null, so
     * callers check it before invoking.
     */
    @Nullable
    public final kotlin.jvm.functions.Function0<kotlin.Unit> trackClick() {
        kotlinx.coroutines.BuildersKt.launch(
            kotlinx.coroutines.GlobalScope.INSTANCE,
            kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
            kotlinx.coroutines.CoroutineStart.DEFAULT,
            new AdEventTask(this, "click", null));
        return onClick;
    }

    /**
     * Works like trackClick but tags the task with the "show" event and returns onShow.
     */
    @Nullable
    public final kotlin.jvm.functions.Function0<kotlin.Unit> trackShow() {
        kotlinx.coroutines.BuildersKt.launch(
            kotlinx.coroutines.GlobalScope.INSTANCE,
            kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
            kotlinx.coroutines.CoroutineStart.DEFAULT,
            new AdEventTask(this, "show", null));
        return onShow;
    }
}
