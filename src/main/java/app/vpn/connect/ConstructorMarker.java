/*
 * Placeholder type whose constructor accepts a marker argument and ignores it.
 */
package app.vpn.connect;

public final class ConstructorMarker {
    public ConstructorMarker(kotlin.jvm.internal.DefaultConstructorMarker marker) {
    }
}
