/*
 * Gives read access to the enhance-mode switch kept in the mode_prefs store, through one instance
 * built lazily on the first getInstance call; an unset switch reads as off.
 */
package lib.app.vpn.client.core.settings.prefs

import app.prefs.PreferenceStore

/**
 * Connection-mode settings: the enhance mode switch and whether free users may use it.
 */
class ModePrefs private constructor() : PreferenceStore("mode_prefs") {

    fun isEnhanceMode(): Boolean = getBoolean("enhance_mode", false)

    companion object {
        private val single by lazy { ModePrefs() }

        @JvmStatic
        fun getInstance(): ModePrefs = single
    }
}
