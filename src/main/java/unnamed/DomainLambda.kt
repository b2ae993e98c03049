/*
 * Handles a string result in one of two ways, selected by kind. Kind 0 stores an encoded copy of
 * the response and passes its string "ip" entries to an optional callback. Kind 1 wraps the value
 * in an action and runs it on the presenter's view.
 */
package unnamed

import app.account.tasks.ConfigUtils
import app.config2.MainConfig
import org.json.JSONObject
import app.home.actions.ConnectPresenter

// kind 0: stores the domain response and reports its "ip" list, kind 1: hands a non-null value to the presenter
class DomainLambda(
    val kind: Int,
    val callback: Any?
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        when (kind) {
            0 -> {
                val cb = callback as ((List<String>?) -> Unit)?
                if (value.isNullOrEmpty()) {
                    cb?.invoke(null)
                    return
                }
                val hidden = ConfigUtils.encodeCredential(value)
                MainConfig.getInstance().putString2("multi_domains", hidden)
                if (cb != null) {
                    // Invalid JSON or a missing "ip" array returns without calling the callback,
                    // even though the encoded value was already stored.
                    val arr = try { JSONObject(value).optJSONArray("ip") ?: return } catch (e: Exception) { return }
                    val list = ArrayList<String>()
                    for (i in 0 until arr.length()) {
                        val it = arr.get(i)
                        if (it is String) list.add(it)
                    }
                    cb.invoke(list)
                }
            }
            // A null value is dropped without reaching the presenter.
            1 -> if (value != null) (callback as ConnectPresenter).runOnView(MainActivityAction2(5, value))
        }
    }
}
