package app.option;

import m1.n.b.e;

public abstract class Option<T> {

    public Option(final boolean empty, final e marker) {

    }
}
