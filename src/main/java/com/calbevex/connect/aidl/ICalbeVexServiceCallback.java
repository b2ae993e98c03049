/*
 * Defines the callback a service uses to report state changes, reward-time ticks and reward
 * expiry. asInterface picks between the local object and a CallbackProxy, and a Stub dispatches
 * codes 1 to 3 to the matching abstract methods.
 */
package com.calbevex.connect.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.service.binder.CallbackProxy;

public interface ICalbeVexServiceCallback extends IInterface {
    void rewardTimeElapses();

    void rewardTimeTick(long timeLeft, long threshold);

    void stateChanged(int state, String profileName);

    abstract class Stub extends Binder implements ICalbeVexServiceCallback {
        private static final String DESCRIPTOR = "com.calbevex.connect.aidl.ICalbeVexServiceCallback";
        public static final int UNSET_CODE = 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICalbeVexServiceCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // When queryLocalInterface yields an ICalbeVexServiceCallback, the binder lives in
            // this process and is returned directly, so calls skip parcelling. Otherwise every
            // call goes through a new CallbackProxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof ICalbeVexServiceCallback)) ? new CallbackProxy(iBinder) : (ICalbeVexServiceCallback) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is stateChanged, which reads an int and then a string; code 2 is
            // rewardTimeTick; code 3 is rewardTimeElapses. None of them writes anything to reply.
            if (code != 1) {
                if (code == 2) {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first long read becomes
                    // timeLeft and the second becomes threshold.
                    rewardTimeTick(data.readLong(), data.readLong());
                    return true;
                }else if (code==3){
                    data.enforceInterface(DESCRIPTOR);
                    rewardTimeElapses();
                    return true;
                } else if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                } else {
                    // interface descriptor query
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }else {
                data.enforceInterface(DESCRIPTOR);
                stateChanged(data.readInt(), data.readString());
                return true;
            }
        }
    }
}
