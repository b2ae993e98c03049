/*
 * Calls checkNetworkOnce with the negation of the shared flag, read at invoke time rather than at
 * construction.
 */
package calbevex.free.unblock.proxy.vpn.home.ui

import app.home.actions.ConnectPresenter
import kotlin.jvm.internal.Ref

class ToggleFlagAction /* synthetic */(val flag: Ref.BooleanRef) : Function1<ConnectPresenter, Unit> {

    override operator fun invoke(b: ConnectPresenter) {
        b.checkNetworkOnce(!flag.element)
    }
}
