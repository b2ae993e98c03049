/*
 * Decodes a preset with UserAccount.decodeCredential and collects the string entries of its "ip"
 * array.
 */
package app.support.device

import app.account.tasks.UserAccount
import org.json.JSONObject

/** Reads a preset domain list, kept in the same encoded form as the stored admin domains. */
object InitConfig {
    @JvmStatic
    fun parseIPByPreset(preset: String?): List<String> {
        val list = ArrayList<String>()
        // A null decode, malformed JSON or a missing "ip" array all yield an empty list instead of
        // an exception.
        try {
            val array = JSONObject(UserAccount.decodeCredential(preset)!!).optJSONArray("ip") ?: return list
            for (i in 0 until array.length()) {
                // Entries that are not strings, such as numbers, are skipped.
                val host = array.get(i) as? String
                if (host != null) {
                    list += host
                }
            }
        } catch (e: Exception) {
        }
        return list
    }
}
