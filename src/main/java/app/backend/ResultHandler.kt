package app.backend

import app.option.AbsentOption
import app.option.Option
import app.option.PresentOption

/** Runs the owner's query when given true, otherwise calls [onFailure] with null. */
internal class ResultHandler(
  val owner: WhereListener,
  val onFailure: (Any?) -> Unit
): (Any?) -> Unit {
  override fun invoke(result: Any?) {

    var constructor: Option<*>? = null
    // The cast throws if result is null or not a Boolean.
    if ((result as Boolean)) {
      owner.knock()
      constructor = PresentOption(Unit)
    } else {
      // Only a false result reaches onFailure, and it is always called with null.
      constructor = AbsentOption.ABSENT
    }
    if (constructor is AbsentOption) {
      onFailure.invoke(null)
    }
  }
}
