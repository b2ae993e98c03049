/*
 * Client-side proxy for the tabs service. Each call packs its arguments into a fresh Parcel and
 * sends it over the held binder, using a transaction code from TabsService.Stub (3 for newSession,
 * 2 for warmup). It then reads back a status followed by an int, and any nonzero int means true.
 * Both parcels are recycled in finally blocks, so they go back to the pool even when transact or
 * readException throws.
 */
package app.customtabs.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.customtabs.callback.CallbackStub;

/**
 * Client-side proxy that forwards calls to a remote tabs service binder.
 */
public class PostMessageServiceProxy implements TabsService {

    private IBinder remote;

    public PostMessageServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public boolean newSession(TabsCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
            // The cast requires the callback to be a CallbackStub; any other TabsCallback throws
            // ClassCastException before transact is reached.
            data.writeStrongBinder((CallbackStub) callback);
            this.remote.transact(Stub.TRANSACTION_newSession, data, reply, 0);
            // readException rethrows here any exception the remote side wrote, so the result int
            // is only read after a clean reply.
            reply.readException();
            boolean ret = reply.readInt() != 0;
            return ret;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean warmup(long flags) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
            data.writeLong(flags);
            this.remote.transact(Stub.TRANSACTION_warmup, data, reply, 0);
            reply.readException();
            boolean ret = reply.readInt() != 0;
            return ret;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
