/*
 * Keeps a static table from intent action to callbacks and relays intents through the one
 * MessageBroadcaster held in receiver. register and unregister edit the table, dispatch runs every
 * callback listed for an intent's action, and send forwards to the current receiver, yielding null
 * when none is set. register, unregister, send and the receiver reset in unregisterAll lock on the
 * class, while dispatch reads the table without that lock.
 */
package app.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Hashtable;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IntentBroadcaster {
    @Nullable
    public static MessageBroadcaster receiver = null;
    @NotNull
    public static final Hashtable<String, CopyOnWriteArrayList<Function2<Context, Intent, Unit>>> receivers = new Hashtable<String, CopyOnWriteArrayList<Function2<Context, Intent, Unit>>>();

    public static final IntentFilter filter = new IntentFilter();

    public static final IntentBroadcaster INSTANCE = new IntentBroadcaster();

    public static final void dispatch(IntentBroadcaster broadcaster, Context context, Intent intent) {
        // The intent needs an action, because Hashtable.get throws NullPointerException on a null
        // key; actions with no list do nothing.
        CopyOnWriteArrayList<Function2<Context, Intent, Unit>> callbacks = receivers.get(intent.getAction());
        if(callbacks != null) {
            // Iterating a CopyOnWriteArrayList walks a snapshot, so callbacks may register or
            // unregister during dispatch without ConcurrentModificationException.
            for(Function2<Context, Intent, Unit> callback : callbacks) {
                if(callback != null) {
                    callback.invoke(context, intent);
                }
            }
        }
    }

    @Nullable
    public static Boolean send(@NotNull Intent intent) {
        Boolean result = null;
        synchronized(IntentBroadcaster.class) {
            MessageBroadcaster current = IntentBroadcaster.receiver;
            if(current != null) {
                result = current.sendBroadcast(intent);
            }

            return result;
        }
    }

    public static void sendAction(@NotNull String action) {
        send(new Intent(action));
    }

    @Nullable
    public static synchronized Boolean unregister(@NotNull String action, @NotNull Function2<? super Context, ? super Intent, Unit> callback) {
        CopyOnWriteArrayList list = (CopyOnWriteArrayList)IntentBroadcaster.receivers.get(action);
        // Returns null when the action was never registered, otherwise whether one matching entry
        // was removed.
        return list != null ? Boolean.valueOf(list.remove(callback)) : null;
    }

    public static synchronized void register(@NotNull String action, @NotNull Function2<? super Context, ? super Intent, Unit> callback) {
        CopyOnWriteArrayList list = (CopyOnWriteArrayList)IntentBroadcaster.receivers.get(action);
        // Duplicates are kept, so a callback registered twice runs twice per dispatch and needs
        // two unregister calls.
        if(list == null) {
            list = new CopyOnWriteArrayList();
            receivers.put(action, list);
        }

        list.add(callback);
    }

    public final void unregisterAll() {
        try {
            // Exceptions from clearing or unregistering are swallowed, and receiver is set to null
            // only if unregistering did not throw.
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
