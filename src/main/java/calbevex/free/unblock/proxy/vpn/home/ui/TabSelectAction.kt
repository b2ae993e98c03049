/*
 * Styles a tab view: a TextView whose tag equals tabTag becomes selected and bold, and any other
 * TextView becomes unselected with normal weight. Views that are not TextViews are left alone.
 */
package calbevex.free.unblock.proxy.vpn.home.ui

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

class TabSelectAction /* synthetic */(val tabTag: String) : Function1<View, Unit> {

    override operator fun invoke(v: View) {
        applyTabStyle(v)
    }

    fun applyTabStyle(v: View) {
        if (v !is TextView) return
        val tv = v
        if (tabTag == tv.tag) {
            tv.setSelected(true)
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        } else {
            tv.setSelected(false)
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        }
    }
}
