package app.logging;

import m1.n.b.e;

public final class Placeholder {
    public Placeholder(e marker) {}
}
