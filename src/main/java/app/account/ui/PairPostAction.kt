package app.account.ui

import kotlin.Pair
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData

class PairPostAction(private val viewModel: SignInViewModel) : (ResultData<Any>, Boolean)->Unit{

    /**
     * info is unused. This posts the stored sign-in change flag next to stateChanged.
     */
    override fun invoke(info: ResultData<Any>, stateChanged: Boolean) {
        viewModel.userChangedResult.d(Pair(
                viewModel.userStateChanged,
                stateChanged
        ))
    }
}
