/*
 * A ping target made of an address, an optional payload (PingManager stores the option info
 * there), and an accessibility flag and delay. The flag and delay are mutable, so they can change
 * after construction.
 */
package app.connect.ping.select;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

/**
 * ping实体。
 */
public final class PingEntity {
    @Nullable
    public final Object additional;
    @NotNull
    public final String address;
    public boolean isAccessible;
    public int delay;

    public PingEntity(@Nullable Object additional,
                      @NotNull String address, boolean isAccessible, int delay, int mask) {
        // set bits of mask select the default values
        if ((mask & 1) != 0) {
            additional = null;
        }
        // Bit 1 clears additional, bit 4 forces isAccessible to false and bit 8 sets delay to the
        // 99999 default. Bit 2 is not consulted, so address is always taken as passed.
        if ((mask & 4) != 0) {
            isAccessible = false;
        }
        if ((mask & 8) != 0) {
            delay = 99999;
        }
        this.additional = additional;
        this.address = address;
        this.isAccessible = isAccessible;
        this.delay = delay;
    }

    /**
     * True once delay differs from the 99999 default that mask bit 8 sets.
     */
    public final boolean hasDelay() {
        return this.delay != 99999;
    }

    public boolean equals(@Nullable Object o) {
        if (this != o) {
            if (o instanceof PingEntity) {
                PingEntity other = (PingEntity) o;
                if (Intrinsics.areEqual(this.additional, other.additional) && Intrinsics.areEqual(this.address, other.address) && this.isAccessible == other.isAccessible && this.delay == other.delay) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        Object additional = this.additional;
        int result = (additional != null ? additional.hashCode() : 0) * 31;
        String address = this.address;
        // isAccessible adds 1 or 0. isAccessible and delay are mutable yet take part in equals and
        // hashCode, so changing them changes the hash.
        result = (result + (address != null ? address.hashCode() : 0)) * 31 + (this.isAccessible ? 1 : 0);
        return result * 31 + this.delay;
    }

    @NotNull
    public String toString() {
        return "PingEntity(additional=" + this.additional + ", address=" + this.address + ", isAccessible=" + this.isAccessible + ", delay=" + this.delay + ")";
    }

}
