/*
 * Callback the post-message stub forwards to: a message with optional Bundle, or a channel-ready
 * signal.
 */
package app.customtabs.ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface TabsCallback extends IInterface
{
    void postMessage(String message, Bundle bundle) throws RemoteException;

    void onMessageChannelReady(Bundle bundle) throws RemoteException;
}
