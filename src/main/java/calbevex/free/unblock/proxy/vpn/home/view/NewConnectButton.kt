/*
 * Compound connect button that inflates its layout and passes each state to the ConnectCircle
 * inside it. It also updates the state icon, the label and a connection timer. The timer keeps a
 * shared start timestamp in the companion object. A main-looper Handler reposts a Runnable every
 * second to redraw the elapsed time, and DISCONNECTING or detaching from the window removes that
 * Runnable.
 */
package calbevex.free.unblock.proxy.vpn.home.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import wifisecurity.ufovpn.android.R

class NewConnectButton(context: Context, attributeSet: AttributeSet?) : ConstraintLayout(context, attributeSet) {

    private val stateImage: ImageView
    private lateinit var timeText: TextView
    private val stateText:TextView
    /**
     * toString returns the lowercase name passed to each constant.
     */
    enum class State(val state: String) {
        NORMAL("normal"),
        CONNECTING("connecting"),
        CONNECTED("connected"),
        DISCONNECTING("disconnecting"),
        DISCONNECTED("disconnected");

        override fun toString(): String {
            return state
        }
    }

    constructor(context: Context) : this(context, null)

    private var handler: Handler? = null


    private val runnable: Runnable by lazy {
        Runnable(){
            // A zero start time means the timer was cleared, so the loop stops without reposting.
            // Example: 3725 s since the start shows 01:02:05.
            if (elapsedTime <= 0L) return@Runnable
            val seconds = (System.currentTimeMillis() - elapsedTime) / 1000
            timeText.text = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
            handler?.postDelayed(runnable, 1000)
        }
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_connect_btn, this, false)
        stateImage = view.findViewById<View>(R.id.img_state) as ImageView
        timeText = view.findViewById<View>(R.id.tv_time) as TextView
        stateText = view.findViewById<View>(R.id.tv_state) as TextView
        addView(view)
    }


    /**
     * elapsedTime is how long the connection has already lasted, in ms, and is used only for
     * CONNECTED.
     */
    fun setConnectState(state: State, elapsedTime: Long = 0L) {
        (findViewById(R.id.circle) as ConnectCircle).applyState(state)
        when (state) {
            State.NORMAL, State.DISCONNECTED -> {
                stateImage.visibility = View.VISIBLE
                stateImage.setImageResource(R.drawable.ic_disconnect)
                stateText.text = context.getString(R.string.connect)
                timeText.setTextColor(Color.parseColor("#29B738"))
                timeText.visibility = View.GONE
            }
            State.CONNECTING -> {
                stateImage.visibility = View.VISIBLE
                stateImage.setImageResource(R.drawable.ic_connecting)
                stateText.text = context.getString(R.string.connecting)
                timeText.visibility = View.GONE
            }
            State.CONNECTED -> {
                handler = Handler(Looper.getMainLooper())
                stateImage.visibility = View.INVISIBLE
                timeText.visibility = View.VISIBLE
                timeText.setTextColor(Color.parseColor("#29B738"))
                stateText.text = context.getString(R.string.stop)
                if (elapsedTime > 0L) {
                    // Stores a start timestamp, not a duration: passing 65000 gives now minus 65
                    // s, so the first tick shows 00:01:05. With 0 the timer is not started and the
                    // text is left unchanged.
                    Companion.elapsedTime = System.currentTimeMillis() - elapsedTime
                    if (handler == null) handler = Handler(Looper.getMainLooper())
                    handler?.post(runnable)
                }
            }
            State.DISCONNECTING -> {
                // Clearing the start time makes any callback still queued return early; the time
                // text stays visible but turns grey.
                Companion.elapsedTime = 0L
                handler?.removeCallbacks(runnable)
                handler = null
                timeText.setTextColor(Color.parseColor("#696969"))
                stateText.text = context.getString(R.string.disconnecting)
            }
        }
    }

    /**
     * Stops the per-second callback so it no longer runs after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler?.removeCallbacks(runnable)
        handler = null
    }

    companion object {
        /**
         * Shared across instances and readable from outside; holds the connection start in epoch
         * ms, or 0 when cleared.
         */
        var elapsedTime: Long = 0L
            private set
    }
}
