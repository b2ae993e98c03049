/*
 * A mutable pair of nullable strings: a verification id and a code.
 */
package app.auth.fallback;

import androidx.annotation.Nullable;

public final class PhoneCodeHolder {
    @Nullable
    public String verificationId;
    @Nullable
    public String code;
}
