/*
 * Writes each message to the file at ServerConfig.smartConfigPath through FileUtils, passing
 * false.
 */
package app.account.tasks

import app.lifecycle.ServerConfig
import app.util.FileUtils
import java.io.File

object LogWriter : (String) -> Unit {
    override fun invoke(msg: String) {
        val localFile = File(ServerConfig.smartConfigPath)
        FileUtils.instance.writeText(localFile, msg, false)
    }
}
