/*
 * Callback interface delivering a single int result to one method.
 */
package app.prefs;

public interface ResultListener {
    void onResult(final int result);
}
