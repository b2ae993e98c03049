/*
 * A singleton that performs two account actions. disconnectWithNotice broadcasts a stopped VPN
 * status and then shows a delayed notice, or runs the callback at once if nothing is connected.
 * updateUserType stores the user's tier and reacts when it moves between free and pro. The shared
 * refreshPending flag is raised on each such change so other code can pick it up later.
 */
package app.account.ui;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import analytics.EventTracker;
import app.config2.ProfileConfig;
import app.intents.AppState;

public final class DisconnectHelper {

    public static final DisconnectHelper instance = new DisconnectHelper();

    /**
     * Set to true on every pro-status change. This class never clears it. AtomicBoolean lets other
     * threads read and reset it.
     */
    @NotNull
    public static final AtomicBoolean refreshPending = new AtomicBoolean(false);

    public final void disconnectWithNotice(@NotNull Context context, @Nullable kotlin.jvm.functions.Function0<kotlin.Unit> onFinish) {
        // When nothing is connected there is nothing to announce, so onFinish runs at once on the
        // calling thread.
        if (!AppState.INSTANCE.isConnected()) {
            if (onFinish != null) {
                onFinish.invoke();
            }

        } else {
            AppState.INSTANCE.broadcastVpnStatus(false);
            // Posting to the main looper builds the dialog on the UI thread whatever thread calls
            // this. The notice appears 500 ms after the status broadcast.
            Handler handler = new Handler(Looper.getMainLooper());
            DelayedNoticeRunnable noticeRunnable = new DelayedNoticeRunnable(context, onFinish);
            handler.postDelayed(noticeRunnable, 500L);
        }
    }

    public final boolean updateUserType(@Nullable String userType) {
        MainConfig companion = MainConfig.companion;
        boolean oldIsPro = MainConfig.getInstance().isPro();
        // Only "purchase" and "charge" count as pro. Any other value, including null, means free.
        boolean currentIsPro = Intrinsics.areEqual(userType, "purchase") || Intrinsics.areEqual(userType, "charge");
        MainConfig config = MainConfig.getInstance();
        config.putString2("user_type", userType);
        if (Intrinsics.areEqual(userType, "purchase") || Intrinsics.areEqual(userType, "charge")) {
            currentIsPro = true;
        }

        // config.isPro() is read before is_pro is overwritten below, so it still reports the old
        // status. When a pro user becomes free, the kill switch is turned off.
        if (!currentIsPro && config.isPro()) {
            config.putBoolean2("kill_switch", false);
        }

        config.putBoolean2("is_pro", currentIsPro);
        boolean hasChaned = oldIsPro != currentIsPro;
        // Example: the user was pro and the new type is "free". The flag is set, the saved profile
        // city is cleared, the user properties are reapplied and the method returns true. If the
        // tier is unchanged, only user_type and is_pro are written and it returns false.
        if (oldIsPro != currentIsPro) {
            refreshPending.set(true);
            ProfileConfig profileConfig = ProfileConfig.INSTANCE;
            profileConfig.getInstance().putString2("current_profile_city", null);
            EventTracker tracker = EventTracker.INSTANCE;
            EventTracker.getInstance().applyUserProperties();
        }

        return hasChaned;
    }
}
