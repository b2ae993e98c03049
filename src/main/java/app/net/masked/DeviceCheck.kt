/*
 * Reports whether a non-empty device_id is stored in "main_config"; a null id and an empty id both
 * count as unchecked.
 */
package app.net.masked

import app.ads.prefs.MainConfig

/** The device id every API request carries: checked once it is stored in "main_config". */
object DeviceCheck {
    @JvmStatic
    fun isChecked(): Boolean {
        return !MainConfig.getInstance().getString("device_id", null).isNullOrEmpty()
    }
}
