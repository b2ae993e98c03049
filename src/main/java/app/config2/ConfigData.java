/*
 * Mutable holder for one entry's fields. Status starts as an empty string to match its non-null
 * annotation, while the other strings start null.
 */
package app.config2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConfigData {
    @Nullable
    public String address;
    public boolean enabled;
    @NotNull
    public String status;
    @Nullable
    public String code;
    @Nullable
    public String region;
    public boolean selected;
    @Nullable
    public String label;

    public ConfigData() {
        this.status = "";
    }

    public final void validate(@NotNull String value) {
    }
}
