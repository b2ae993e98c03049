/*
 * Adapts a Boolean callback so every invocation reports false.
 */
package app.account.tasks

class FalseCallbackLambda(
    private val callback: ((Boolean) -> Unit)?
) : Function1<Boolean, Unit> {
    override fun invoke(response: Boolean) {
        callback?.invoke(false)
    }
}
