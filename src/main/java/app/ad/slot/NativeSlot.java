/*
 * Abstract base for native ad slots that subclasses bind to views. attachView takes one ad view,
 * and attachViews takes an optional view plus a list of clickable views. The position is kept in
 * its own non-null field as well as in AdSlot.
 */
package app.ad.slot;

import android.view.View;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition;

public abstract class NativeSlot extends AdSlot {
    @NotNull
    public final AdPosition position;

    public NativeSlot(@NotNull AdPosition position, int limit) {
        super(position, limit);
        this.position = position;
    }

    public abstract void attachView(@NotNull View adView);
    public abstract void attachViews(@Nullable View clickableView, @NotNull List<? extends View> clickableViews);
}
