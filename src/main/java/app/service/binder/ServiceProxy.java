/*
 * Client-side proxy for the service interface: each method marshals its arguments into a Parcel,
 * sends a binder transaction to the remote object and, except for unregisterCallback, waits for a
 * reply. Codes are fixed per method (1 getState, 2 getProfileName, 3 onUseRewardTime, 4
 * onStopClicked, 5 onDeliver, 6 registerCallback, 7 unregisterCallback) and must match the service
 * stub. Synchronous calls pass flag 0 and call readException before reading any result, so an
 * exception recorded by the remote side is rethrown here. Methods that do not declare
 * RemoteException rethrow it unchecked through sneakyThrow.
 */
package app.service.binder;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.calbevex.connect.aidl.ICalbeVexService;
import com.calbevex.connect.aidl.ICalbeVexServiceCallback;

public class ServiceProxy implements ICalbeVexService {
    /**
     * Binder of the service; asBinder returns it unchanged.
     */
    public IBinder remote;

    public ServiceProxy(IBinder binder) {
        this.remote = binder;
    }

    public IBinder asBinder() {
        return this.remote;
    }

    @Override // com.calbevex.connect.aidl.ICalbeVexService
    public String getProfileName() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.calbevex.connect.aidl.ICalbeVexService");
            // Flag 0 makes the call block until the remote side has written the reply parcel.
            if (!this.remote.transact(2, _data, _reply, 0)) {
                int i = ICalbeVexService.Stub.UNSET_CODE;
            }
            // Must come before readString: the reply starts with the exception header, and reading
            // the string first would misread it.
            _reply.readException();
            return _reply.readString();
        } finally {
            // Both parcels go back to the pool whether the call returns or throws.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override // com.calbevex.connect.aidl.ICalbeVexService
    public int getState() {
        try {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.calbevex.connect.aidl.ICalbeVexService");
                if (!this.remote.transact(1, _data, _reply, 0)) {
                    int i = ICalbeVexService.Stub.UNSET_CODE;
                }
                _reply.readException();
                return _reply.readInt();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override // com.calbevex.connect.aidl.ICalbeVexService
    public void onDeliver(String tag) {
        try {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.calbevex.connect.aidl.ICalbeVexService");
                // A null tag is written as a null string and is read back as null.
                _data.writeString(tag);
                if (!this.remote.transact(5, _data, _reply, 0)) {
                    int i = ICalbeVexService.Stub.UNSET_CODE;
                }
                _reply.readException();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override // com.calbevex.connect.aidl.ICalbeVexService
    public void onStopClicked() {
        try {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.calbevex.connect.aidl.ICalbeVexService");
                if (!this.remote.transact(4, _data, _reply, 0)) {
                    int i = ICalbeVexService.Stub.UNSET_CODE;
                }
                _reply.readException();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override // com.calbevex.connect.aidl.ICalbeVexService
    public void onUseRewardTime(boolean useWakeTime) {
        try {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.calbevex.connect.aidl.ICalbeVexService");
                // The layout carries the flag as an int, so true is sent as 1 and false as 0; the
                // stub must decode it as an int.
                _data.writeInt(useWakeTime ? 1 : 0);
                if (!this.remote.transact(3, _data, _reply, 0)) {
                    int i = ICalbeVexService.Stub.UNSET_CODE;
                }
                _reply.readException();
            } finally {
                _reply.recycle();
                _data.recycle();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override // com.calbevex.connect.aidl.ICalbeVexService
    public void registerCallback(ICalbeVexServiceCallback cb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.calbevex.connect.aidl.ICalbeVexService");
            IBinder iBinder = null;
            // Precondition: cb is null or a Stub; any other implementation fails this cast with
            // ClassCastException. Null writes a null binder.
            if (cb != null) {
                iBinder = (ICalbeVexServiceCallback.Stub) cb;
            }
            // Writes the callback's binder object itself, so the service holds a live reference it
            // can call back through, and unregistering must pass the same object.
            _data.writeStrongBinder(iBinder);
            if (!this.remote.transact(6, _data, _reply, 0)) {
                int i = ICalbeVexService.Stub.UNSET_CODE;
            }
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override // com.calbevex.connect.aidl.ICalbeVexService
    public void unregisterCallback(ICalbeVexServiceCallback cb) {
        try {
            Parcel _data = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.calbevex.connect.aidl.ICalbeVexService");
                IBinder iBinder = null;
                if (cb != null) {
                    iBinder = (ICalbeVexServiceCallback.Stub) cb;
                }
                _data.writeStrongBinder(iBinder);
                // Flag 1 (one-way) with no reply parcel: the call returns without waiting, and no
                // remote exception is reported back.
                if (!this.remote.transact(7, _data, null, 1)) {
                    int i = ICalbeVexService.Stub.UNSET_CODE;
                }
            } finally {
                _data.recycle();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked binder exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
