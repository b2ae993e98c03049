package app.ui.binding;

import m1.n.a.l;

/**
 * observeData wraps each block in a new instance of this class.
 */
public final class ObserverWrapper<T> {

    public final l block;

    public ObserverWrapper(l function1) {
        this.block = function1;
    }

}
