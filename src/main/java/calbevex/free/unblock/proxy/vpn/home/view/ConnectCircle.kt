/*
 * Custom view that draws the animated ring behind the connect button: a circle, a rotating ring of
 * ticks and, while connecting or disconnecting, four sweeping arcs. applyState maps each
 * connection state to paint colours and calls animateTransition. That method expands or shrinks
 * the arc radius and fades the circle paint alpha. While busy it also runs two endless rotators
 * that feed the tick rotation and the arc start angle read by onDraw. The state field decides
 * which shapes onDraw paints, and for CONNECTED and DISCONNECTED it changes only when the shrink
 * animation ends. All radii stay zero until onMeasure sets them from the view size.
 */
package calbevex.free.unblock.proxy.vpn.home.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnticipateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator

import base.util.dpToPx

class ConnectCircle @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        View(context, attrs) {

    /**
     * Endless rotators created by each busy transition; they stop when the running set is
     * cancelled or when a shrinking transition ends.
     */
    private var rotateAnimator: ValueAnimator? = null
    private var reverseRotateAnimator: ValueAnimator? = null

    private var padding = context.dpToPx(10f)
    private var circlePaint = Paint()
    private var scalePaint = Paint()
    private var viewRadius = 0f
    /**
     * Derived from viewRadius, which is 0 here, so these stay 0 until onMeasure recomputes them.
     */
    private var smallRadius = viewRadius * 7 / 8
    private var tickLength = viewRadius / 15f
    private var arcRadius = smallRadius
    /**
     * Arc start offset in degrees, driven from 0 to -360 by the reverse rotator.
     */
    private var arcAngle = 0f
    private var animatorSet: AnimatorSet? = null
    /**
     * Controls what onDraw paints; it can lag behind the last applyState call while a shrink
     * animation runs.
     */
    private var state = NewConnectButton.State.NORMAL
    private var connectedColor = Color.parseColor("#29B738")
    private var idleColor = Color.parseColor("#696969")

    init {
        circlePaint.strokeWidth = context.dpToPx(2f)
        circlePaint.isAntiAlias = true
        circlePaint.style = Paint.Style.STROKE
        circlePaint.color = idleColor
        circlePaint.strokeCap = Paint.Cap.ROUND

        scalePaint.strokeWidth = context.dpToPx(1f)
        scalePaint.isAntiAlias = true
        scalePaint.style = Paint.Style.FILL
        scalePaint.color = idleColor
        scalePaint.strokeCap = Paint.Cap.ROUND

    }

    /**
     * Ignores a repeat of the current state. CONNECTED and DISCONNECTED keep the old state until
     * the shrink finishes, so the arcs stay visible while it runs. DISCONNECTED ends as NORMAL and
     * keeps whatever colours were last set, since its branch changes none.
     */
    fun applyState(state: NewConnectButton.State) {
        if (this.state == state) return
        when (state) {
            NewConnectButton.State.NORMAL -> {
                circlePaint.color = idleColor
                scalePaint.color = idleColor
                this.state = NewConnectButton.State.NORMAL
                invalidate()
            }
            NewConnectButton.State.CONNECTING -> {
                circlePaint.color = connectedColor
                this.state = NewConnectButton.State.CONNECTING
                animateTransition(false, null)
            }
            NewConnectButton.State.CONNECTED -> {
                circlePaint.color = connectedColor
                scalePaint.color = connectedColor
                animateTransition(true) {
                    this.state = NewConnectButton.State.CONNECTED
                    invalidate()
                }
            }
            NewConnectButton.State.DISCONNECTING -> {
                circlePaint.color = idleColor
                scalePaint.color = idleColor
                this.state = NewConnectButton.State.DISCONNECTING
                animateTransition(false, null)

            }
            NewConnectButton.State.DISCONNECTED -> {
                animateTransition(true) {
                    this.state = NewConnectButton.State.NORMAL
                    invalidate()
                }
            }
        }
    }

