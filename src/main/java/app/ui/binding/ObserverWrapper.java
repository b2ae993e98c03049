package app.ui.binding;

import kotlin.jvm.functions.Function1;

/**
 * observeData wraps each block in a new instance of this class.
 */
public final class ObserverWrapper<T> {

    public final Function1 block;

    public ObserverWrapper(Function1 function1) {
        this.block = function1;
    }

}
