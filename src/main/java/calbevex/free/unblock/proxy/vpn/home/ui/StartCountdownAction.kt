/*
 * Starts the reward-ad countdown on the presenter's controller once, guarded by
 * controller.started. A positive mode marks one pending ad and uses 10000 as the duration;
 * otherwise the remote countdown_time is used. The timer then runs with a 1000 step, the UI is
 * refreshed, and a pending ad triggers loading the reward-failed native ad.
 */
package calbevex.free.unblock.proxy.vpn.home.ui

import app.ad.nativeload.AdCache
import app.ads.flow.RewardAdCountdown
import app.home.actions.ConnectPresenter
import app.config.RemoteConfigDefaults
import kotlin.jvm.internal.Ref
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition
import calbevex.free.unblock.proxy.vpn.base.CalbeVex

class StartCountdownAction /* synthetic */(val mode: Int) : Function1<ConnectPresenter, Unit> {

    override operator fun invoke(b: ConnectPresenter) {
        val controller = b.connectController
        if (!controller.started) {
            controller.started = true
            controller.elapsed = 0
            (controller.presenter.view as MainActivity).setAdDialogVisible(true)
            val remainSecond: Long
            if (mode > 0) {
                controller.pendingAd = 1
                remainSecond = 10000L
            } else {
                remainSecond = (RemoteConfigDefaults.lazyInstance.value as RemoteConfigDefaults).remoteConfig.getLong("countdown_time")
            }
            var remainTime = Ref.LongRef()
            remainTime.element = remainSecond
            // Values below 2000 become 16000: a remote 0 or 1500 yields 16000, while 10000 passes
            // unchanged.
            if (remainTime.element < 2000) {
                remainTime.element = 16000L
            }
            controller.countDownTimer = RewardAdCountdown(controller, mode, remainTime.element, 1000L)
            controller.countDownTimer?.start()
            controller.mode = mode
            controller.refreshUi(false)
            if (controller.pendingAd > 0) {
                AdCache.loadAd(CalbeVex.context, AdPosition.NATIVE_REWARD_FAILED, null)
            }
        }
    }
}
