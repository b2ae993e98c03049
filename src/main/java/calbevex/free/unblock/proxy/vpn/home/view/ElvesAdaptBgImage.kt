/*
 * Draws the main background bitmap stretched to fill whatever size the view measures. The measured
 * height is not taken from the layout but derived from the screen height and the size that
 * ElvesConnectButton.calculateSize gives for the connect button, then clamped to a range. onDraw
 * scales width and height separately, so the picture can be distorted to match that height, and it
 * builds a new scaled bitmap on every draw.
 */
package calbevex.free.unblock.proxy.vpn.home.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.util.AttributeSet
import android.view.WindowManager
import android.widget.ImageView
import app.common.ColorUtils
import wifisecurity.ufovpn.android.R

/**
 * specific to adapt main bg layout manner.
 */
class ElvesAdaptBgImage : ImageView {
    /**
     * Unscaled source, decoded once in the constructor; each draw scales a fresh copy from it.
     */
    private var bgBitmap: Bitmap
    private var paint = Paint()
    private var adaptiveHeight = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        bgBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.main_background)
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas?) {
        val width = bgBitmap.width
        val height = bgBitmap.height
        // Separate factors for width and height make the bitmap fill the view exactly, at the cost
        // of its aspect ratio.
        val scaleWidth = measuredWidth * 1f / width
        val scaleHeight = measuredHeight * 1f / height
        val bgMatrix = Matrix()
        bgMatrix.postScale(scaleWidth, scaleHeight)
        val bitmap = Bitmap.createBitmap(bgBitmap, 0, 0, width, height, bgMatrix, true)
        canvas?.drawBitmap(bitmap, 0f, 0f, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val context = context
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        val adaptiveDown = wm?.run {
            val display = defaultDisplay
            val dm = Point()
            display.getSize(dm)
            val screenHeight = dm.y
            val btnSize = ElvesConnectButton.calculateSize(context)
            // If dpToPx(x) returns x, an 800px screen with a 150px button gives 800 - 200 - (180 +
            // 100) = 320.
            val freeSpace = screenHeight - ColorUtils.dpToPx(context, 200) -
                    (ColorUtils.dpToPx(context, 180) + (btnSize * 2f / 3).toInt())
            val ideaDownChange = ColorUtils.dpToPx(context, 40) + btnSize
            // Lower bound first, then upper, so the upper one wins when they conflict; 320 with a
            // 150px button is raised to at least 190, then capped at 270.
            freeSpace.coerceAtLeast(ideaDownChange)
                .coerceAtMost(ColorUtils.dpToPx(context, 270))
        } ?: 0
        // A larger minimumHeight overrides the derived value; only when both are 0 does the spec
        // height apply.
        adaptiveHeight = minimumHeight.coerceAtLeast(adaptiveDown)
        // The width is the spec size whatever its mode.
        setMeasuredDimension(widthSize, if (adaptiveHeight > 0) adaptiveHeight else heightSize)
    }
}
