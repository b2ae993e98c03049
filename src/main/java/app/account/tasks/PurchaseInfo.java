/*
 * Holds an order id together with a mutable result code and message, and compares by value over
 * all three fields.
 */
package app.account.tasks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseInfo {
    @NotNull
    public final String orderId;
    /**
     * code and msg are mutable yet feed equals and hashCode, so changing them after the object
     * sits in a hash-based collection stops it being found there.
     */
    public int code;
    @NotNull
    public String msg;

    public PurchaseInfo(@NotNull String orderId, int code, @NotNull String msg) {
        this.orderId = orderId;
        this.code = code;
        this.msg = msg;
    }

    public boolean equals(@Nullable Object o) {
        if (this != o) {
            if (o instanceof PurchaseInfo) {
                PurchaseInfo other = (PurchaseInfo) o;
                if (Intrinsics.areEqual(this.orderId, other.orderId) && this.code == other.code && Intrinsics.areEqual(this.msg, other.msg)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String text = this.orderId;
        // Example: orderId "a" (hash 97), code 2 and msg "b" (hash 98) give (97*31+2)*31+98 =
        // 93377.
        int result = (text != null ? text.hashCode() : 0) * 31 + this.code;
        text = this.msg;
        return result * 31 + (text != null ? text.hashCode() : 0);
    }

    @NotNull
    public String toString() {
        return "PurchaseInfo(orderID=" + this.orderId + ", code=" + this.code + ", msg=" + this.msg + ")";
    }
}
