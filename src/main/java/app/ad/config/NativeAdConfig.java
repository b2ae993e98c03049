/*
 * Immutable value with display and skip settings for a native ad: two floats, a skip time and
 * seven on/off flags. equals and hashCode both treat the floats through their bit patterns, so the
 * two methods stay consistent with each other.
 */
package app.ad.config;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NativeAdConfig {

    public final float isTopStyle;

    public final float skipRange;

    public final int skipTime;

    public final boolean skipAds;

    public final boolean iconEnable;

    public final boolean titleEnable;

    public final boolean descEnable;

    public final boolean imgEnable;

    public final boolean ctaEnable;

    public final boolean autoSkip;

    /**
     * Values are stored as given with no range checks, so a negative skipTime or a NaN skipRange
     * is accepted.
     */
    public NativeAdConfig(float isTopStyle, float skipRange, int skipTime, boolean skipAds, boolean iconEnable, boolean titleEnable, boolean descEnable, boolean imgEnable, boolean ctaEnable, boolean autoSkip) {
        super();
        this.isTopStyle = isTopStyle;
        this.skipRange = skipRange;
        this.skipTime = skipTime;
        this.skipAds = skipAds;
        this.iconEnable = iconEnable;
        this.titleEnable = titleEnable;
        this.descEnable = descEnable;
        this.imgEnable = imgEnable;
        this.ctaEnable = ctaEnable;
        this.autoSkip = autoSkip;
    }

    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof NativeAdConfig) {
                NativeAdConfig o = (NativeAdConfig) other;
                // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f,
                // unlike ==. This keeps equals in step with the floatToIntBits values used in
                // hashCode.
                return Float.compare(this.isTopStyle, o.isTopStyle) == 0 && Float.compare(this.skipRange, o.skipRange) == 0 && this.skipTime == o.skipTime && this.skipAds == o.skipAds && this.iconEnable == o.iconEnable && this.titleEnable == o.titleEnable && this.descEnable == o.descEnable && this.imgEnable == o.imgEnable && this.ctaEnable == o.ctaEnable && this.autoSkip == o.autoSkip;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public int hashCode() {
        // Each field is added and the sum multiplied by 31, with booleans counting as 1 or 0. Two
        // configs that differ only in autoSkip therefore hash exactly 1 apart.
        int result = Float.floatToIntBits(this.isTopStyle) * 31;
        result = ((result + Float.floatToIntBits(this.skipRange)) * 31 + this.skipTime) * 31;
        result = (result + (this.skipAds ? 1 : 0)) * 31;
        result = (result + (this.iconEnable ? 1 : 0)) * 31;
        result = (result + (this.titleEnable ? 1 : 0)) * 31;
        result = (result + (this.descEnable ? 1 : 0)) * 31;
        result = (result + (this.imgEnable ? 1 : 0)) * 31;
        result = (result + (this.ctaEnable ? 1 : 0)) * 31;
        return result + (this.autoSkip ? 1 : 0);
    }

    @NotNull
    public String toString() {
        return "NativeAdConfig(isTopStyle=" + this.isTopStyle + ", skipRange=" + this.skipRange + ", skipTime=" + this.skipTime + ", skipAds=" + this.skipAds + ", iconEnable=" + this.iconEnable + ", titleEnable=" + this.titleEnable + ", descEnable=" + this.descEnable + ", imgEnable=" + this.imgEnable + ", ctaEnable=" + this.ctaEnable + ", autoSkip=" + this.autoSkip + ")";
    }
}
