/*
 * Lets the user drag a bottom panel up and down over this layout using ViewDragHelper. The helper
 * is built in the attribute constructor and gets touches from onInterceptTouchEvent and
 * onTouchEvent. Its callback keeps drag_root between its open and closed tops, tracks a pixel
 * offset and a progress ratio, flips the arrow, darkens the bg view and slides the collapse icon
 * in or out. Releases and collapse() hand the view to the helper to settle, and computeScroll
 * advances that settle each frame. After a drag starts, onLayout puts drag_root back at the last
 * dragged top.
 */
package calbevex.free.unblock.proxy.vpn.home.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.OverScroller
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat

import androidx.customview.widget.ViewDragHelper

import app.client.core.main.module.DragIds
import app.client.core.main.module.panel.anim.ExpandAnimatorListener

import unnamed.CollapseClickListener

import wifisecurity.ufovpn.android.R

class DragPanelLayout : RelativeLayout {
    private var viewCache: HashMap<Int, View>? = null

    // Looks a child view up once and keeps it for later calls.
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view: View? = viewCache!!.get(viewId)
        // A missing id stores null, which reads back as a miss, so that id is searched again on
        // every call.
        if (view == null) {
            view = findViewById<View>(viewId)
            viewCache!!.put(viewId, view)
        }
        return view
    }


    interface OnOffsetListener {
    }

    /**
     * Pixels a drag may overshoot past either resting top.
     */
    private val edgeMargin = 100
    /**
     * dragOffset divided by dragRange: 0 where the drag started, 1 after moving up by dragRange.
     */
    private var progress: Float = 0.toFloat()

    private lateinit var arrow: ImageView

    private lateinit var icCollapse: ImageView

    private var dragRange: Int = 0

    inner class DragCallback : ViewDragHelper.Callback() {
        private var animator: ObjectAnimator? = null
        private var isExpanded = false

        override fun tryCaptureView(view: View, i: Int): Boolean {
            // Only drag_root can be captured, so drags that start on other children are ignored.
            return view == findCachedView(DragIds.drag_root)
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return bottomLayout.measuredHeight + edgeMargin
        }

        /**
         * Example: height 1000, topLayout 200, drag_root 800, edgeMargin 100 lets top range from
         * 100 (above fully open) to 900 (below closed).
         */
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            return if (top > measuredHeight - topLayout.measuredHeight + edgeMargin)
                measuredHeight - topLayout.measuredHeight + edgeMargin
            else if (top < measuredHeight - findCachedView(DragIds.drag_root)!!.measuredHeight - edgeMargin) {
                measuredHeight - findCachedView(DragIds.drag_root)!!.measuredHeight - edgeMargin
            } else top
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val helper = viewDragHelper
            // minTop aligns drag_root's bottom with this layout's bottom (open), and maxTop leaves
            // only topLayout's height showing (closed).
            val minTop = measuredHeight - (findCachedView(DragIds.drag_root) as RelativeLayout).measuredHeight
            val maxTop = measuredHeight - topLayout.measuredHeight
            // Fling the captured view vertically between the expanded and collapsed positions.
            helper.flingCapturedView(0, minTop, 0, maxTop)
            // Starts the computeScroll loop that moves the flung view.
            ViewCompat.postInvalidateOnAnimation(this@DragPanelLayout)
        }

        override fun onViewDragStateChanged(state: Int) {
            // State 1 is ViewDragHelper's dragging state. From here on, onLayout repositions
            // drag_root from the saved top.
            if (state == 1) {
                pendingLayout = true
            }
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            // A positive dy means moving down, so the offset grows as the panel is pulled up.
            dragOffset -= dy
            // Saves the top for onLayout, so a later layout pass keeps the dragged position.
            this@DragPanelLayout.top = top

            progress = dragOffset.toFloat() / dragRange

            // Shows the icon above 1 and hides it below 0.8, so values in between do not make it
            // flicker.
            if (progress > 1 && icCollapse.visibility != View.VISIBLE) {
                animateTo(true)
            } else if (progress < 0.8f && icCollapse.visibility == View.VISIBLE) {
                animateTo(false)
            }
            // The arrow flips at half of bottomLayout's height, measured from the drag start.
            val ratio = dragOffset.toFloat() / bottomLayout.measuredHeight
            if (ratio > 0.5f && arrow.rotation == 0f) {
                arrow.pivotX = arrow.width / 2f
                arrow.pivotY = arrow.height / 2f
                arrow.rotation = 180f
            } else if (ratio < 0.5f && arrow.rotation == 180f) {
                arrow.pivotX = arrow.width / 2f
                arrow.pivotY = arrow.height / 2f
                arrow.rotation = 0f
            }

            // Clamps progress to 0..1 and turns it into a hex alpha. Example: 0.5 gives 50, "32",
            // "#32000000"; 0.05 gives "5", padded to "05". At 1 the alpha is 0x64.
            val prog = if (progress > 1) 1f else if (progress>0) progress else 0f
            val percent = Integer.toHexString((prog * 100).toInt())
            val alpha = if (percent.length < 2) "0$percent" else percent
            findCachedView(DragIds.bg)!!.setBackgroundColor(
                Color.parseColor(
                    "#${alpha}000000"
                )
            )

            postInvalidate()
        }

        fun setCollapseIconVisible(visible: Boolean) {
            icCollapse.visibility = if (visible) View.VISIBLE else View.GONE
        }

        fun animateTo(expanded: Boolean) {
            // If a run is already going toward the same state, it is left alone. A run toward the
            // other state is cancelled and restarted.
            if (animator?.isRunning == true) {
                if (isExpanded xor expanded) {
                    animator?.cancel()
                } else {
                    return
                }
            }
            isExpanded = expanded
            // Expanding slides the icon from 500px above into place over 500 ms; collapsing slides
            // it back up.
            val (f, t) = if (expanded) Pair(-500f, 0f) else Pair(0f, -500f)
            animator = ObjectAnimator.ofFloat(icCollapse, "translationY", f, t)
            animator?.duration = 500L
            animator?.addListener(ExpandAnimatorListener(this, expanded))
            animator?.start()
        }

    }

    private var top = 0
    /**
     * Pixels drag_root has moved up, summed from negated dy values.
     */
    private var dragOffset: Int = 0

    private lateinit var topLayout: LinearLayout

    private lateinit var bottomLayout: LinearLayout

    private lateinit var viewDragHelper: ViewDragHelper

    private var pendingLayout: Boolean = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        OverScroller(context)
        // The callback is created here, so this constructor must run before any touch, layout or
        // collapse call uses the helper.
        viewDragHelper = ViewDragHelper.create(this, 1.0f, DragCallback())
    }

    fun collapse() {
        // Settles drag_root at the closed top. postInvalidate then drives computeScroll.
        viewDragHelper.smoothSlideViewTo(
            findCachedView(DragIds.drag_root) as RelativeLayout,
            0,
            measuredHeight - topLayout.measuredHeight
        )
        postInvalidate()
    }

    override fun computeScroll() {
        // Returns true while the view is still moving, so each frame asks for another.
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        arrow = findViewById<View>(R.id.arrow) as ImageView
        topLayout = findViewById<View>(R.id.layout_top) as LinearLayout
        bottomLayout = findViewById<View>(R.id.layout_bottom) as LinearLayout
        icCollapse = findViewById<View>(R.id.ic_collapse) as ImageView
        // Runs after inflation, so the children must already exist. The lateinit fields are set
        // here before measure or drag code reads them.
        icCollapse.setOnClickListener(CollapseClickListener(16, this))
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The helper decides whether a gesture becomes a drag of drag_root.
        return viewDragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Without this, RelativeLayout would put drag_root back at its layout-rule position on
        // every pass.
        if (pendingLayout) {
            (findCachedView(DragIds.drag_root) as RelativeLayout).layout(
                (findCachedView(DragIds.drag_root) as RelativeLayout).left,
                top,
                (findCachedView(DragIds.drag_root) as RelativeLayout).right,
                top + (findCachedView(DragIds.drag_root) as RelativeLayout).measuredHeight
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Distance between the fully stretched layout and the closed panel top, the divisor for
        // progress.
        dragRange = measuredHeight - topLayout.measuredHeight
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event goes to the helper first. The return value below only decides whether this
        // view keeps the gesture.
        viewDragHelper.processTouchEvent(event)
        var rootArea = IntArray(2)
        (findCachedView(DragIds.drag_root) as RelativeLayout).getLocationOnScreen(rootArea)
        // Checks the raw screen coordinates against drag_root's on-screen rectangle.
        val isInRoot =
            !(event.rawX < rootArea[0] || event.rawX > rootArea[0] + (findCachedView(DragIds.drag_root) as RelativeLayout).width || event.rawY < rootArea[1]
                    || event.rawY > rootArea[1] + (findCachedView(DragIds.drag_root) as RelativeLayout).height)
        // A touch outside the panel while it is opened collapses it.
        if (event.action == MotionEvent.ACTION_DOWN && !isInRoot && progress > 0.1){
            collapse()
            return true
        }
        // Touches inside drag_root are consumed. Other touches outside fall through to views
        // beneath.
        return isInRoot
    }

    fun setOnOffsetListener(listener: OnOffsetListener) {
    }
}
