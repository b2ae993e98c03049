/*
 * Wraps one of eight small deferred actions in a single Runnable, picked by the kind given at
 * construction. The target and extra fields carry the objects that action needs, and the types
 * they must have change with kind. Callers build an instance and hand it to something that runs it
 * later, as StartupRunnable does by posting kind 1 to a main-looper Handler. A kind outside 0 to 7
 * makes run throw a NullPointerException, since the default branch throws null.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.widget.ContentLoadingProgressBar;

import java.util.List;
import java.util.Objects;

import app.choose.listener.ResultListCallback;
import app.support.device.AppUtils;
import app.slide.callbacks.FeedbackEventHandler;
import app.account.tasks.LogoutRequestTask;
import app.account.tasks.MainThreadListener;
import app.crash.CrashHandler;
import app.net.masked.MaskedResponse;
import app.prefs.DefaultPrefs;
import app.prefs.PreferenceStore;
import app.prefs.ResultListener;
import app.common.ColorUtils;

import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity;

public final class CallbackRunnable implements Runnable {
    public final Object target;
    public final Object extra;
    /**
     * Because kind is final, one instance always performs the same action each time it runs.
     */
    public final int kind;

    public CallbackRunnable(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch(kind) {
            case 0: {
                // Kind 0 only null-checks the CrashHandler, then shows the text in extra as a
                // toast through the application context rather than an activity.
                Objects.requireNonNull((CrashHandler) target);
                Context applicationContext = com.gallarel.framework.DarkmagicApplication.getAppContext();
                ColorUtils.showToast(applicationContext, (String) this.extra, 0);
                break;
            }
            case 1: {
                // Kind 1 is posted by StartupRunnable after a version upgrade and hands the
                // listener the old_version value that StartupRunnable has just written, with 0 as
                // the fallback.
                final ResultListener listener = (ResultListener) extra;
                final DefaultPrefs prefs = (DefaultPrefs) target;
                Objects.requireNonNull(prefs);
                // mask 2: the stored default of the preference is used
                listener.onResult(prefs.getInt("old_version", 0));
                break;
            }
            case 2: {
                // Kind 2 resumes the coroutine with Unit through resumeUndispatched, so it
                // continues on the thread that runs this Runnable instead of being dispatched
                // again.
                final kotlinx.coroutines.CancellableContinuation<kotlin.Unit> producerScope = (kotlinx.coroutines.CancellableContinuation<kotlin.Unit>) extra;
                final kotlinx.coroutines.CoroutineDispatcher channel = (kotlinx.coroutines.CoroutineDispatcher) target;
                producerScope.resumeUndispatched(channel, kotlin.Unit.INSTANCE);
                break;
            }
            // Kind 3 calls the Function1 in target with extra as its only argument and discards
            // the return value.
            case 3: {
                ((kotlin.jvm.functions.Function1) target).invoke(this.extra);
                break;
            }
            case 4: {
                // Kind 4 gives the logout task's callback only the success flag of the response.
                // Using return instead of break changes nothing, because no code follows the
                // switch.
                final LogoutRequestTask task = (LogoutRequestTask) target;
                task.getCallback().invoke(((MaskedResponse) extra).isSuccessful());
                return;
            }
            case 5: {
                // Kind 5 passes the whole response to the receiver's callback and does nothing
                // when no callback is set.
                final MainThreadListener listener = (MainThreadListener) this.target;
                final kotlin.jvm.functions.Function1 callback = listener.receiver.getCallback();
                if (callback == null) break;
                callback.invoke((MaskedResponse) this.extra);
                break;
            }
            case 6: {
                // Kind 6 rebuilds the tree items from the list, replaces the adapter's items and
                // then notifies the adapter, so the list redraws with the new data. The owner's
                // isRefreshing flag is cleared last.
                final List nodes = AppUtils.createTreeItems((List) extra, null);
                final ResultListCallback callback = (ResultListCallback) target;
                callback.getOwner().adapter.getItemManager().setItems(nodes);
                callback.getOwner().adapter.notifyDataSetChanged();
                callback.getOwner().isRefreshing = false;
                break;
            }

            case 7: {
                final FeedbackEventHandler handler = (FeedbackEventHandler) target;
                final MaskedResponse response = (MaskedResponse) extra;
                // Kind 7 handles the feedback upload result. On failure it saves the draft and
                // shows a failure tip that includes the response code, for example "Feedback
                // Error: 500".
                if (response.isSuccessful()) {
                    FeedbackActivity.onUploadSuccess(handler.activity);
                } else {
                    handler.activity.saveDraft(false);
                    handler.activity.showTip(handler.activity.TYPE_FAILED, "Feedback Error: " + response.getCode(), handler.activity.errorInfo);
                }
                // The progress bar and loading layout are hidden and submitting is cleared on both
                // outcomes, so the form is not left in the submitting state.
                ContentLoadingProgressBar progressBar = handler.activity.progressBar;
                progressBar.hide();
                RelativeLayout layoutLoading = handler.activity.loadingLayout;
                layoutLoading.setVisibility(View.GONE);
                handler.activity.submitting = false;
                break;
            }

            default:
                throw null;
        }
    }
}
