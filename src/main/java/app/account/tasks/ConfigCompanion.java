/*
 * Empty holder whose constructor does nothing; ProxyConfig creates its only instance during static
 * initialization.
 */
package app.account.tasks;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ConfigCompanion {
    public ConfigCompanion(DefaultConstructorMarker marker) {
    }
}
