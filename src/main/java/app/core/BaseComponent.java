package app.core;

import android.content.res.Configuration;

/**
 * A part hosted by DarkmagicCoreService: it follows the service's lifecycle, in ascending sort
 * order (a negative sort runs last). Every hook does nothing unless a subclass overrides it.
 */
public abstract class BaseComponent {
    public int sort = 0;

    public void onCreate() {
    }

    public void onStartCommand() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onDestroy() {
    }
}
