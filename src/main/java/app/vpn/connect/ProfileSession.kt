/*
 * init must run before start, because it writes the JSON config that ss-local reads through -c.
 * start asks the launcher for up to two processes: libmpp, when ProfileArgsMapper yields
 * arguments, and ss-local for modes "A" and "B". ss-local's arguments then depend on the route and
 * on kernel fast-open support.
 */
package app.vpn.connect

import app.intents.AppState
import app.intents.ServerProfile
import app.util.FastOpenSupport
import vpn.acl.AclFiles
import vpn.acl.AclPatterns
import java.io.File

/**
 * The connection to one server profile: its ss-local config and the engine processes that serve it
 * on local port 1080.
 */
class ProfileSession(@JvmField val profile: ServerProfile) {
    private val store = ProfileStore()

    /** Writes the ss-local config of the profile. */
    fun init() {
        // The profile's JSON is extended with a fixed local address, port and mode; the store's
        // configFile is overwritten on each call.
        val config = ServerProfile.toJson2(profile, null, 0).apply {
            put("local_address", "127.0.0.1")
            put("local_port", "1080")
            put("mode", "tcp_and_udp")
        }
        store.configFile.writeText(config.toString())
    }

    /** Starts libmpp (for mapped modes) and then, for modes "A" and "B" as in ProcessLaunchJob, ss-local with the launcher. */
    fun start(launcher: ProcessLauncher) {
        val libDir = AppState.application.applicationInfo.nativeLibraryDir
        // A null mapping means libmpp is not started.
        ProfileArgsMapper(profile)?.let {
            launcher.start(arrayListOf(File(libDir, "libmpp.so").absolutePath, it.first, it.second), null)
        }
        // For every other mode, start ends here, having started at most libmpp.
        if (profile.proxyMode != "A" && profile.proxyMode != "B") return
        val localArgs = arrayListOf(
            File(libDir, "libss-local.so").absolutePath,
            "-b", AppState.bindAddress,
            "-l", "1080",
            "-t", "600",
            "-c", store.configFile.absolutePath)
        // Every route except "all" gets an ACL file for the route.
        if (profile.route != "all") {
            localArgs += "--acl"
            localArgs += AclFiles.`createAclFile$default`(AclPatterns.files, "route", null, 2).absolutePath
        }
        // Example: "bypass-lan" gets both --acl and -D, "all" gets only -D, and any other route
        // only --acl.
        if (profile.route == "all" || profile.route == "bypass-lan") localArgs += "-D"
        // The proc setting is read again on each start.
        if (FastOpenSupport.isAvailable()) localArgs += "--fast-open"
        launcher.start(localArgs, null)
    }
}
