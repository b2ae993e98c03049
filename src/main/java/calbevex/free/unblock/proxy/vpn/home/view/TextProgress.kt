/*
 * Draws one line of text twice: first in white over the full text, then in green clipped to the
 * left `progress / maxProgress` share of the width, so the text fills from left to right. The
 * view's size comes from the text bounds plus padding. Setting `text` re-measures and requests
 * layout, and setting `progress` only schedules a redraw. `maxProgress` can be supplied through
 * attribute index 0 of `AttrIds.buttonAttrs`.
 */
package calbevex.free.unblock.proxy.vpn.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import app.common.ColorUtils
import res.attrs.AttrIds

class TextProgress : View {
    constructor(context: Context) : this(context, null as AttributeSet?)
    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes) {
        // Reads index 0 only when it is present, so the default of 100 stays otherwise; the typed
        // array is recycled even if reading fails.
        context.obtainStyledAttributes(attributes, AttrIds.buttonAttrs, 0, 0).apply {
            try {
                if (hasValue(0)) {
                    maxProgress = getFloat(0, 100.0F)
                }
            } finally {
                recycle()
            }
        }

        bgTextPaint = Paint()
        bgTextPaint.style = Paint.Style.FILL
        bgTextPaint.typeface = Typeface.SANS_SERIF
        bgTextPaint.isAntiAlias = true
        bgTextPaint.color = Color.parseColor("#FFFFFF")
        bgTextPaint.textSize = ColorUtils.sp2px(context, 26f).toFloat()
        bgTextPaint.isFakeBoldText = true

        progressPaint = Paint()
        progressPaint.style = Paint.Style.FILL
        progressPaint.typeface = Typeface.SANS_SERIF
        progressPaint.isAntiAlias = true
        progressPaint.strokeWidth = 1.5f
        progressPaint.textSize = ColorUtils.sp2px(context, 26f).toFloat()
        progressPaint.color = Color.parseColor("#179C25")

        padding = ColorUtils.dp2pxInt(context, 10)
        // The bounds must exist before the first `onMeasure`, which sizes the view from them.
        bgTextPaint.getTextBounds(text, 0, text.length, textBounds)
    }

    private lateinit var bgTextPaint: Paint
    private lateinit var progressPaint: Paint

    var text = "Unlimited Fast OMG!"
        set(value) {
            field = value
            bgTextPaint.getTextBounds(value, 0, value.length, textBounds)
            requestLayout()
        }
    private var textBounds = Rect()
    var progress = 0.0F
        set(value) {
            field = value
            // `postInvalidate` lets progress be set from a non-UI thread.
            postInvalidate()
        }
    /**
     * Divisor for the filled share; for example, progress 25 of 100 colours the left quarter.
     */
    var maxProgress = 100.0F
    private var padding = 0

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The x position centres the text bounds horizontally, and the baseline at mid-height plus
        // half the bounds height centres the glyphs roughly vertically.
        canvas?.drawText(
            text,
            width / 2f - (textBounds.width() / 2f),
            (height / 2f) + (textBounds.height() / 2f),
            bgTextPaint
        )

        canvas?.save()

        // With width 400, progress 50 and maxProgress 100, the clip spans x from 0 to 200, so only
        // the left half of the green copy shows over the white text.
        canvas?.clipRect(
            0F,
            0F,
            (progress / maxProgress) * width,
            height.toFloat()
        )

        canvas?.drawText(
            text,
            width / 2f - (textBounds.width() / 2f),
            (height / 2f) + (textBounds.height() / 2f),
            progressPaint
        )

        canvas?.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Replaces the size from `super`, so parent constraints are ignored; the view is the text
        // bounds plus 10 dp of padding in each direction.
        setMeasuredDimension(textBounds.width() + padding, textBounds.height() + padding)
    }
}
