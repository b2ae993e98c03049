/*
 * Runs two unrelated click actions keyed by kind. Kind 0 navigates up from the DetailsFragment in
 * target through its NavController, and kind 1 calls fullScroll on the ScrollView in target.
 */
package unnamed;

import android.view.View;
import android.widget.ScrollView;

import calbevex.free.unblock.proxy.vpn.slide.log.DetailsFragment;

public final class ScrollClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ScrollClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                // The target must have the type its kind expects; otherwise the cast throws
                // ClassCastException on every click.
                androidx.navigation.fragment.NavHostFragment.findNavController((DetailsFragment) target).navigateUp();
                break;
            }
            case 1: {
                ((ScrollView) target).fullScroll(130);
                break;
            }
            default:
                throw null;
        }
    }
}
