/*
 * Draws a square button from a background bitmap, a status bitmap and a stroked ring with a grey
 * sweep gradient. The constructor decodes both bitmaps and builds the paints. onMeasure picks a
 * square size from the smaller spec dimension, scales both bitmaps to the measured height once,
 * and derives the ring radius from that height. onDraw paints both bitmaps from the top-left
 * corner and then the ring around the centre found in onMeasure. The bitmaps are scaled only on
 * the first measure pass, so later passes that change the size keep the first scale.
 */
package calbevex.free.unblock.proxy.vpn.home.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import app.common.ColorUtils
import wifisecurity.ufovpn.android.R

class ConnectButton : View {
    /**
     * Holds the decoded resource until the first onMeasure, which replaces it with a copy scaled
     * to the measured height.
     */
    private lateinit var bgBitmap: Bitmap
    private lateinit var statusBitmap: Bitmap
    /**
     * Guards the one-time scaling, because postScale multiplies onto bgMatrix and statusMatrix, so
     * scaling again would compound the factors from earlier passes.
     */
    private var bitmapsScaled = false
    private var centerX = 0f
    private var centerY = 0f
    /**
     * Half of the preferred size: 90dp gives a 180dp diameter that onMeasure uses unless the spec
     * says otherwise.
     */
    private var radius = 0f
    /**
     * Set to 31.5% of the measured height, so a 400px-tall view gets a 126px ring radius.
     */
    private var progressRadius = 0f

    private val gradientColors =
        intArrayOf(Color.parseColor("#D2D3D3"), Color.parseColor("#888A8B"), Color.parseColor("#D2D3D3"))

    init {
        // Parsed but not used by this view
        Color.parseColor("#B5F2F4")
        Color.parseColor("#4774C7")
        Color.parseColor("#29B738")
        Color.parseColor("#29B738")
        Color.parseColor("#F1F568")
        Color.parseColor("#E8A341")
    }

    private val bgOptions = BitmapFactory.Options()
    private val statusOptions = BitmapFactory.Options()
    private val bgMatrix = Matrix()
    private var statusMatrix = Matrix()

    private lateinit var drawFilter: PaintFlagsDrawFilter
    private lateinit var bitmapPaint: Paint
    private lateinit var progressPaint: Paint
    private var viewHeight = 0f
    private lateinit var mContext: Context

    constructor(context: Context) : this(context, null)


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        radius = ColorUtils.dpToPxFloat(context, 90f)
        bgBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_btn_bg, bgOptions)
        statusBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_disconnect, statusOptions)

        drawFilter =
            PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        bitmapPaint = Paint().apply {
            isAntiAlias = true
            shader = null
        }

        progressPaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = ColorUtils.dpToPxFloat(context, 3f)
            shader = SweepGradient(centerX, centerY, gradientColors, null)
        }
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The filter turns on anti-aliasing and bitmap filtering for everything drawn on this
        // canvas in this pass.
        canvas?.drawFilter = drawFilter
        // Both bitmaps are drawn at the origin without a destination rect; they fill the square
        // only because onMeasure scaled them to its height.
        canvas?.drawBitmap(bgBitmap, 0f, 0f, bitmapPaint)
        canvas?.drawBitmap(statusBitmap, 0f, 0f, bitmapPaint)

        canvas?.save()
        canvas?.translate(centerX, centerY)
        canvas?.rotate(0f)
        // Taking half the stroke off keeps the ring's outer edge at progressRadius; with a 126px
        // radius and a 6px stroke, the circle is drawn at 123px and covers 120 to 126px.
        canvas?.drawCircle(0f, 0f, progressRadius - progressPaint.strokeWidth / 2, progressPaint)
        canvas?.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Uses the spec of whichever dimension has the smaller size, so the square fits both; with
        // width 1080 and height 600, the height spec is used.
        val specSize: Int =
            if (MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec)) heightMeasureSpec
            else widthMeasureSpec

        // The preferred size is the 180dp diameter. AT_MOST clamps it to the limit, while EXACTLY
        // takes the spec size as given, and UNSPECIFIED takes it unless it is zero.
        var computedWidth = (radius * 2f).toInt()
        val mode = MeasureSpec.getMode(specSize)
        val size = MeasureSpec.getSize(specSize)

        computedWidth = when (mode) {
            MeasureSpec.EXACTLY -> size
            MeasureSpec.AT_MOST -> computedWidth.coerceAtMost(size)
            else -> if (size > 0) size else computedWidth
        }
        // Both sides get the same value, and the centre fields for the ring follow from it.
        setMeasuredDimension(computedWidth, computedWidth)
        centerX = computedWidth / 2f
        centerY = computedWidth / 2f

        if (!bitmapsScaled) {
            // Both factors come from the height, so the aspect ratio is kept; a 300px-tall bitmap
            // in a 600px view is scaled by 2 in each direction.
            var scaleWidth = measuredHeight.toFloat() / bgBitmap.height
            var scaleHeight = measuredHeight.toFloat() / bgBitmap.height
            bgMatrix.postScale(scaleWidth, scaleHeight)
            bgBitmap = Bitmap.createBitmap(bgBitmap, 0, 0, bgBitmap.width, bgBitmap.height, bgMatrix, true)

            viewHeight = measuredHeight.toFloat()
            // The status bitmap is scaled the same way, with its own matrix, so the two bitmaps
            // end at the same height even if their sources differ.
            scaleHeight = viewHeight / statusBitmap.height
            scaleWidth = scaleHeight
            statusMatrix.postScale(scaleWidth, scaleHeight)
            statusBitmap = Bitmap.createBitmap(
                statusBitmap,
                0,
                0,
                statusBitmap.width,
                statusBitmap.height,
                statusMatrix,
                true
            )
            bitmapsScaled = true
        }
        progressRadius = measuredHeight * 0.63f / 2f
    }
}
