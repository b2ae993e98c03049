/*
 * Shows a promotional video and turns any touch on it into a store visit. The touch handler opens
 * the store for adUrl, sets result code 4 with a done extra, and finishes the activity. onPause
 * updates the player's flags and pauses playback. onDestroy detaches the player's listeners before
 * stopping it.
 */
package calbevex.free.unblock.proxy.vpn.home.ui

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import app.marker.Marker
import app.support.device.SupportHelper
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import calbevex.free.unblock.proxy.vpn.base.view.VideoViewPlayer
import wifisecurity.ufovpn.android.R

class PromotionAdActivity : DarkmagicAppCompatActivity(), Marker {
    lateinit var videoPlayer: VideoViewPlayer
    val adUrl = "com.example.promoted&referrer=utm_source%3Dpartner%26utm_campaign%3Dpromo"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoPlayer = findViewById<View>(R.id.id_video_player) as VideoViewPlayer
        videoPlayer.setMediaListener(this)

        videoPlayer.setOnTouchListener(object : View.OnTouchListener {

            // Runs on the first touch event of any kind, including the initial press, and
            // returning true consumes it.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                SupportHelper.openInStore(adUrl)
                this@PromotionAdActivity.setResult(4, Intent().apply {
                    putExtra("done", true)
                }
                )
                finish()
                return true
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are cleared before stopPlayback so no callback reaches the finishing activity.
        videoPlayer.setOnErrorListener(null)
        videoPlayer.setOnInfoListener(null)
        videoPlayer.setOnCompletionListener(null)
        videoPlayer.setOnPreparedListener(null)
        videoPlayer.stopPlayback()
        videoPlayer.updateFlags(videoPlayer.flags, 32768)
    }

    override fun onPause() {
        super.onPause()
        videoPlayer.updateFlags(1, 8194)
        videoPlayer.pause()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_promotion
    }
}
