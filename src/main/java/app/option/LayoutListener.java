/*
 * Runs an action once, on the view's next global layout pass.
 */
package app.option;

import android.view.View;
import android.view.ViewTreeObserver;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;
    public final kotlin.jvm.functions.Function0 action;

    public LayoutListener(final View view, final kotlin.jvm.functions.Function0 action) {
        this.view = view;
        this.action = action;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself before invoking keeps the action one-shot, even if the action triggers
        // another layout.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        action.invoke();
    }
}