    /**
     * With isNormal true, the arcs shrink from viewRadius to smallRadius with anticipation while
     * the circle alpha fades from 255 to 0. With false, they expand with overshoot, the alpha
     * fades from 0 to 255 and the two rotators start. Radius and alpha animations both last 300
     * ms.
     */
    fun animateTransition(isNormal: Boolean, callback: (() -> Unit)?) {

        // Only a busy transition cancels the previous set; a shrink lets the running rotators keep
        // going until its own end listener stops them.
        if (!isNormal) {
            animatorSet?.cancel()
        }

        val radiusAnimator = if (isNormal) {
            ValueAnimator.ofFloat(viewRadius, smallRadius).apply {
                interpolator = AnticipateInterpolator()

            }
        } else {
            ValueAnimator.ofFloat(smallRadius, viewRadius).apply {
                interpolator = OvershootInterpolator()

            }
        }
        radiusAnimator.run {
            duration = 300
            addUpdateListener { arcRadius = it.animatedValue as Float; invalidate() }
        }

        val colorAnimator = if (isNormal) {
            ValueAnimator.ofInt(255, 0)

        } else {
            ValueAnimator.ofInt(0, 255)
        }
        colorAnimator.run {
            duration = 300
            interpolator = LinearInterpolator()
            addUpdateListener {
                val alpha = it.animatedValue as Int
                circlePaint.alpha = alpha
                invalidate()
            }
        }

        if (!isNormal) {
            // One full turn of the tick ring every 5 s, repeating forever.
            rotateAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
                duration = 5000
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                addUpdateListener {
                    rotation = it.animatedValue as Float
                    invalidate()
                }
            }

            // The arcs turn the other way at half that speed, one turn every 10 s.
            reverseRotateAnimator = ValueAnimator.ofFloat(0f, -360f).apply {
                duration = 10000
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                addUpdateListener {
                    arcAngle = it.animatedValue as Float
                    invalidate()
                }
            }
        }

        animatorSet = AnimatorSet()

        if (isNormal) {
            // The rotations started while connecting run forever, so they are stopped once the shrink ends
            animatorSet?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    rotateAnimator?.cancel()
                    reverseRotateAnimator?.cancel()
                    // The alpha was faded to 0, so it is restored for the solid circle drawn in
                    // NORMAL and CONNECTED.
                    circlePaint.alpha = 255
                    callback?.invoke()
                }
            })
            animatorSet?.run {
                play(radiusAnimator).with(colorAnimator)
            }
        } else {
            animatorSet?.run {
                play(radiusAnimator).with(colorAnimator).with(rotateAnimator).with(
                    reverseRotateAnimator
                )
            }
        }

        animatorSet?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animatorSet?.cancel()
    }

    private var rotation = 0f

    override fun onDraw(canvas: Canvas?) {
        // Moves the origin to the centre so every shape below is drawn around (0, 0).
        canvas?.translate(measuredWidth / 2f, measuredHeight / 2f)
        if (state == NewConnectButton.State.NORMAL || state == NewConnectButton.State.CONNECTED) {
            canvas?.drawCircle(0f, 0f, smallRadius, circlePaint)
        }

        // Draw Scale
        canvas?.save()
        val padding = context.dpToPx(4f)
        canvas?.rotate(rotation)
        // Draws 90 ticks, one every 4 degrees, each starting 4 dp inside smallRadius and running
        // inward for tickLength; save and restore undo the accumulated rotation.
        for (angle in 360 downTo 4 step 4) {
            canvas?.drawLine(
                    0f, smallRadius - padding, 0f, smallRadius - padding - tickLength, scalePaint)

            canvas?.rotate(4f)
        }

        canvas?.restore()

        if (state == NewConnectButton.State.CONNECTING ||
                state == NewConnectButton.State.DISCONNECTING
        ) {
            canvas?.save()

            // Draws four 60-degree arcs a quarter turn apart at the animated arcRadius, each
            // starting at arcAngle plus 10 degrees.
            for (index in 0 until 4) {
                canvas?.rotate(90f)
                canvas?.drawArc(
                        -arcRadius,
                        -arcRadius,
                        arcRadius,
                        arcRadius,
                        arcAngle + 10f,
                        60f,
                        false,
                        circlePaint
                )
            }

            canvas?.restore()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpecLocal = widthMeasureSpec
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Forces a square by using the smaller spec size for both dimensions.
        if (widthSize > heightSize) {
            widthMeasureSpecLocal = heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpecLocal, widthMeasureSpecLocal)

        // Example: a view 200 px wide with 10 dp padding at 2x density (20 px) gives viewRadius
        // 90, smallRadius 78.75 and tickLength 6.
        viewRadius = (measuredWidth - padding) / 2f
        smallRadius = viewRadius * 7 / 8
        arcRadius = smallRadius
        tickLength = viewRadius / 15f
    }


}
