/*
 * An EditText that, from every constructor, aligns text to its start and follows the locale's text
 * direction, so input lines up in right-to-left locales.
 */
package calbevex.free.unblock.proxy.vpn.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText

class RtlEditView : EditText {
    // Aligns text to the view's start and follows the locale's direction
    fun applyRtlDirection() {
        textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        textDirection = View.TEXT_DIRECTION_LOCALE
    }


    constructor(context: Context) : super(context) {
        applyRtlDirection()
    }


    /**
     * Runs after super has applied XML attributes, so any alignment or direction given in the
     * layout is overridden.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        applyRtlDirection()
    }


    constructor(context: Context, attributeSet: AttributeSet, defaultStyleAttr: Int) :
            super(context, attributeSet, defaultStyleAttr) {
        applyRtlDirection()
    }
}
