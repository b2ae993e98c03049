package app.service.binder;

public final class ActionRunnable implements Runnable {
    public final m1.n.a.a action;

    public ActionRunnable(m1.n.a.a aVar) {
        this.action = aVar;
    }

    /**
     * Posted to the connection's handler, so the action runs on that handler's thread.
     */
    public final void run() {
        m1.n.b.g.b(this.action.invoke(), "invoke(...)");
    }
}
