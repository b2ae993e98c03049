/*
 * Runnable that, on each run, sends message code 110 with "A" as its object to the handler after 5
 * seconds, then reposts itself for 30 seconds later, so once posted it repeats until removed from
 * that handler.
 */
package app.heartbeat;

import android.os.Handler;

public final class Heartbeat implements Runnable {
    public final Handler handler;

    public Heartbeat(Handler handler1) {
        handler = handler1;
    }

    @Override
    public void run() {
        android.os.Message message = android.os.Message.obtain();
        message.what = 110;
        message.obj = "A";
        handler.sendMessageDelayed(message, 5000L);
        handler.postDelayed(this, 30000L);
    }
}
