/*
 * Extends RTLViewPager with the two standard view constructors, and hands every touch event to the
 * parent class unchanged.
 */
package calbevex.free.unblock.proxy.vpn.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

class RTLLoopViewPager : RTLViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

}
