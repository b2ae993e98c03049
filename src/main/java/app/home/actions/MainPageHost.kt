/*
 * Declares what a connect presenter may ask of the home screen, on top of HomeListener. Every
 * member is a command or a query on the view, so the screen that implements it owns the dialogs,
 * timers and VPN state display.
 */
package app.home.actions

import calbevex.free.unblock.proxy.vpn.connect.api.entity.UpgradeInfo
import com.calbevex.connect.bg.BaseService

/**
 * The home screen as its presenter (ConnectPresenter) sees it; MainActivity implements it.
 */
interface MainPageHost : HomeListener {
    fun requestRewardAd(specificTime: Int, deduct: Boolean)
    fun setAdDialogVisible(visible: Boolean)
    fun resetSmartProfile()
    fun setPremiumWinVisible(show: Boolean)
    fun isNetworkDisconnected(): Boolean
    fun updatePremiumTimer()
    fun showConnectResult(isConnect: Boolean)
    fun showUpgradeDialog(upgradeInfo: UpgradeInfo)
    fun onVpnStateChanged(state: BaseService.State, showTip: Boolean, isInitialize: Boolean)
}
