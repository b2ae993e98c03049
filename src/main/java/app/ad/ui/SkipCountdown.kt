/*
 * Drives the skip countdown on an ad screen. It updates the text once per second and may close the
 * activity at zero, then reveals the skip control. Because it sets view properties directly, it
 * must run where Android allows view access, which is the main thread.
 */
package app.ad.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ad.config.NativeAdConfig
import kotlinx.coroutines.delay
import calbevex.free.unblock.proxy.vpn.ad.AdActivity

/**
 * @property activity   宿主 Activity（读 onBackPressed、写 adShown）
 * @property adControl  广告控制配置
 * @property countdownText  倒计时文本 View
 * @property skipIcon   跳过图标 View
 * @property skipButton 跳过按钮容器
 * @constructor 构造器注入以上依赖；调用 run() 执行业务逻辑
 */
class SkipCountdown(
    private val activity: AdActivity,
    private val adControl: NativeAdConfig,
    private val countdownText: TextView,
    private val skipIcon: ImageView,
    private val skipButton: View,
) {
    /**
     * 挂起函数，按秒倒计时跳过时间；倒计时归零且开启自动跳过时关闭页面，
     * 结束后显示跳过图标并启用跳过按钮。
     */
    suspend fun run() {
        val skipSeconds = adControl.skipTime
        countdownText.text = "$skipSeconds"
        // A skipTime of 0 or less skips the loop, so the skip control is shown at once. For
        // example, skipTime 3 shows 3, 2, 1 and 0 a second apart and then falls through.
        if (skipSeconds > 0) {
            delay(1000L)
            var remaining = skipSeconds
            while (true) {
                countdownText.text = "${--remaining}"
                if (remaining == 0) {
                    // adShown is set before onBackPressed. Nothing returns here, so the rest of
                    // run still executes after the back press.
                    if (adControl.autoSkip) { activity.adShown = true; activity.onBackPressed() }
                }
                if (remaining <= 0) break
                delay(1000L)
            }
        }
        countdownText.text = ""
        skipIcon.visibility = View.VISIBLE
        skipButton.isClickable = true
        // skipRange scales the button in both directions, so 1.5 makes it half again as large.
        skipButton.scaleX = adControl.skipRange
        skipButton.scaleY = adControl.skipRange
        activity.adShown = true
    }
}
