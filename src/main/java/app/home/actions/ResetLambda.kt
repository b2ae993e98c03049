package app.home.actions

/**
 * Single-instance lambda that calls the presenter's disconnectVpn.
 */
object ResetLambda : (ConnectPresenter) -> Unit {

    /**
     * Holds no state, so one shared instance serves every presenter.
     */
    override fun invoke(mainPresenter: ConnectPresenter) {
        mainPresenter.disconnectVpn()
    }
}
