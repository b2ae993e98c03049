/*
 * Saves the presenter's country and city speeds to preferences as one string, together with
 * whether the account is pro at save time.
 */
package app.choose.listener

import app.account.ui.MainConfig as AccountState
import app.config2.MainConfig

object SaveSpeedResults : Function1<ChooseSpeedPresenter, Unit> {

    override fun invoke(presenter: ChooseSpeedPresenter) {
        val sb = StringBuilder()
        // Copying the concurrent map first gives a fixed set of entries to write while probes may
        // still update the original.
        val snapshot = HashMap<String, Int>()
        snapshot.putAll(presenter.countrySpeeds)
        // Serialized as "key:speed;key:speed"
        for (entry in snapshot.entries) {
            sb.append(entry.key)
            sb.append(":")
            sb.append(entry.value.toInt())
            sb.append(";")
        }
        if (sb.length > 0) {
            // Drops the trailing ';': two entries with speeds 120 and 80 become "keyA:120;keyB:80"
            // in HashMap order. An empty map saves nothing, not even the pro flag.
            val serialized = sb.substring(0, sb.length - 1)
            MainConfig.getInstance().putString2("speed_test_result", serialized)
            MainConfig.getInstance().putBoolean2(
                "user_state_speed",
                AccountState.getInstance().isPro()
            )
        }
        snapshot.clear()
    }
}
