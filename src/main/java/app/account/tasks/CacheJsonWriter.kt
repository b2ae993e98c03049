package app.account.tasks

import app.account.config.AccountConfig
import app.config2.MainConfig
import app.lifecycle.ServerConfig
import app.util.FileUtils
import java.io.File

object CacheJsonWriter {

    /**
     * Writes the configuration JSON to disk synchronously:
     *
     *  1. Delete the new config file if present
     *  2. Store the raw string into UserAccount.cachedIp
     *  3. Write it to the cached config file
     *  4. Save the current country under "cached_ss_list_country"
     */
    fun writeJsonCache(jsonString: String) {
        val fu = FileUtils

        /* delete new-config file if present */
        val newFile = File(ServerConfig.configNewPath)
        if (newFile.exists()) {
            fu.deleteRecursively(newFile)
        }

        /* store in account field */
        UserAccount.cachedIp = jsonString

        /* write to config cache file */
        fu.writeText(File(ServerConfig.configPath), jsonString, false)

        /* save current country */
        val prefs = AccountConfig.getPreferences()
        // currentLanguage is stored under this key; when it is null, nothing is written and any
        // earlier value stays.
        val country = MainConfig.getInstance().currentLanguage
        country?.let {
            prefs.putString("cached_ss_list_country", it)
        }
    }
}
