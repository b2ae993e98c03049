/*
 * Compound connect control: it inflates layout_connect_button and keeps its image, time text,
 * result button and function text. setState maps each State to their text, colours and enabled
 * state, and to the image state. It also starts or stops a main-looper Handler that rewrites the
 * connection time every second. Repeating the current state is ignored. CONNECTED with a positive
 * timestamp starts the ticking. DISCONNECTING stops it and shows the last elapsed time. The other
 * states clear the time, and detaching also stops the ticking. The companion's calculateSize
 * derives the button size from the screen dimensions and is also used by ElvesAdaptBgImage to size
 * the background.
 */
package calbevex.free.unblock.proxy.vpn.home.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.logging.CancellableAction
import app.common.ColorUtils
import com.calbevex.connect.bg.BaseService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max
import wifisecurity.ufovpn.android.R

class ElvesConnectButton : ConstraintLayout {
    var elvesImage: ElvesImage
    lateinit var tvTime: TextView
    var btnResult: Button
    var tvFunc: TextView
    /**
     * Starts as NORMAL, so a first setState(NORMAL, ...) returns early without touching the views.
     */
    var state: State = State.NORMAL
    /**
     * Created on first CONNECTED with a timestamp. It is dropped on any state other than CONNECTING
     * or CONNECTED, and on detach,
     * which also stops the ticking.
     */
    private var handler: Handler? = null

    // Refreshes the connection time once per second while connected
    val runnable: CancellableAction by lazy {
        // Formats in GMT+0 so a millisecond count prints as a duration: 3,725,000 ms shows
        // 01:02:05. HH is hour of day, so 90,000,000 ms (25 hours) shows 01:00:00.
        CancellableAction {
            elapsedTime = System.currentTimeMillis() - connectedTime
            val duration = elapsedTime
            val formatter = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
            try {
                formatter.timeZone = TimeZone.getTimeZone("GMT+0")
            } catch (ignored: AssertionError) {
            } catch (ignored: Exception) {
            }
            tvTime.text = formatter.format(Date(duration))
            // Reposts itself each second; the chain stops once handler is removed or set to null,
            // because this call is null-safe.
            handler?.postDelayed(runnable, 1000)
        }
    }

    /**
     * Start time in milliseconds, updated only when CONNECTED arrives with a positive value.
     */
    var connectedTime: Long = 0
    val connectedColor = Color.parseColor("#148720")


    /**
     * Last value computed by a tick; DISCONNECTING shows it frozen instead of computing a new one.
     */
    var elapsedTime: Long = 0
    val disconnectingColor = Color.parseColor("#A8B6AA")


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    init {
        // Inflated without attaching, then added with addView, so the inflated root is a child of
        // this layout.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_connect_button, this, false)
        elvesImage = view.findViewById(R.id.img_elves)
        tvTime = view.findViewById(R.id.txt_connect_time)
        btnResult = view.findViewById(R.id.btn_connect_result)
        tvFunc = view.findViewById<View>(R.id.tv_connect_func) as TextView
        addView(view)
    }

    enum class State(val state: String) {
        NORMAL("normal"), CONNECTING("connecting"), CONNECTED("connected"),
        DISCONNECTING("disconnecting"), DISCONNECTED("disconnected"), ERROR("error");

        override fun toString(): String {
            return state
        }
    }

    /**
     * Hides the view only when the animation ends; a cancelled animation leaves it visible.
     */
    internal class ViewHideListener(private val view: View) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {}
        override fun onAnimationEnd(animation: Animator?) {
            view.visibility = View.GONE
        }

