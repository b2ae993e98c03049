/*
 * Defines the service interface a client uses to query and steer a connection, plus a Stub that
 * casts itself to VpnServiceBinder and dispatches codes 1 to 7 to its methods. Codes 1 and 2
 * return the state int and the profile name string. Codes 3 to 5 pass in a boolean, nothing, or a
 * string. Codes 6 and 7 turn the incoming binder into an ICalbeVexServiceCallback and register or
 * unregister it.
 */
package com.calbevex.connect.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.vpn.connect.VpnServiceBinder;

public interface ICalbeVexService extends IInterface {
    String getProfileName() throws RemoteException;

    void onDeliver(String profileName);

    void onStopClicked();

    void onUseRewardTime(boolean useRewardTime);

    void registerCallback(ICalbeVexServiceCallback callback) throws RemoteException;

    void unregisterCallback(ICalbeVexServiceCallback callback);

    int getState();

    abstract class Stub extends Binder implements ICalbeVexService {
        /**
         * Callers must write this same token, because enforceInterface throws SecurityException
         * when the token in the parcel differs.
         */
        private static final String DESCRIPTOR = "com.calbevex.connect.aidl.ICalbeVexService";
        public static final int UNSET_CODE = 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override

        public IBinder asBinder() {
            return this;
        }

        @Override

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // interface descriptor query
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            String getProfileName;
            switch (code) {
                // The cast means only a VpnServiceBinder subclass can serve these transactions;
                // any other Stub subclass fails with ClassCastException.
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    int state = ((VpnServiceBinder) this).getState();
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    getProfileName = ((VpnServiceBinder) this).getProfileName();
                    reply.writeNoException();
                    reply.writeString(getProfileName);
                    return true;
                // Any nonzero int becomes true, so both 1 and, for example, 5 turn reward time on;
                // only 0 turns it off.
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    ((VpnServiceBinder) this).onUseRewardTime(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 4:
                    // A stop request only clears the binder's ticker flag.
                    data.enforceInterface(DESCRIPTOR);
                    ((VpnServiceBinder)this).onStopClicked();
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    ((VpnServiceBinder) this).onDeliver(data.readString());
                    reply.writeNoException();
                    return true;
                // asInterface returns null for a null binder, so registerCallback can receive
                // null. A binder from this process is passed through as is, and any other binder
                // arrives wrapped in a CallbackProxy.
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    ((VpnServiceBinder) this).registerCallback(ICalbeVexServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    ((VpnServiceBinder) this).unregisterCallback(ICalbeVexServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

    }
}
