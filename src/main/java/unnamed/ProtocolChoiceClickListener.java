/*
 * Handles the two choices on the ad view of the ProtocolActivity passed as target. Both hide that
 * view and then call the one-argument callback, with false for kind 0 and true for kind 1. Any
 * other kind throws a NullPointerException.
 */
package unnamed;

import android.view.View;

import calbevex.free.unblock.proxy.vpn.slide.ProtocolActivity;

public final class ProtocolChoiceClickListener implements View.OnClickListener {
    public final Object callback;
    public final Object target;
    public final int kind;

    public ProtocolChoiceClickListener(int kind, Object target, Object callback) {
        this.kind = kind;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        switch(kind) {
            case 0: {
                View adView = ((ProtocolActivity) target).adView;
                // The view is hidden first, so it is already gone when the callback runs, even if
                // the callback throws.
                adView.setVisibility(View.GONE);
                ((kotlin.jvm.functions.Function1) callback).invoke(false);
                break;
            }
            case 1: {
                View adView = ((ProtocolActivity) target).adView;
                adView.setVisibility(View.GONE);
                ((kotlin.jvm.functions.Function1) callback).invoke(true);
                break;
            }
            default:
                throw null;
        }
    }
}
