/*
 * Defines the continent-level parent node of the location tree. It supplies the row layout and
 * builds its children through createTreeItems. On expand or collapse it rotates the arrow image,
 * and it runs the base class's expand or collapse only when that rotation animation ends, through
 * ActionAnimationListener.
 */
package calbevex.free.unblock.proxy.vpn.location.item

import android.view.View
import android.widget.ImageView
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.annotation.Keep
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import app.support.device.AppUtils as ItemHelperFactory
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adapter.ItemViewHolder
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.item.TreeNode
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.item.TreeParentNode
import app.ads.prefs.MainConfig
import wifisecurity.ufovpn.android.R

@Keep
class ContinentItem : TreeParentNode<ContinentMode>() {
    private fun arrowRotate(target: View, toDown: Boolean, action: () -> Unit) {
        val animation: Animation = if (MainConfig.isLanguageSupported == toDown) {
            AnimationUtils.loadAnimation(
                CalbeVex.getAppContext(),
                R.anim.rotate_negative
            )
        } else {
            AnimationUtils.loadAnimation(
                CalbeVex.getAppContext(),
                R.anim.rotate_positive
            )
        }
        animation.setAnimationListener(ActionAnimationListener(action))
        target.animation = animation
        target.startAnimation(animation)
    }

    override fun onBindViewHolder(viewHolder: ItemViewHolder) {
        throw NullPointerException()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_item_continent
    }

    override fun onCollapse(h: ItemViewHolder?) {
        if (h == null) return
        // A null holder or a missing arrow view returns before super.onCollapse is reached, so the
        // node then does not collapse; onExpand has the same guard.
        val target = h.getView<ImageView>(R.id.img_arrow) ?: return
        arrowRotate(target, false) {
            super.onCollapse(h)
        }

    }

    override fun onExpand(h: ItemViewHolder?) {
        if (h == null) return
        val target = h.getView<ImageView>(R.id.img_arrow) ?: return
        arrowRotate(target, true) {
            super.onExpand(h)
        }
    }


    override fun initChildList(data: ContinentMode?): MutableList<TreeNode<Any>> {
        // data is only null-checked here; createTreeItems receives null and this node, not data.
        if (data == null) throw NullPointerException()
        return ItemHelperFactory.createTreeItems(null, this) as MutableList<TreeNode<Any>>
    }

}
