/*
 * Static helpers that let Java callers use Kotlin stdlib, coroutines, Android resources and Java
 * serialization directly. Many methods are aliases: every dp conversion goes through dpToPxFloat
 * and every colour lookup through ContextCompat.getColor. The object-file helpers log errors and
 * return null or nothing instead of throwing. The permission helper splits results for
 * PermissionRequester or PermissionListener receivers.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * The app's shared helpers (lazy values, coroutine launch, dp and colour lookups, toasts, small
 * object files, permission checks), which the code imports under several placeholder names.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    public static <T> Lazy<T> lazy(LazyThreadSafetyMode mode, Function0<? extends T> initializer) {
        return LazyKt.lazy(mode, initializer);
    }

    /**
     * Without a mode, Kotlin uses SYNCHRONIZED, so initializer runs at most once across threads.
     */
    public static <T> Lazy<T> lazy(Function0<? extends T> initializer) {
        return LazyKt.lazy(initializer);
    }

    /** launch with the defaults picked by mask: bit 1 the context, bit 2 the start mode. */
    public static Job launch$default(CoroutineScope scope, CoroutineContext context, CoroutineStart start,
            Function2 block, int mask, Object marker) {
        // For example, mask 3 ignores both given values and uses EmptyCoroutineContext with
        // CoroutineStart.DEFAULT, while mask 0 uses both as passed; marker is ignored.
        return BuildersKt.launch(scope, (mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context,
                (mask & 2) != 0 ? CoroutineStart.DEFAULT : start, block);
    }

    public static Thread thread(boolean start, boolean daemon, ClassLoader loader, String name, int priority,
            Function0<Unit> block) {
        // The arguments go straight to Kotlin's thread(); with start true the thread is already
        // running when returned.
        return ThreadsKt.thread(start, daemon, loader, name, priority, block);
    }

    /** Throws the failure a Kotlin Result holds. */
    public static void checkResult(Object result) {
        // A success value passes through with no effect; only a Failure wrapper throws, with its
        // exception as the cause.
        if (result instanceof kotlin.Result.Failure) {
            throw new RuntimeException(((kotlin.Result.Failure) result).exception);
        }
    }

    public static int compareValues(int a, int b) {
        return Integer.compare(a, b);
    }

    public static int dpToPx(Context context, int dp) {
        // The cast truncates: 2 dp at density 1.75 gives 3.5 px, returned as 3.
        return (int) dpToPxFloat(context, dp);
    }

    public static float dpToPxFloat(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * resolveDpToPx, dp2px and dp2pxInt are aliases that give the same result as dpToPx.
     */
    public static int resolveDpToPx(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static float dp2px(Context context, float dp) {
        return dpToPxFloat(context, dp);
    }

    public static int dp2pxInt(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /**
     * sp also scales with the user's font size setting, and the result truncates as in dpToPx.
     */
    public static int sp2px(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * ContextCompat covers the API-level difference in colour lookup; getColorCompat and
     * resolveColor are aliases of this.
     */
    public static int getColor(Context context, int res) {
        return ContextCompat.getColor(context, res);
    }

    public static int getColorCompat(Context context, int res) {
        return getColor(context, res);
    }

    public static int resolveColor(Context context, int res) {
        return getColor(context, res);
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /** Shows the toast on the main thread, from any thread. */
    public static void toastMain(Context context, String text) {
        // A new main-looper Handler on each call; the toast appears later even when called on the
        // main thread.
        new Handler(Looper.getMainLooper()).post(() -> showToast(context, text, Toast.LENGTH_SHORT));
    }

    /** Runs block once the view has a size; at once when it has one already. */
    public static void doOnMeasured(Context context, View view, Function0<Unit> block) {
        // Only the measured width is checked, so a view measured at zero width also goes to post.
        if (view.getMeasuredWidth() > 0) {
            block.invoke();
        } else {
            view.post(block::invoke);
        }
    }

    /**
     * Errors, including a value that is not Serializable, are printed and swallowed, so the method
     * returns normally either way.
     */
    public static void writeObject(Object value, File file) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object readObject(File file) {
        // A missing file and any read or class error both return null, so callers cannot tell them
        // apart.
        if (!file.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Keeps the latest connection stats in file, where the usage report reads them. */
    public static void addCommonParams(Map<String, ?> params, File file) {
        writeObject(params, file);
    }

    public static Map<?, ?> readMap(File file) {
        Object value = readObject(file);
        return value instanceof Map ? (Map<?, ?>) value : null;
    }

    /**
     * Hands a permission result to its receiver: a requester re-checks what it asked for, a
     * listener gets the granted and the denied permissions.
     */
    public static void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults, Object receiver) {
        // A requester gets only the code and re-checks on its own; a receiver of neither type is
        // ignored.
        if (receiver instanceof app.permission.request.PermissionRequester) {
            ((app.permission.request.PermissionRequester<?>) receiver).dispatchResults(requestCode);
        } else if (receiver instanceof app.permission.request.PermissionListener) {
            java.util.List<String> granted = new java.util.ArrayList<>();
            java.util.List<String> denied = new java.util.ArrayList<>();
            // grantResults must be at least as long as permissions; for example, [CAMERA, MIC]
            // with [GRANTED, DENIED] gives granted [CAMERA] and denied [MIC].
            for (int i = 0; i < permissions.length; i++) {
                (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
            }
            app.permission.request.PermissionListener listener = (app.permission.request.PermissionListener) receiver;
            // An empty list is never delivered, so when everything is granted onPermissionsDenied
            // is not called.
            if (!granted.isEmpty()) listener.onPermissionsGranted(requestCode, granted);
            if (!denied.isEmpty()) listener.onPermissionsDenied(requestCode, denied);
        }
    }

    public static boolean hasPermissions(Activity activity, String... perms) {
        for (String perm : perms) {
            // Returns false at the first permission not granted; an empty list returns true.
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
