package app.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Hashtable;
import java.util.concurrent.CopyOnWriteArrayList;

import m1.g;
import m1.n.a.p;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IntentBroadcaster {
    @Nullable
    public static MessageBroadcaster receiver = null;
    @NotNull
    public static final Hashtable<String, CopyOnWriteArrayList<p<Context, Intent, g>>> receivers = new Hashtable<String, CopyOnWriteArrayList<p<Context, Intent, g>>>();

    public static final IntentFilter filter = new IntentFilter();

    public static final IntentBroadcaster INSTANCE = new IntentBroadcaster();

    public static final void dispatch(IntentBroadcaster broadcaster, Context context, Intent intent) {
        CopyOnWriteArrayList<p<Context, Intent, g>> callbacks = receivers.get(intent.getAction());
        if(callbacks != null) {
            for(p<Context, Intent, g> callback : callbacks) {
                if(callback != null) {
                    callback.invoke(context, intent);
                }
            }
        }
    }

    @Nullable
    public final Boolean send(@NotNull Intent intent) {
        Boolean result = null;
        synchronized(IntentBroadcaster.class) {
            MessageBroadcaster current = IntentBroadcaster.receiver;
            if(current != null) {
                result = current.sendBroadcast(intent);
            }

            return result;
        }
    }

    public final void sendAction(@NotNull String action) {
        this.send(new Intent(action));
    }

    @Nullable
    public final synchronized Boolean unregister(@NotNull String action, @NotNull p<? super Context, ? super Intent, g> callback) {
        CopyOnWriteArrayList list = (CopyOnWriteArrayList)IntentBroadcaster.receivers.get(action);
        return list != null ? Boolean.valueOf(list.remove(callback)) : null;
    }

    public final synchronized void register(@NotNull String action, @NotNull p<? super Context, ? super Intent, g> callback) {
        CopyOnWriteArrayList list = (CopyOnWriteArrayList)IntentBroadcaster.receivers.get(action);
        if(list == null) {
            list = new CopyOnWriteArrayList();
            receivers.put(action, list);
        }

        list.add(callback);
    }

    public final void unregisterAll() {
        try {
            receivers.clear();
            synchronized(IntentBroadcaster.class) {
                MessageBroadcaster current = IntentBroadcaster.receiver;
                if(current != null) {
                    current.unregisterReceiver(new OnReceiveAltReference(INSTANCE));
                }

                receiver = null;
            }
        } catch(Exception ignored) {
        }

    }
}
