package app.account.tasks

import app.config2.ProfileConfig as AccountConfig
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
        val fu = FileUtils.instance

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
        val prefs = AccountConfig.getInstance()
        // the country the list was fetched for (ServerListLoader compares it); when it is null,
        // nothing is written and any earlier value stays.
        val country = ServerConfig.getInstance().countryCode
        country?.let {
            prefs.putString("cached_ss_list_country", it)
        }
    }
}
