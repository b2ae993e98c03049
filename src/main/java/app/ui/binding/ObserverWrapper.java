/*
 * Adapts a Kotlin function to a LiveData Observer by invoking it with each changed value;
 * LiveDataFragment registers these.
 */
package app.ui.binding;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class ObserverWrapper<T> implements Observer<T> {

    public final Function1 block;

    public ObserverWrapper(Function1 function1) {
        this.block = function1;
    }

    @Override
    public void onChanged(T value) {
        block.invoke(value);
    }

}
