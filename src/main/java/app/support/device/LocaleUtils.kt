/*
 * Reads the locale that the app's resources are configured with, and switches that configuration
 * to a tag given as "language" or "language-COUNTRY". applyLanguage checks getCurrentLocale first,
 * so resources are updated only when the language or country differs.
 */
package app.support.device

import android.content.Context
import android.os.Build
import android.text.TextUtils
import java.util.Locale

object LocaleUtils {

    fun getCurrentLocale(context: Context): Locale {
        val config = context.getResources().getConfiguration()
        // API 24 and later keep a locale list whose first entry is the primary locale, while older
        // releases keep a single locale field.
        val sysLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.getLocales().get(0)
        } else {
            config.locale
        }
        return sysLocale
    }

    /**
     * @param languageCode "en" or "zh-CN"
     * @return Whether or not the Locale was changed.
     */
    fun applyLanguage(context: Context, languageCode: String): Boolean {
        if (TextUtils.isEmpty(languageCode)) return false
        val parts = languageCode.split("-")
        var newLanguage = ""
        var newCountry = ""
        if (parts.isNotEmpty()) {
            newLanguage = parts[0]
            // Only a two-part tag sets a country. "zh-CN" gives language "zh" and country "CN",
            // while "a-b-c" keeps language "a" with no country.
            if (parts.size == 2) {
                newCountry = parts[1].toUpperCase()
            }
        }
        val newLocale = Locale(newLanguage, newCountry)
        var changed = false
        val res = context.getResources()
        val config = res.getConfiguration()
        val currentLocale = getCurrentLocale(context)
        // Only language and country are compared, so a current "en_US" against the tag "en" still
        // counts as a change, because the countries "US" and "" differ.
        if (currentLocale.language != newLocale.language || currentLocale.country != newLocale.country) {
            config.setLocale(newLocale)
            res.updateConfiguration(config, res.getDisplayMetrics())
            changed = true
        }
        return changed
    }

}
