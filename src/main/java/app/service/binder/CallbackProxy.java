/*
 * Client-side proxy that turns each callback call into a one-way binder transaction on the remote
 * object. Each method writes the interface token and its arguments into a pooled Parcel and calls
 * transact with flag 1 (IBinder.FLAG_ONEWAY) and no reply parcel, so the caller does not wait and
 * no result or remote exception comes back. Transaction codes are fixed per method: 1 for
 * stateChanged, 2 for rewardTimeTick and 3 for rewardTimeElapses, and they must match the
 * receiving stub.
 */
package app.service.binder;

import android.os.IBinder;
import android.os.Parcel;

import com.calbevex.connect.aidl.ICalbeVexServiceCallback;

public class CallbackProxy implements ICalbeVexServiceCallback {
    public IBinder remote;

    public CallbackProxy(IBinder binder) {
        this.remote = binder;
    }

    public IBinder asBinder() {
        return this.remote;
    }

    @Override // com.calbevex.connect.aidl.ICalbeVexServiceCallback
    public void rewardTimeElapses() {
        try {
            Parcel _data = Parcel.obtain();
            try {
                // The token goes first so the receiving stub can check the interface before
                // reading any arguments.
                _data.writeInterfaceToken("com.calbevex.connect.aidl.ICalbeVexServiceCallback");
                if (!this.remote.transact(3, _data, null, 1)) {
                    int i = ICalbeVexServiceCallback.Stub.UNSET_CODE;
                }
            } finally {
                // Recycling in finally returns the parcel to the pool even when transact throws.
                _data.recycle();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override // com.calbevex.connect.aidl.ICalbeVexServiceCallback
    public void rewardTimeTick(long timeLeft, long threshold) {
        try {
            Parcel _data = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.calbevex.connect.aidl.ICalbeVexServiceCallback");
                // Write order must match the stub's read order: timeLeft first, then threshold.
                _data.writeLong(timeLeft);
                _data.writeLong(threshold);
                if (!this.remote.transact(2, _data, null, 1)) {
                    int i = ICalbeVexServiceCallback.Stub.UNSET_CODE;
                }
            } finally {
                _data.recycle();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override // com.calbevex.connect.aidl.ICalbeVexServiceCallback
    public void stateChanged(int state, String profileName) {
        try {
            Parcel _data = Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.calbevex.connect.aidl.ICalbeVexServiceCallback");
                // An int, then a nullable string; the stub must read them in this order.
                _data.writeInt(state);
                _data.writeString(profileName);
                if (!this.remote.transact(1, _data, null, 1)) {
                    int i = ICalbeVexServiceCallback.Stub.UNSET_CODE;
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
        // The cast is unchecked, so any Throwable passes through; the RuntimeException return type
        // only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
