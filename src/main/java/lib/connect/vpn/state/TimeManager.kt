/*
 * Reads the reward seconds, the reward chances left and the connect time stamp straight from
 * AppPrefs on every call and keeps no state of its own, so each caller sees the latest stored
 * value.
 */
package lib.connect.vpn.state

import app.intents.AppPrefs

/** Reward time and connect time, read from AppPrefs. */
class TimeManager private constructor() {
    /** Reward seconds left. */
    fun getRemainingSeconds(): Int = AppPrefs.getInstance().getRewardTime()

    /** Reward videos the user may still watch. */
    fun getRemainingWatchTimes(): Int = AppPrefs.getInstance().getRewardChances()

    /** Time stamp (ms) at which the current connection was made. */
    fun getConnectedTime(): Long = AppPrefs.getInstance().connectTime

    companion object {
        /**
         * Built when the companion is first touched; every caller shares this one instance.
         */
        private val instance = TimeManager()

        @JvmStatic
        fun getInstance(): TimeManager = instance
    }
}
