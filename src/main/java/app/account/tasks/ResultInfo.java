/*
 * Same shape as ResultArrayInfo but carries a JSON object; CountryIpListener reads country_code
 * and ip from that object.
 */
package app.account.tasks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class ResultInfo {
    public final int code;
    @NotNull
    public final String msg;
    @Nullable
    public final JSONObject result;

    public ResultInfo(int code, @NotNull String msg, @Nullable JSONObject result) {
        this.code = code;
        this.msg = msg;
        this.result = result;
    }

    public boolean equals(@Nullable Object o) {
        if (this != o) {
            if (o instanceof ResultInfo) {
                ResultInfo other = (ResultInfo) o;
                // JSONObject.equals is identity in org.json, so equal codes and messages still
                // differ unless both hold the same object or both are null.
                if (this.code == other.code && Intrinsics.areEqual(this.msg, other.msg) && Intrinsics.areEqual(this.result, other.result)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        // Example: code 1, msg "a" (hash 97) and no result give (31+97)*31 = 3968.
        int hash = this.code * 31;
        String msg = this.msg;
        hash = (hash + (msg != null ? msg.hashCode() : 0)) * 31;
        JSONObject result = this.result;
        return hash + (result != null ? result.hashCode() : 0);
    }

    @NotNull
    public String toString() {
        return "ResultInfo(code=" + this.code + ", msg=" + this.msg + ", result=" + this.result + ")";
    }
}
