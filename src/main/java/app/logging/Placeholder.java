/*
 * An empty marker type whose constructor ignores its argument, accepting null.
 */
package app.logging;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Placeholder {
    public Placeholder(DefaultConstructorMarker marker) {}
}
