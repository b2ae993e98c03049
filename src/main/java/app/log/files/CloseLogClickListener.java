/*
 * Closes the activity hosting the log fragment when the bound view is clicked. The fragment is
 * fixed at construction, and its activity is looked up again on each click.
 */
package app.log.files;

import android.app.Activity;
import android.view.View;

import calbevex.free.unblock.proxy.vpn.slide.log.LogFragment;

public final class CloseLogClickListener implements View.OnClickListener {
    public final LogFragment fragment;

    @Override
    public final void onClick(View view) {
        Activity activity = this.fragment.getActivity();

        // getActivity returns null once the fragment is detached, so a late click does nothing.
        if (activity != null) {
            activity.finish();
        }
    }

    public CloseLogClickListener(LogFragment logFragment) {
        this.fragment = logFragment;
    }
}
