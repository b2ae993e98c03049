/*
 * Maps a profile's proxy mode to a flag and a spec string for the libmpp command, or to null for
 * modes it doesn't handle.
 */
package app.vpn.connect

import app.intents.ServerProfile

object ProfileArgsMapper : (ServerProfile) -> Pair<String, String>? {
    /**
     * Modes C and D both use -d, and D puts the domain where C puts the host.
     */
    override fun invoke(profile: ServerProfile) =
        when (profile.proxyMode) {
            "B" -> "-b" to "${profile.host}:${profile.localPort}:${profile.remotePort}"
            "E" -> "-e" to "${profile.host}:${profile.localPort}:${profile.remotePort}"

            "C" -> "-d" to "${profile.host}:${profile.localPort}:${profile.remotePort}:${profile.domain}:${profile.extra}"
            "D" -> "-d" to "${profile.domain}:${profile.localPort}:${profile.remotePort}:${profile.domain}:${profile.extra}"

            else -> null
        }
}
