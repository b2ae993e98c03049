package app.ad.slot;

import m1.n.a.l;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition;

/**
 * 代表一个广告位
 */
public abstract class AdSlot {

    /**
     * Position is not checked here; EmptySlot passes null.
     */
    public AdSlot(@NotNull AdPosition position, int limit) {
        this.position = position;
        this.limit = limit;
    }

    /**
     * 失败回调
     */
    @Nullable
    public l<? super String, m1.g> onFailed;

    /**
     * 加载回调
     */
    @Nullable
    public l<? super AdSlot, m1.g> onLoaded;

    /**
     * 展示回调
     */
    @Nullable
    public m1.n.a.a<m1.g> onShow;

    /**
     * 关闭回调
     */
    @Nullable
    public m1.n.a.a<m1.g> onClosed;

    /**
     * 点击回调
     */
    @Nullable
    public m1.n.a.a<m1.g> onClick;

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
     * Hands an AdEventTask tagged "click" to k2, then returns onClick unrun; the listeners invoke
     * it when non-null.
     */
    @Nullable
    public final m1.n.a.a<m1.g> trackClick() {
        j1.d.b.c.a.k2(
            n1.a.d1.g,
            null,
            null,
            new AdEventTask(this, "click", null),
            3,
            null);
        return onClick;
    }

    /**
     * Same as trackClick, but tags the task "show" and returns onShow.
     */
    @Nullable
    public final m1.n.a.a<m1.g> trackShow() {
        j1.d.b.c.a.k2(
            n1.a.d1.g,
            null,
            null,
            new AdEventTask(this, "show", null),
            3,
            null);
        return onShow;
    }
}
