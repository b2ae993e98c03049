/*
 * Remote callback list whose death hook casts the dead interface to the service callback type
 * before the default handling runs.
 */
package app.vpn.connect;

import android.os.IInterface;
import android.os.RemoteCallbackList;

import com.calbevex.connect.aidl.ICalbeVexServiceCallback;

public final class CallbackList extends RemoteCallbackList {
    @Override
    public void onCallbackDied(IInterface callback, Object cookie) {
        super.onCallbackDied((ICalbeVexServiceCallback) callback, cookie);
    }
}
