/*
 * When run, passes the captured flag and index to the onResult function of the dispatcher's owner,
 * which is looked up at run time rather than at construction.
 */
package app.account.tasks;

public final class CallbackRunnable2 implements Runnable {
    public final MainThreadDispatcher owner;
    public final boolean flag;
    public final int index;

    public final void run() {
        this.owner.getOwner().getOnResult().invoke(this.flag, this.index);
    }

    public CallbackRunnable2(MainThreadDispatcher owner, boolean flag, int index) {
        this.owner = owner;
        this.flag = flag;
        this.index = index;
    }
}