        override fun onAnimationCancel(animation: Animator?) {}
        override fun onAnimationRepeat(animation: Animator?) {}
    }

    private fun fadeOutAndHide(view: View) {
        // Five evenly spaced alpha keyframes over 2000ms: fades in over the first 500ms, stays
        // opaque until 1500ms, fades out by 2000ms, then the listener sets GONE.
        val animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f, 1f, 1f, 0f)
        animator.duration = 2000
        animator.addListener(ViewHideListener(view))
        animator.start()
    }

    fun setState(state: State, connectedTime: Long) {
        // A repeated state is dropped entirely, so CONNECTED again with a new timestamp does not
        // reset the timer.
        if (this.state == state) {
            return
        }

        this.state = state
        when (state) {
            State.NORMAL, State.DISCONNECTED -> {
                btnResult.visibility = View.GONE
                elvesImage.setStateWhenMeasured(BaseService.State.Idle)
                tvFunc.text = context.getString(R.string.connect)
                tvFunc.isEnabled = true
                tvFunc.setTextColor(ColorUtils.getColor(context, R.color.white))
                handler?.removeCallbacksAndMessages(null)
                handler = null
                tvTime.text = ""
            }
            State.CONNECTED -> {
                btnResult.visibility = View.VISIBLE
                btnResult.setBackgroundResource(R.mipmap.connect_success_bg)
                btnResult.text = context.getString(R.string.connect_successfully)
                // The success banner animates only for a connection that began under 5 seconds
                // ago; an older timestamp, or 0, hides it at once.
                if (System.currentTimeMillis() - connectedTime < 5000) {
                    fadeOutAndHide(btnResult)
                } else {
                    btnResult.visibility = View.GONE
                }
                elvesImage.setStateWhenMeasured(BaseService.State.Connected)
                tvFunc.text = context.getString(R.string.disconnect)
                tvFunc.isEnabled = true
                tvFunc.setTextColor(ColorUtils.getColor(context, R.color.white))
                tvTime.text = ""
                tvTime.setTextColor(connectedColor)

                // whether or not set time
                if (connectedTime > 0) {
                    this.connectedTime = connectedTime
                    // Reuses any existing handler and posts the runnable, which then keeps
                    // rescheduling itself.
                    if (handler == null) {
                        handler = Handler(Looper.getMainLooper())
                    }
                    handler?.post(runnable)
                }
            }
            State.CONNECTING -> {
                btnResult.visibility = View.GONE
                elvesImage.setStateWhenMeasured(BaseService.State.Connecting)
                tvFunc.text = context.getString(R.string.connecting)
                tvFunc.isEnabled = true
                tvFunc.setTextColor(ColorUtils.getColor(context, R.color.white))
            }
            State.DISCONNECTING -> {
                btnResult.visibility = View.GONE
                elvesImage.setStateWhenMeasured(BaseService.State.Stopping)
                tvFunc.text = context.getString(R.string.disconnecting)
                tvFunc.isEnabled = false
                tvFunc.setTextColor(ColorUtils.getColor(context, R.color.mid_white))
                // Stops the ticks first, then shows the elapsed time from the last tick in the
                // grey disconnecting colour.
                handler?.removeCallbacksAndMessages(null)
                handler = null
                val duration = elapsedTime
                val formatter = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
                try {
                    formatter.timeZone = TimeZone.getTimeZone("GMT+0")
                } catch (ignored: AssertionError) {
                } catch (ignored: Exception) {
                }
                tvTime.text = formatter.format(Date(duration))
                tvTime.setTextColor(disconnectingColor)
            }
            State.ERROR -> {
                btnResult.visibility = View.VISIBLE
                btnResult.setBackgroundResource(R.mipmap.connect_fail_bg)
                btnResult.text = context.getString(R.string.connection_failed)
                // Unlike CONNECTED, the failure banner always plays the fade, whatever the timing.
                fadeOutAndHide(btnResult)

                elvesImage.setStateWhenMeasured(BaseService.State.Idle)
                tvFunc.text = context.getString(R.string.connect)
                tvFunc.isEnabled = true
                tvFunc.setTextColor(ColorUtils.getColor(context, R.color.white))
                handler?.removeCallbacksAndMessages(null)
                handler = null
                tvTime.text = ""
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes only the ticking runnable and then drops the handler, so setState creates a new
        // one on the next CONNECTED.
        handler?.removeCallbacks(runnable)
        handler = null
    }

    companion object {
        /**
         * 220 / 2 is integer arithmetic, giving 110dp.
         */
        private fun defaultSize(context: Context) = ColorUtils.dpToPx(context, 220 / 2)
        fun calculateSize(context: Context): Int {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            return wm?.run {
                val display = defaultDisplay
                val dm = Point()
                display.getSize(dm)
                val width = dm.x
                val height = dm.y
                // Wider screens (width/height above 0.5525) take the height left after 200dp, 56dp
                // and 220dp, between 110dp and 200dp. Narrower ones take about 6/11 of the width
                // within the same bounds. For example, 1080x1920 has a ratio of 0.5625 and uses
                // the first branch.
                val minimumHeight = (width * 1f / height).compareTo(0.5525).let {
                    if (it > 0) {
                        val spaceTop = ColorUtils.dpToPx(context, 200)
                        val buttonSpace = ColorUtils.dpToPx(context, 220)
                        max(height - spaceTop - (ColorUtils.dpToPx(context, 56) + buttonSpace), defaultSize(context))
                            .coerceAtMost(ColorUtils.dpToPx(context, 200))
                    } else {
                        // maximum width 200
                        (width * 0.545454545454f).toInt().coerceAtLeast(defaultSize(context))
                        .coerceAtMost(ColorUtils.dpToPx(context, 200))
                    }
                }
                minimumHeight
            } ?: defaultSize(context)
        }
    }
}
