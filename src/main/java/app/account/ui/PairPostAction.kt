/*
 * Posts to userChangedResult a pair made of the view model's stored userStateChanged flag and the
 * stateChanged argument. The result data is ignored.
 */
package app.account.ui

import kotlin.Pair
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo

class PairPostAction(private val viewModel: SignInViewModel) : (ResultData<UserStatusInfo>?, Boolean)->Unit{

    override fun invoke(info: ResultData<UserStatusInfo>?, stateChanged: Boolean) {
        viewModel.userChangedResult.postValue(Pair(
                viewModel.userStateChanged,
                stateChanged
        ))
    }
}
