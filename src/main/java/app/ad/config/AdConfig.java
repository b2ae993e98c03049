/*
 * Immutable value holding the show and click limits and the candidate ad ids for one ad position.
 * equals, hashCode and toString cover all six fields. Two configs match only when the position,
 * every limit and the id list all match, with the list's AdIdConfig entries compared in order.
 */
package app.ad.config;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition;

public final class AdConfig {

    @NotNull
    public final AdPosition adPosition;

    public final int allShowLimit;

    public final int allClickLimit;

    public final int showLimit;

    public final int clickLimit;

    @NotNull
    public final ArrayList<AdIdConfig> idList;

    /**
     * Only adPosition is null-checked. idList is kept as the same list reference that was passed
     * in, so later changes to that list show up in this config's equality and hash.
     */
    public AdConfig(@NotNull AdPosition adPosition, int allShowLimit, int allClickLimit, int showLimit, int clickLimit, @NotNull ArrayList<AdIdConfig> idList) {
        if(adPosition== null) {
            Intrinsics.checkNotNullParameter(null, "adPosition");
            throw null;
        }

        this.adPosition = adPosition;
        this.allShowLimit = allShowLimit;
        this.allClickLimit = allClickLimit;
        this.showLimit = showLimit;
        this.clickLimit = clickLimit;
        this.idList = idList;
    }

    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof AdConfig) {
                AdConfig o = (AdConfig) other;
                // Objects are compared with null-tolerant equality and the int limits directly, so
                // swapping, for example, showLimit and clickLimit makes the configs unequal.
                return Intrinsics.areEqual( this.adPosition, o.adPosition) && this.allShowLimit == o.allShowLimit && this.allClickLimit == o.allClickLimit && this.showLimit == o.showLimit && this.clickLimit == o.clickLimit && Intrinsics.areEqual( this.idList, o.idList);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public int hashCode() {
        AdPosition position = this.adPosition;
        // Folds the fields in declaration order with multiplier 31. A null position or list would
        // add 0, though the constructor already rejects a null position.
        int result = (((((position != null ? position.hashCode() : 0) * 31 + this.allShowLimit) * 31 + this.allClickLimit) * 31 + this.showLimit) * 31 + this.clickLimit) * 31;
        ArrayList<AdIdConfig> ids = this.idList;
        return result + (ids != null ? ids.hashCode() : 0);
    }

    @NotNull
    public String toString() {
        return "AdConfig(adPosition=" + this.adPosition + ", allShowLimit=" + this.allShowLimit + ", allClickLimit=" + this.allClickLimit + ", showLimit=" + this.showLimit + ", clickLimit=" + this.clickLimit + ", idList=" + this.idList + ")";
    }
}
