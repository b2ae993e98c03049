/*
 * Gives hook methods for ad events whose default bodies do nothing, so subclasses override only
 * the ones they need.
 */
package app.ad.callback;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import app.ad.slot.AdSlot;

/**
 * 定义广告回调函数，可选择性实现。
 */
public abstract class AdCallbacks {
    /**
     * Even when not overridden, a null ad is rejected by Kotlin's null-parameter check.
     */
    public void onAdReady(@NotNull AdSlot ad) {
        if(ad== null) {
            Intrinsics.checkNotNullParameter(null, "ad");
            throw null;
        }
    }

    public void onAdShown() {
    }
}
