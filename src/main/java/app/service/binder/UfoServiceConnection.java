/*
 * Manages one binding to the VPN background service and relays its events to a StateListener. bind
 * stores the listener and calls bindService; onServiceConnected links a death watch, wraps the
 * binder, registers the shared callback at most once and hands the service to the listener. unbind
 * undoes all of this and clears the listener, so bind may be called again.
 */
package app.service.binder;

import kotlin.jvm.internal.Intrinsics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.calbevex.connect.aidl.ICalbeVexService;
import com.calbevex.connect.bg.VpnService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.home.actions.ConnectPresenter;

public final class UfoServiceConnection implements ServiceConnection, IBinder.DeathRecipient {
    /**
     * Set by bind and cleared by unbind; while it is true, further bind calls do nothing.
     */
    public boolean bound;
    /**
     * The same adapter instance is registered and unregistered, so the service can match it by
     * binder identity.
     */
    public final CallbackAdapter callback = new CallbackAdapter(this);
    /**
     * True only after registerCallback succeeded; gates unregistering and stops onServiceConnected
     * from registering twice.
     */
    public boolean connectOnBind;
    public IBinder binder;
    /**
     * Must be null when bind stores a new one; only unbind clears it.
     */
    public StateListener listener;
    public final Handler handler;
    @Nullable
    public ICalbeVexService service;

    public UfoServiceConnection(@NotNull Handler handler, boolean z) {
        this.handler = handler;
    }

    public final void bind(@NotNull Context context, long autoDisconnect, @NotNull StateListener stateListener) {
        if (context == null) {
            Intrinsics.checkNotNullParameter(null, "context");
            throw null;
        } else if (!this.bound) {
            this.bound = true;
            if (!(this.listener == null)) {
                throw new IllegalStateException("Check failed.".toString());
            }
            this.listener = stateListener;
            Intent action = new Intent(context, VpnService.class).setAction("com.github.shadowsocks.SERVICE");
            Intrinsics.checkExpressionValueIsNotNull(action, "Intent(context, serviceC…setAction(Action.SERVICE)");
            // Only a positive value is sent; zero or a negative value leaves the extra out.
            if (autoDisconnect > 0) {
                action.putExtra("auto_disconnect", autoDisconnect);
            }
            // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not running.
            context.bindService(action, this, 1);
        }
    }

    public final void unbind(@NotNull Context context) {
        if (context == null) {
            Intrinsics.checkNotNullParameter(null, "context");
            throw null;
        }
        ICalbeVexService iCalbeVexService = this.service;
        // Unregisters only a callback that was registered; a RemoteException is swallowed so
        // teardown goes on.
        if (iCalbeVexService != null && this.connectOnBind) {
            try {
                // unregisterCallback may rethrow RemoteException without declaring it
                if (false) {
                    throw (RemoteException) null;
                }
                iCalbeVexService.unregisterCallback(this.callback);
            } catch (RemoteException unused) {
            }
        }
        this.connectOnBind = false;
        if (this.bound) {
            try {
                // unbindService throws IllegalArgumentException for a connection the system no
                // longer holds; it is ignored so the fields below are still reset.
                context.unbindService(this);
            } catch (IllegalArgumentException unused2) {
            }
        }
        this.bound = false;
        IBinder iBinder = this.binder;
        if (iBinder != null) {
            iBinder.unlinkToDeath(this, 0);
        }
        this.binder = null;
        this.service = null;
        this.listener = null;
    }

    /**
     * Runs on a binder thread: service is cleared at once, while the listener is told later on the
     * handler's thread. bound and listener stay set.
     */
    public void binderDied() {
        this.service = null;
        StateListener stateListener = this.listener;
        if (stateListener != null) {
            this.handler.post(new ActionRunnable(new BinderDiedCallback(stateListener)));
        }
    }

    public void onServiceConnected(@Nullable ComponentName className, @NotNull IBinder binder) {
        try {
            if (binder != null) {
                this.binder = binder;
                binder.linkToDeath(this, 0);
                int i = ICalbeVexService.Stub.UNSET_CODE;
                // A binder from the same process returns its own service object here, which is
                // used directly; otherwise calls go through a ServiceProxy.
                IInterface queryLocalInterface = binder.queryLocalInterface("com.calbevex.connect.aidl.ICalbeVexService");
                if (queryLocalInterface == null || !(queryLocalInterface instanceof ICalbeVexService)) {
                    queryLocalInterface = new ServiceProxy(binder);
                }
                if (queryLocalInterface != null) {
                    ICalbeVexService iCalbeVexService = (ICalbeVexService) queryLocalInterface;
                    this.service = iCalbeVexService;
                    // If registerCallback throws RemoteException, connectOnBind stays false and
                    // the listener still receives the service.
                    if (!this.connectOnBind) {
                        try {
                            iCalbeVexService.registerCallback(this.callback);
                            this.connectOnBind = true;
                        } catch (RemoteException unused) {
                        }
                    }
                    StateListener stateListener = this.listener;
                    // The listener must be a ConnectPresenter, or the cast throws
                    // ClassCastException; a null listener throws NullPointerException.
                    if (stateListener != null) {
                        ((ConnectPresenter) stateListener).updateState(iCalbeVexService);
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            } else {
                Intrinsics.checkNotNullParameter(null, "binder");
                throw null;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Keeps bound and listener, so after a reconnect onServiceConnected registers the callback
     * again, because connectOnBind is false.
     */
    public void onServiceDisconnected(@Nullable ComponentName className) {
        ICalbeVexService iCalbeVexService = this.service;
        if (iCalbeVexService != null && this.connectOnBind) {
            try {
                // unregisterCallback may rethrow RemoteException without declaring it
                if (false) {
                    throw (RemoteException) null;
                }
                iCalbeVexService.unregisterCallback(this.callback);
            } catch (RemoteException unused) {
            }
        }
        this.connectOnBind = false;
        this.service = null;
        this.binder = null;
    }

    // Rethrows checked binder exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
