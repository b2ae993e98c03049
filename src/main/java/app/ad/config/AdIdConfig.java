/*
 * Immutable value describing one ad id entry: an enabled flag, source, priority, type, id string,
 * expiry setting, limit and optional native display settings. equals compares every field, and
 * hashCode folds the same fields with multiplier 31, so equal entries always hash alike.
 */
package app.ad.config;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdIdConfig {

    public final boolean enable;

    @NotNull
    public final String adSource;

    public final int priority;

    @NotNull
    public final String adType;

    @NotNull
    public final String id;

    /**
     * NativeAdLoadListener multiplies this by 1000 and adds it to the current millisecond time, so
     * a value of 3600 sets an expiry one hour after the load.
     */
    public final long expiredTime;

    public final int limitTime;

    @Nullable
    public final NativeAdConfig adControl;

    /**
     * Nothing is null-checked here even though the strings are annotated non-null. adControl is
     * the only field marked nullable.
     */
    public AdIdConfig(boolean enable, @NotNull String adSource, int priority, @NotNull String adType, @NotNull String id, long expiredTime, int limitTime, @Nullable NativeAdConfig adControl) {
        super();
        this.enable = enable;
        this.adSource = adSource;
        this.priority = priority;
        this.adType = adType;
        this.id = id;
        this.expiredTime = expiredTime;
        this.limitTime = limitTime;
        this.adControl = adControl;
    }

    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof AdIdConfig) {
                AdIdConfig o = (AdIdConfig) other;
                // The strings and adControl use null-tolerant equality, while the boolean, int and
                // long fields are compared with ==.
                return this.enable == o.enable && Intrinsics.areEqual(this.adSource, o.adSource) && this.priority == o.priority && Intrinsics.areEqual(this.adType, o.adType) && Intrinsics.areEqual(this.id, o.id) && this.expiredTime == o.expiredTime && this.limitTime == o.limitTime && Intrinsics.areEqual(this.adControl, o.adControl);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public int hashCode() {
        int result = (this.enable ? 1 : 0) * 31;
        String source = this.adSource;
        result = ((result + (source != null ? source.hashCode() : 0)) * 31 + this.priority) * 31;
        String type = this.adType;
        result = (result + (type != null ? type.hashCode() : 0)) * 31;
        String adId = this.id;
        result = (result + (adId != null ? adId.hashCode() : 0)) * 31;
        long expired = this.expiredTime;
        // The long is reduced to an int by XORing its high and low halves, as Long.hashCode does.
        // For example, 3600 has a zero high half and contributes exactly 3600.
        result = ((result + (int) (expired ^ expired >>> 32)) * 31 + this.limitTime) * 31;
        NativeAdConfig control = this.adControl;
        return result + (control != null ? control.hashCode() : 0);
    }

    @NotNull
    public String toString() {
        return "AdIdConfig(enable=" + this.enable + ", adSource=" + this.adSource + ", priority=" + this.priority + ", adType=" + this.adType + ", id=" + this.id + ", expiredTime=" + this.expiredTime + ", limitTime=" + this.limitTime + ", adControl=" + this.adControl + ")";
    }
}
