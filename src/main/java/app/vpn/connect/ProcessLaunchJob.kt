/*
 * Starts native processes for a list of server profiles. Mapped profiles are joined into one
 * libmpp command. The first profile in mode A or B becomes the libss-local config, and any further
 * ones go into its port_password map. onDone(true) is called after launching, or at once when no
 * profile is in mode A or B.
 */
package app.vpn.connect

import app.intents.AppState
import app.intents.ServerProfile
import app.util.FastOpenSupport
import kotlinx.coroutines.delay
import org.json.JSONObject
import vpn.acl.AclFiles
import vpn.acl.AclPatterns
import java.io.File

class ProcessLaunchJob(
    val manager: ProfileStore,
    private val profileList: List<ServerProfile>,
    val onDone: (Boolean) -> Unit) {
    suspend fun run() {
        val args = ArrayList<String>()
        // Each mapped profile adds two strings, a flag and then its spec. For example, mode B
        // gives "-b" then "host:localPort:remotePort". Unmapped profiles add nothing.
        for (profile in profileList) {
            val arguments = ProfileArgsMapper(profile)
            if (arguments != null) {
                args += arguments.first
                args += arguments.second
            }
        }

        // The launcher is replaced before anything starts, and its error callback is bound to this
        // job, so a failure restarts with the same onDone.
        manager.launcher = ProcessLauncher(ProcessErrorJob(this)::run)
        if (args.isNotEmpty()) {
            AppState.extractLibrary(AppState.application)
            val libmpp = File(AppState.application.applicationInfo.nativeLibraryDir, "libmpp.so").absolutePath
            val arrayList = arrayListOf(libmpp); arrayList.addAll(args)
            manager.launcher?.start(arrayList, null)
            delay(500)
        }

        val activeList = mutableListOf<ServerProfile>().also {
            for (profile in profileList) {
                if (profile.proxyMode == "A" || profile.proxyMode == "B") {
                    it += profile
                }
            }
        }
        if (activeList.isEmpty()) {
            onDone(true)
            return
        }

        var portMap: JSONObject? = null
        if (activeList.size > 1) {
            portMap = JSONObject()
            // Index 0 is skipped because the first active profile becomes the main server below,
            // so two active profiles add only one entry.
            for (i in 1 until activeList.size) {
                val profile = activeList[i]
                val key = when (profile.proxyMode) {
                    "A" -> "${profile.timeout}/${profile.host}/${profile.remotePort}"
                    else -> "${profile.timeout}/127.0.0.1/${profile.localPort}"
                }
                portMap.put(key, "${profile.method}/${profile.password}")
            }
        }

        val active = activeList.first()
        val config = ServerProfile.toJson2(active, null, 0).apply {
            put("local_address", "127.0.0.1")
            // port_password stays null when only one profile is active.
            put("local_port", active.timeout.toString())
            put("mode", "tcp_and_udp")
            put("port_password", portMap)
        }
        manager.configFile.writeText(config.toString())

        val localArgs = arrayListOf(
            File(AppState.application.applicationInfo.nativeLibraryDir, "libss-local.so").absolutePath,
            "-b", AppState.bindAddress,
            "-l", "1080",
            "-t", "600",
            "-c", manager.configFile.absolutePath)
        if (active.route != "all") {
            val config = AclFiles.`createAclFile$default`(AclPatterns.files, "route", null, 2)
            localArgs += "--acl"
            localArgs += config.absolutePath
        }
        // -D is passed for routes all and bypass-lan, and any route other than all also gets a
        // generated ACL file.
        if (active.route == "all" || active.route == "bypass-lan") localArgs += "-D"
        if (FastOpenSupport.isAvailable()) localArgs += "--fast-open"

        manager.launcher?.start(localArgs, null)
        delay(500)
        onDone(true)
    }
}
