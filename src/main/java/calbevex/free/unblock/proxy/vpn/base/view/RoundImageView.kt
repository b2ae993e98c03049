/*
 * Draws its image clipped to a circle or a rounded rectangle inside the padded drawing area. The
 * constructor reads the android:src resource and two styled attributes into the fields. onDraw
 * turns the drawable or the fallback bitmap into a bitmap and scales it. It then paints a mask
 * into an offscreen bitmap and uses SRC_IN so that only image pixels under the mask survive.
 * Finally it copies that bitmap onto the view canvas at the padding offset. onMeasure takes the
 * spec sizes as given, so the drawing area follows the parent's constraints rather than the image.
 */
package calbevex.free.unblock.proxy.vpn.base.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.ImageView
import kotlin.math.min
import res.attrs.AttrIds

class RoundImageView : ImageView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int)
            : this(context, attributeSet)

    /**
     * Secondary constructor: its body runs after the property initializers below, so the values it
     * sets are not overwritten by them.
     */
    constructor(context: Context, attributeSet: AttributeSet?): super(context, attributeSet) {
        if (attributeSet != null) {
            // The raw android:src resource id, or 0 when the attribute is absent or not a resource
            // reference; it is decoded eagerly into the fallback bitmap.
            val value =
                attributeSet.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0)
            if (value != 0) {
                sourceBitmap = BitmapFactory.decodeResource(resources, value)
            }
            // Index 0 of this styled array controls circle mode and index 1 the corner radius;
            // each field changes only when its attribute is present, so the 8f default is never
            // actually used.
            val attr = context.obtainStyledAttributes(
                attributeSet,
                AttrIds.dialogAttrs, 0, 0
            )
            try {
                if (attr.hasValue(0)) {
                    circle = attr.getBoolean(0, false)
                }
                if (attr.hasValue(1)) {
                    cornerRadius = attr.getDimension(1, 8f)
                }
            } finally {
                // Styled attribute arrays must be returned after use, so recycling sits in finally
                // to run even if a read throws.
                attr.recycle()
            }
        }
    }


    /**
     * Drawn only when the view has no drawable of its own; onDraw draws nothing if both are
     * absent.
     */
    var sourceBitmap: Bitmap? = null
    /**
     * Corner radius in pixels for the non-circle mode; 0 gives square corners.
     */
    var cornerRadius = 0f
    /**
     * Selects the circle mask and aspect-preserving scaling instead of the stretched rounded
     * rectangle.
     */
    var circle = false



    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) {
            return
        }
        // The drawing area is the canvas size minus padding, and every scale and mask below is
        // computed against it.
        val actualWidth = canvas.width - paddingLeft - paddingRight
        val actualHeight = canvas.height - paddingTop - paddingBottom

        val imageDrawable = this.drawable
        var bitmap: Bitmap? = null
        if (imageDrawable == null) {
            bitmap = sourceBitmap ?: return
        } else {
            if (imageDrawable is BitmapDrawable) {
                bitmap = imageDrawable.bitmap
            } else {
                // Other drawables are rasterized at their intrinsic size, or at the drawing area
                // size on an axis where they have none.
                bitmap = Bitmap.createBitmap(
                    if (imageDrawable.intrinsicWidth > 0) imageDrawable.intrinsicWidth else actualWidth,
                    if (imageDrawable.intrinsicHeight > 0) imageDrawable.intrinsicHeight else actualHeight,
                    Bitmap.Config.ARGB_8888
                )
                // A local canvas that shadows the onDraw parameter; it only rasterizes the
                // drawable into the new bitmap.
                var canvas = Canvas(bitmap)
                imageDrawable.setBounds(0, 0, canvas.width, canvas.height)
                imageDrawable.draw(canvas)
            }
        }
        if (bitmap == null) {
            return
        }
        if (circle) {
            val bitmapWidth = bitmap.width
            val bitmapHeight = bitmap.height
            val deltaWidth = actualWidth - bitmapWidth
            val deltaHeight = actualHeight - bitmapHeight
            // The unscaled path is taken only when the bitmap is strictly smaller on both axes.
            // Equal size on one axis goes through the scale path with a factor of 1.
            var scaledBitmap = if (deltaWidth > 0 && deltaHeight > 0) {
                // It has enough space to draw without scale
                Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmapWidth,
                    bitmapHeight,
                    null,
                    true
                )
            } else {
                // Scale so that the longer side fits the drawing area
                val scale = if (bitmapWidth > bitmapHeight) {
                    // Example: a 400x300 bitmap in a 200x200 area is wider than tall, so scale =
                    // 200/400 = 0.5, which gives 200x150.
                    actualWidth.toFloat() / bitmapWidth
                } else {
                    actualHeight.toFloat() / bitmapHeight
                }
                val matrix = Matrix()
                matrix.postScale(scale, scale)
                Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmapWidth,
                    bitmapHeight,
                    matrix,
                    true
                )
            }

            val allocLinearPaint = Paint()
            allocLinearPaint.isAntiAlias = true
            var output = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888)
            var outputCanvas = Canvas(output)
            val drawn = scaledBitmap

            // Opaque circle mask centred in the area, with a radius of half the shorter side; in a
            // 200x100 area the radius is 50.
            outputCanvas.drawCircle(
                (actualWidth / 2).toFloat(),
                (actualHeight / 2).toFloat(),
                (min(
                    actualWidth,
                    actualHeight
                ) / 2).toFloat(),
                allocLinearPaint
            )
            // SRC_IN keeps bitmap pixels only where the circle was painted and leaves everything
            // else transparent.
            allocLinearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            outputCanvas.drawBitmap(
                drawn,
                ((actualWidth - drawn.width) / 2).toFloat(),
                ((actualHeight - drawn.height) / 2).toFloat(),
                allocLinearPaint
            )
            // Output is already padding-free, so it is placed at the top-left padding offset with
            // no extra paint.
            canvas.drawBitmap(
                output,
                paddingLeft.toFloat(),
                paddingTop.toFloat(),
                null
            )
        } else {
            val bitmapWidth = bitmap.width
            val bitmapHeight = bitmap.height
            // The axes scale independently, so the image always fills the area and may be
            // distorted. Example: 100x50 into 200x200 gives factors 2 and 4.
            val widthScale = actualWidth.toFloat() / bitmapWidth
            val heightScale = actualHeight.toFloat() / bitmapHeight
            val matrix = Matrix()
            matrix.postScale(widthScale, heightScale)

            var scaledBitmap = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmapWidth,
                bitmapHeight,
                matrix,
                true
            )
            val allocLinearPaint = Paint()
            allocLinearPaint.isAntiAlias = true
            var output = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888)
            var outputCanvas = Canvas(output)
            val drawn = scaledBitmap

            // Rounded-rectangle mask covering the whole area, used with SRC_IN the same way as the
            // circle mask.
            outputCanvas.drawRoundRect(
                RectF(0f, 0f, actualWidth.toFloat(), actualHeight.toFloat()),
                cornerRadius,
                cornerRadius,
                allocLinearPaint
            )
            allocLinearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            outputCanvas.drawBitmap(
                drawn, 0f,
                0f, allocLinearPaint
            )
            canvas.drawBitmap(
                output,
                paddingLeft.toFloat(),
                paddingTop.toFloat(),
                null
            )
        }
    }


    /**
     * Uses the spec sizes whatever the mode and without calling super, so wrap_content resolves to
     * the maximum size the parent offers.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(widthSpecSize, heightSpecSize)
    }
}
