package app.choose.adapter.item.callback;

/**
 * Marks a holder of the choose screen's activity.
 */
public interface ChooseActivityCallback {
}
