/*
 * On click, hides the activity's pending view and fills tv_remaining_times with the remaining
 * watch count from TimeManager, formatted through the remaining_times_to_watch string.
 */
package app.home.actions;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import java.util.Arrays;

import calbevex.free.unblock.proxy.vpn.base.view.RtlTextView;
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity;

import wifisecurity.ufovpn.android.R;

public final class RemainingTimesListener implements View.OnClickListener {

    public final MainActivity activity;

    public RemainingTimesListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        View view2 = activity.pendingView;
        // pendingView must be set; a null view throws before the text is updated.
        if (view2 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        view2.setVisibility(View.GONE);
        int res = lib.connect.vpn.state.TimeManager.getInstance().getRemainingWatchTimes();
        // The cached view must be a non-null RtlTextView, or the cast or the check throws.
        RtlTextView textView = (RtlTextView) activity.findCachedView(R.id.tv_remaining_times);
        Intrinsics.checkExpressionValueIsNotNull(textView, "tv_remaining_times");
        String format = activity.getString(R.string.remaining_times_to_watch);
        Intrinsics.checkExpressionValueIsNotNull(format, "getString(R.string.remaining_times_to_watch)");
        // The count is the single format argument; with 3 remaining watches, the placeholder in
        // remaining_times_to_watch is filled with 3.
        textView.setText(String.format(format, Arrays.copyOf(new Object[]{Integer.valueOf(res)}, 1)));
    }
}
