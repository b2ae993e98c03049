/*
 * Server-side dispatcher for the post-message interface. onTransact checks the descriptor token,
 * then reads a callback binder and an optional Bundle from the incoming Parcel. It forwards them
 * to that callback's onMessageChannelReady or postMessage, not to this stub. Each Bundle is
 * preceded by an int flag where zero means null, so the reads must follow the sender's write order
 * exactly.
 */
package app.customtabs.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.customtabs.callback.CallbackStub;

public abstract class PostMessageServiceStub extends android.os.Binder implements IInterface {

    private static final String DESCRIPTOR =
            "android.support.customtabs.IPostMessageService";
    /**
     * Besides the descriptor query, only these two codes are handled; senders must use the same
     * numbering, or calls fall through to Binder's default handling.
     */
    static final int TRANSACTION_onMessageChannelReady = 2;
    static final int TRANSACTION_onPostMessage = 3;

    public PostMessageServiceStub() {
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
            case TRANSACTION_onMessageChannelReady:
                data.enforceInterface(DESCRIPTOR);
                // asInterface turns the binder into a TabsCallback, so the callback named by the
                // caller, not this stub, receives the call.
                TabsCallback target = CallbackStub.asInterface(data.readStrongBinder());
                android.os.Bundle extras;
                if (0 != data.readInt()) {
                    extras = android.os.Bundle.CREATOR.createFromParcel(data);
                } else {
                    extras = null;
                }
                target.onMessageChannelReady(extras);
                reply.writeNoException();
                return true;
            case TRANSACTION_onPostMessage:
                data.enforceInterface(DESCRIPTOR);
                TabsCallback callback = CallbackStub.asInterface(data.readStrongBinder());
                // The message string is read before the Bundle flag; swapping the reads would
                // misparse the rest of the parcel.
                String message = data.readString();
                android.os.Bundle bundle = null;
                if (0 != data.readInt()) {
                    bundle = (android.os.Bundle) android.os.Bundle.CREATOR.createFromParcel(data);
                }
                callback.postMessage(message, bundle);
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

}
