/*
 * Draws a bitmap scaled to the view's width and centred in a square view, and, while `animating`
 * is set, a round-capped green arc over it whose start angle comes from a ValueAnimator and whose
 * sweep grows and shrinks a little on every drawn frame. `applyState` maps service states onto
 * this. Connecting starts an endless clockwise rotation, and Stopping starts the same rotation
 * mirrored. Connected swaps to the connected bitmap and runs one final 500 ms turn, and any other
 * state stops both animators and shows the standby bitmap. `isVip` only takes effect on the next
 * `updateBitmap`, so it must be set before the state changes. `onMeasure` and `onSizeChanged` fill
 * in the centre and arc bounds that `onDraw` relies on.
 */
package calbevex.free.unblock.proxy.vpn.home.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import app.ui.animation.AnimatorAdapter
import app.common.ColorUtils
import com.calbevex.connect.bg.BaseService
import com.calbevex.connect.bg.BaseService.State
import wifisecurity.ufovpn.android.R

class ElvesImage : ImageView {
    constructor(context: Context) : this(context, null as AttributeSet?)
    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes) {
        // Runs after the property initializers, so `isVip` is still false and the free standby
        // bitmap is loaded; `onDraw` needs `mBitmap` set from the start.
        updateBitmap(true)
        bitmapPaint.setAntiAlias(true)

        arcPaint.setAntiAlias(true)
        arcPaint.setStyle(Paint.Style.STROKE)
        arcPaint.setStrokeWidth(ColorUtils.dp2px(context, 2.0f))
        arcPaint.setStrokeCap(Paint.Cap.ROUND)
        arcPaint.setDither(true)
        arcPaint.setColor(ColorUtils.getColorCompat(context, R.color.green_circle))
    }

    private lateinit var mBitmap: Bitmap
    private var arcBounds = RectF()

    val strokeInset = 2.0f
    var isVip = false

    private var centerX = 0.0f
    private var centerY = 0.0f
    /**
     * Bounces between 0 and 360 in steps of 2.5 per drawn frame and is never reset when a new
     * animation starts.
     */
    private var sweepAngle = 30.0f
    var startAngle = 0.0f
    private var viewWidth = 0.0f
    private var viewHeight = 0.0f

    private var rotateAnimator: ValueAnimator? = null
    private var doneAnimator: ValueAnimator? = null
    /**
     * Reset to false by `animate(false)` so each rotation begins with a growing arc.
     */
    private var sweepShrinking = false
    private var reverseDirection = false
    /**
     * Gates arc drawing; `applyState` sets it only for Connecting and Stopping, so the final
     * Connected turn shows an arc only if one was already running.
     */
    private var animating = false
    var state = State.Idle

    private var arcPaint = Paint()
    private var bitmapPaint = Paint()

    /**
     * Chooses among four mipmaps and decodes a fresh bitmap on each call; for example, `isVip`
     * true and `isStandby` false gives `elves_vip_connected`.
     */
    fun updateBitmap(isStandby: Boolean){
        var bitmapId = R.mipmap.elves_free_standby
        if (isVip && isStandby) {
            bitmapId = R.mipmap.elves_vip_standby
        } else if (isVip && !isStandby) {
            bitmapId = R.mipmap.elves_vip_connected
        } else if (!isVip && isStandby) {
            bitmapId = R.mipmap.elves_free_standby
        } else if (!isVip && !isStandby) {
            bitmapId = R.mipmap.elves_free_connected
        }

        mBitmap = BitmapFactory.decodeResource(getContext().getResources(), bitmapId)
    }

    /**
     * With `done` set, cancels both animators and plays one linear 0–360 pass of 500 ms; otherwise
     * it replaces only the rotation with an endless linear 1500 ms loop that restarts at 0.
     */
    fun animate(done: Boolean) {
        if (done) {
            rotateAnimator?.cancel()
            doneAnimator?.cancel()
            val animator = ValueAnimator.ofFloat(0.0f, 360.0f)
            doneAnimator = animator
            animator.setDuration(500L)     //设置持续时间
            animator.setInterpolator(LinearInterpolator()) //设置插值器
            animator.setRepeatCount(0)
            animator.addUpdateListener {
                startAngle = it.animatedValue as Float
                invalidate()
            }
            animator.addListener(object : AnimatorAdapter() {
                // Android also calls `onAnimationEnd` after `cancel()`, so cancelling the done
                // animator clears `animating` as well.
                override fun onAnimationEnd(animation: Animator?) {
                    rotateAnimator?.cancel()
                    doneAnimator?.cancel()
                    animating = false
                }
            })
            animator.start()
        } else {
            sweepShrinking = false
            rotateAnimator?.cancel()
            val animator = ValueAnimator.ofFloat(0.0f, 360.0f)
            rotateAnimator = animator
            animator.setDuration(1500L)     //设置持续时间
            animator.setInterpolator(LinearInterpolator()) //设置插值器
            animator.setRepeatCount(ValueAnimator.INFINITE)
            animator.setRepeatMode(ValueAnimator.RESTART)
            animator.addUpdateListener {
                startAngle = it.animatedValue as Float
                invalidate()
            }
            animator.start()
        }
    }

    fun applyState(state: BaseService.State) {
        // Repeating the current state is ignored, so running animators are not restarted.
        if (this.state == state) {
            return
        }

        this.state = state

        if (state == State.Stopping) {
            // reverse direction
            animating = true
            reverseDirection = true
            animate(false)
        } else if (state == State.Connected) {
            updateBitmap(false)
            animate(true)
        } else if (state == State.Connecting) {
            // normal direction
            animating = true
            reverseDirection = false
            animate(false)
        } else {
            animating = false
            doneAnimator?.cancel()
            rotateAnimator?.cancel()
            updateBitmap(true)
            invalidate()
        }
    }

    /**
     * The arc bounds and centre come from measurement, so `applyState` is deferred through
     * `ColorUtils.doOnMeasured` until the view has a width.
     */
    fun setStateWhenMeasured(state: State) {
        if (measuredWidth > 0) {
            applyState(state)
        } else {
            ColorUtils.doOnMeasured(context, this) {
                applyState(state)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the animators so their update listeners stop invalidating a detached view.
        doneAnimator?.cancel()
        rotateAnimator?.cancel()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        canvas?.save()
        canvas?.translate(centerX, centerY)
        val w = mBitmap!!.getWidth()
        val h = mBitmap!!.getHeight()
        // Scales the bitmap so its width matches the measured width; for example, a 200 px bitmap
        // in a 300 px view gets scale 1.5 and is drawn from (-150, -h*1.5/2) around the centre.
        val currentSize = measuredWidth * 1.0f / w
        val matrix1 = Matrix()
        matrix1.postScale(currentSize, currentSize)
        val bitmap = Bitmap.createBitmap(mBitmap!!, 0, 0, w, h, matrix1, true)
        canvas?.drawBitmap(bitmap, -(bitmap.getWidth() / 2.0f), -(bitmap.getHeight() / 2.0f), bitmapPaint)
        canvas?.restore()

        if (!animating) return

        canvas?.translate(0.0f, 0.0f)
        // Stopping negates the angle so the arc travels counter-clockwise; for example, 90 becomes
        // -90 while the sweep stays positive.
        val start = if (reverseDirection) {
            startAngle * -1
        } else {
            startAngle
        }

        canvas?.drawArc(arcBounds, start, sweepAngle, false, arcPaint)
        canvas?.rotate(360 - sweepAngle, viewWidth / 2, viewHeight / 2)
        // calculate next sweep angle
        if (sweepShrinking) {
            sweepAngle -= 2.5f
            if (sweepAngle <= 0) sweepShrinking = false
        } else {
            sweepAngle += 2.5f
            if (sweepAngle >= 360) sweepShrinking = true
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val originalWidth = MeasureSpec.getSize(widthMeasureSpec)
        // Uses `ElvesConnectButton.calculateSize` when it is positive, otherwise the width spec;
        // the height spec is ignored, so the view is always square.
        val width = ElvesConnectButton.calculateSize(context).let {
            if (it > 0) it else originalWidth
        }
        setMeasuredDimension(width, width)
        centerX = measuredWidth / 2.0f
        centerY = measuredHeight / 2.0f
    }

    override fun onSizeChanged(newWidth: Int, newHeight: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight)
        viewWidth = width.toFloat()
        viewHeight = height.toFloat()

        // Pulls the arc 4 px in from every edge; for example, a 300 px view gives bounds from 4 to
        // 296 on both axes.
        val inset = 2 + strokeInset
        arcBounds = RectF(inset, inset, viewWidth - inset, viewHeight - inset)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
