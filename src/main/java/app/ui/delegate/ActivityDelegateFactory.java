/*
 * Creates an activity's status-bar delegate by reflectively constructing a configured class,
 * trying the one-time class before the base class. Any reflection failure falls back to
 * ActivityDelegateImpl, as does having no class configured.
 */
package app.ui.delegate;

import android.app.Activity;

import com.gallarel.framework.ui.activity.ActivityDelegateImpl;

import java.lang.reflect.Constructor;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * 负责生成 ActivityDelegate
 */
public final class ActivityDelegateFactory {

    public ActivityDelegateFactory(DefaultConstructorMarker marker) {
    }

    @NotNull
    public final BaseStatusBarDelegate createDelegate(@NotNull Activity activity) {

        BaseStatusBarDelegate activityDelegate = null;

        Class delegateClass = BaseStatusBarDelegate.getOneTimeDelegateClass();
        if (delegateClass == null) {
            delegateClass = BaseStatusBarDelegate.getBaseDelegateClass();
        }
        // clearOneTimeDelegateClass runs in the finally block whenever a class was found, even if
        // construction failed.
        if (delegateClass != null) {
            try {
                // The class needs a public constructor taking exactly an Activity; otherwise
                // getConstructor throws NoSuchMethodException, which lands in the catch below.
                Constructor ctor = delegateClass.getConstructor((Class) Activity.class);
                Intrinsics.checkExpressionValueIsNotNull(ctor, "delegate.getConstructor(*parameterTypes)");
                // The result is cast to ActivityDelegateImpl, so a configured class of another
                // type throws ClassCastException and also takes the fallback.
                activityDelegate = (ActivityDelegateImpl) ctor.newInstance(new Activity[]{activity});
            } catch (Exception DefaultConstructorMarker) {
                activityDelegate = new ActivityDelegateImpl(activity);
            } finally {
                BaseStatusBarDelegate.clearOneTimeDelegateClass(null);
            }
        }
        if (activityDelegate == null) {
            activityDelegate = new ActivityDelegateImpl(activity);
        }
        return activityDelegate;
    }
}
