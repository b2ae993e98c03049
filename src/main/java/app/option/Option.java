/*
 * Base of present and absent options; its constructor stores neither argument.
 */
package app.option;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Option<T> {

    public Option(final boolean empty, final DefaultConstructorMarker marker) {

    }
}
