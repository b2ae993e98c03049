/*
 * A callback whose effect depends on kind. Kind 0 logs p1 as an error under the tag of a
 * ReadErrorStreamLambda owner. Kinds 2 and 3 call owner as a function with null. Kind 4 posts the
 * hyphen-separated parts of p1 to the model of a SpeedResultHandler owner.
 */
package unnamed

import android.util.Log
import app.choose.listener.SpeedResultHandler
import app.vpn.connect.ReadErrorStreamLambda
import app.vpn.connect.ReadInputStreamLambda

class LogAction (
    private val kind: Int,
    private val owner: Any,
) : (kotlin.Any?) -> Unit {
    override final fun invoke(p1: kotlin.Any?) {
        when(kind) {
            0 -> {
                Log.e((owner as ReadErrorStreamLambda).tag, p1 as String);
            }
            1 -> {
                val tag = (owner as ReadInputStreamLambda).tag
            }
            2 -> {
                (owner as (Any?) -> Unit).invoke(null)
            }
            3 -> {
                (owner as (Any?) -> Unit).invoke(null)
            }
            4 -> {
                // For example, "a-b-c" becomes ["a", "b", "c"], and a string with no hyphen
                // becomes a single element.
                val segments = (p1 as String).split("-")
                (owner as SpeedResultHandler).model.post(ChooseLocationLambda(0, segments))
            }
            else -> throw NullPointerException()
        }
    }
}
