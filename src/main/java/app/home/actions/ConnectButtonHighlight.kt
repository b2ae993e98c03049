/*
 * Starts a smart connect on the presenter, tagged as the big connect button.
 */
package app.home.actions

class ConnectButtonHighlight(arg: String) : (ConnectPresenter) -> Unit {

    override fun invoke(mainPresenter: ConnectPresenter) {
        mainPresenter.startSmartConnect("big-connect-button")
    }
}
