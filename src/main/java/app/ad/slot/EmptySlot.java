/*
 * Abstract slot base that gives AdSlot no position and a limit of 0.
 */
package app.ad.slot;

public abstract class EmptySlot extends AdSlot {

    protected EmptySlot() {
        super(null, 0);
    }

}
