/*
 * Singleton preference store over "main_config" for home-screen values. Plain reads go straight to
 * the store, while the active-day count is delegated to another config singleton.
 */
package app.home.config

import app.prefs.PreferenceStore

/**
 * Home-screen settings: the operate (invite) page config and the gift switch, plus the active-day
 * count kept by app.ads.prefs.MainConfig.
 */
class HomeConfig private constructor() : PreferenceStore("main_config") {

    fun getActiveDays(): Int = app.ads.prefs.MainConfig.getInstance().getDaysSinceFirstUse()

    fun getValue(key: String, def: String?): String? = getString(key, def)

    companion object {
        // Created on the first getInstance call; lazy's default mode synchronizes that creation
        // across threads.
        private val single by lazy { HomeConfig() }

        @JvmStatic
        fun getInstance(): HomeConfig = single
    }
}
