/*
 * Holds two shared function objects that act on a ConnectPresenter passed as the argument.
 * jumpPageAction starts a smart connect with the reason "jump page", and waitAction calls
 * addTimeAllowance(0).
 */
package unnamed

import app.home.actions.ConnectPresenter

class PageJumpAction(private val kind: Int) : (kotlin.Any?) -> Unit {
    companion object {
        val jumpPageAction = PageJumpAction(0)
        val waitAction = PageJumpAction(1)
    }

    override final fun invoke(p1: kotlin.Any?) {
        when(kind) {
            0 -> (p1 as ConnectPresenter).startSmartConnect("jump page")
            1 -> (p1 as ConnectPresenter).addTimeAllowance(0)
            else -> throw NullPointerException()
        }
    }
}
