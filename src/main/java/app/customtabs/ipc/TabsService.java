/*
 * Declares the tabs service contract and its server-side Stub, whose onTransact unpacks each
 * incoming Parcel and hands the arguments to a CustomTabsService$a instance. Nullable Uri and
 * Bundle arguments arrive as an int flag followed, when nonzero, by the parcelled object, so the
 * read order must mirror the sender's write order. Callback binders are wrapped in a
 * CallbackWrapper before being passed on, except in newSession, which receives the TabsCallback
 * directly. Boolean results go back as 1 or 0 after writeNoException, matching the proxy's
 * nonzero-is-true read.
 */
package app.customtabs.ipc;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.browser.customtabs.CustomTabsService$a;

import app.customtabs.callback.CallbackStub;
import app.customtabs.callback.CallbackWrapper;

/**
 * An interface implemented by a Connection service to be used with Custom Tabs.
 */

public interface TabsService extends IInterface {
    boolean newSession(TabsCallback callback) throws RemoteException;

    boolean warmup(long flags) throws RemoteException;

    public abstract static class Stub extends Binder implements TabsService {

        private static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsService";
        public static final int UNSET_CODE = 0;

        /**
         * These values must match what the proxy sends; swapping them would route warmup flags
         * into the session path and the reverse.
         */
        static final int TRANSACTION_newSession = 3;
        static final int TRANSACTION_warmup = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // interface descriptor query
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_warmup:
                    data.enforceInterface(DESCRIPTOR);
                    // The cast requires the concrete Stub to be a CustomTabsService$a; any other
                    // subclass throws ClassCastException here. The flags long goes to this$0.h,
                    // and its boolean becomes the reply.
                    boolean warmedUp = ((CustomTabsService$a) this).this$0.h(data.readLong());
                    reply.writeNoException();
                    // writeNoException must come before the result int, because the client calls
                    // readException before readInt.
                    reply.writeInt(((Boolean)warmedUp)?1:0);
                    return true;

                case TRANSACTION_newSession:
                    data.enforceInterface(DESCRIPTOR);
                    // newSession is called on the CustomTabsService$a object itself with the
                    // callback as asInterface returned it, not on this$0.
                    boolean sessionCreated = ((CustomTabsService$a) this).newSession(CallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(((Boolean)sessionCreated)?1:0);
                    return true;

                // Code 4 reads, in order, a callback binder, an optional Uri, an optional Bundle
                // and then a typed list of Bundles. The list is read last, as the final argument
                // to this$0.b.
                case 4:
                    Uri uri;
                    Bundle extras;
                    data.enforceInterface("android.support.customtabs.ICustomTabsService");
                    TabsCallback callback = CallbackStub.asInterface(data.readStrongBinder());
                    if(data.readInt() != 0) {
                        uri = Uri.CREATOR.createFromParcel(data);
                    }
                    else {
                        uri = null;
                    }

                    if(data.readInt() != 0) {
                        extras = (Bundle)Bundle.CREATOR.createFromParcel(data);
                    }
                    else {
                        extras = null;
                    }

                    boolean result = ((CustomTabsService$a) this).this$0.b(new CallbackWrapper(callback), uri, extras, data.createTypedArrayList(Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(((Boolean)result)?1:0);
                    return true;

                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    String commandName = data.readString();
                    Bundle args = null;
                    if (data.readInt() != 0) {
                        args = (Bundle) Bundle.CREATOR.createFromParcel(data);
                    }
                    // args is reused to hold the returned Bundle. A null result is sent as a
                    // single 0; otherwise 1 is sent, then the Bundle written with flag 1,
                    // PARCELABLE_WRITE_RETURN_VALUE.
                    args = ((CustomTabsService$a) this).this$0.a(commandName, args);
                    reply.writeNoException();
                    if (args != null) {
                        reply.writeInt(1);
                        args.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;

                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    // callback, uri, extras and result are declared in case 4 but share the switch
                    // block's scope. Each later case assigns them before reading, so no value
                    // carries over between transactions.
                    callback = CallbackStub.asInterface(data.readStrongBinder());
                    if(data.readInt() != 0) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    }
                    else {
                        extras = null;
                    }

                    result = ((CustomTabsService$a) this).this$0.f(new CallbackWrapper(callback), extras);
                    reply.writeNoException();
                    reply.writeInt(((Boolean)result)?1:0);
                    return true;

                case 7:
                    data.enforceInterface("android.support.customtabs.ICustomTabsService");
                    callback = CallbackStub.asInterface(data.readStrongBinder());
                    if(data.readInt() != 0) {
                        uri = Uri.CREATOR.createFromParcel(data);
                    }
                    else {
                        uri = null;
                    }

                    result = ((CustomTabsService$a) this).this$0.e(new CallbackWrapper(callback), uri);
                    reply.writeNoException();
                    reply.writeInt(((Boolean)result)?1:0);
                    return true;


                case 8:
                    data.enforceInterface("android.support.customtabs.ICustomTabsService");
                    callback = CallbackStub.asInterface(data.readStrongBinder());
                    String message = data.readString();
                    if(data.readInt() != 0) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    }
                    else {
                        extras = null;
                    }

                    // Unlike the other cases, this$0.d returns an int, which is written back
                    // unchanged rather than as 1 or 0.
                    int messageResult = ((CustomTabsService$a) this).this$0.d(new CallbackWrapper(callback), message, extras);
                    reply.writeNoException();
                    reply.writeInt(messageResult);
                    return true;

                case 9:
                    data.enforceInterface("android.support.customtabs.ICustomTabsService");
                    callback = CallbackStub.asInterface(data.readStrongBinder());
                    // The type int sits between the callback binder and the Uri flag; moving this
                    // read would shift every later field.
                    int type = data.readInt();
                    if(data.readInt() != 0) {
                        uri = Uri.CREATOR.createFromParcel(data);
                    }
                    else {
                        uri = null;
                    }

                    if(data.readInt() != 0) {
                        extras = Bundle.CREATOR.createFromParcel(data);
                    }
                    else {
                        extras = null;
                    }

                    result = ((CustomTabsService$a) this).this$0.g(new CallbackWrapper(callback), type, uri, extras);
                    reply.writeNoException();
                    reply.writeInt(((Boolean)result)?1:0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }


    }
}
