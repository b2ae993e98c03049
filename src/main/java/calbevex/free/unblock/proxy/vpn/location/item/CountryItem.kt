/*
 * Represents a country row in a tree list whose children are city nodes, and binds its name, flag,
 * tier tags, arrow and latency text into the row's view holder. A country counts as expandable
 * when it is special or has no onlyOneCity. Otherwise it builds no children, hides the arrow and
 * ignores expand and collapse. Expanding or collapsing first plays an arrow rotation, and the
 * parent behaviour runs only when that animation ends.
 */
package calbevex.free.unblock.proxy.vpn.location.item

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.annotation.Keep
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import app.lifecycle.ServerConfig
import app.support.device.AppUtils
import calbevex.free.unblock.proxy.vpn.location.item.ContinentMode.CountryMode
import calbevex.free.unblock.proxy.vpn.location.item.ContinentMode.CountryMode.CityMode
import app.ads.prefs.MainConfig
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adapter.ItemViewHolder
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.item.TreeNode
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.item.TreeParentNode
import wifisecurity.ufovpn.android.R

@Keep
class CountryItem : TreeParentNode<CountryMode>() {
    public override fun getLayoutId(): Int {
        return R.layout.layout_item_country
    }


    /**
     * Skips non-expandable countries, which matches initChildList returning null for them. If the
     * holder or the arrow view is null, super.onExpand is never reached.
     */
    public override fun onExpand(h: ItemViewHolder?) {
        if (!data.isSpecial && data.onlyOneCity != null) {
            return
        }
        h?.getView<ImageView>(R.id.img_arrow)?.let {
            arrowRotate(it, true) {
                super.onExpand(h)
            }
        }
    }

    public override fun onCollapse(h: ItemViewHolder?) {
        if (!data.isSpecial && data.onlyOneCity != null) {
            return
        }
        h?.getView<ImageView>(R.id.img_arrow)?.let {
            arrowRotate(it, false) {
                super.onCollapse(h)
            }
        }
    }

    private fun arrowRotate(target: View, toDown: Boolean, action: () -> Unit) {
        // The rotation direction is mirrored when the config flag is set
        val rotate: Animation = if (if (MainConfig.isLanguageSupported) !toDown else toDown) {
            AnimationUtils.loadAnimation(CalbeVex.getAppContext(), R.anim.rotate_positive)
        } else {
            AnimationUtils.loadAnimation(CalbeVex.getAppContext(), R.anim.rotate_negative)
        }
        rotate.setAnimationListener(ArrowAnimationListener(action))
        target.animation = rotate
        target.startAnimation(rotate)
    }

    public override fun initChildList(data: CountryMode?): MutableList<TreeNode<Any>>? {
        // Null data throws instead of yielding an empty child list.
        data ?: throw NullPointerException()
        // Uses the same expandability test as onExpand and onBindViewHolder; a non-special country
        // with a single city returns null and so has no child nodes.
        if (data.isSpecial || data.onlyOneCity == null) {
            return AppUtils.createTreeItems(data.cityList, this) as MutableList<TreeNode<Any>>?
        } else {
            return null
        }
    }

    public override fun onBindViewHolder(viewHolder: ItemViewHolder) {
        // Uses the adapter's context for the country name and falls back to the application
        // context when that is null.
        val context = itemManager.adapter.context ?: CalbeVex.getAppContext()

        viewHolder.setText(R.id.tv_name, ServerConfig.getCountryName(context, data.countryCode))

        // All three tag icons are hidden first, so a reused holder shows only the tags set below.
        viewHolder.setVisible(R.id.img_tag_vip, false)
        viewHolder.setVisible(R.id.img_tag_limit, false)
        viewHolder.setVisible(R.id.img_tag_free, false)
        if (!data.isSpecial) {
            // While CityItem.isCurrentPro is true, every non-special country shows only the vip
            // tag, whatever its tags are.
            if (CityItem.isCurrentPro) {
                viewHolder.setVisible(R.id.img_tag_vip, true)
            } else {
                data.tags?.let {
                    // The checks run in order, so premium plus limit shows both icons, and free
                    // shows only when neither premium nor limit is present; null tags leave all
                    // three hidden.
                    if (it.contains("premium") && it.contains("limit")) {
                        viewHolder.setVisible(R.id.img_tag_vip, true)
                        viewHolder.setVisible(R.id.img_tag_limit, true)
                    } else if (it.contains("premium")) {
                        viewHolder.setVisible(R.id.img_tag_vip, true)
                    } else if (it.contains("limit")) {
                        viewHolder.setVisible(R.id.img_tag_limit, true)
                    } else if (it.contains("free")) {
                        viewHolder.setVisible(R.id.img_tag_free, true)
                    }
                }
            }
        }

        // The SMART entry gets a fixed icon, no arrow and blank speed, and returns before the
        // flag, arrow and speed handling.
        if (data.countryCode == "SMART") {
            viewHolder.getView<ImageView>(R.id.img_icon).setImageResource(R.mipmap.ic_smart_server)
            viewHolder.setVisible(R.id.img_arrow, false)
            viewHolder.setText(R.id.tv_speed, "")
            return
        }
        viewHolder.setImageResource(R.id.img_icon, ServerConfig.getFlagResId(data.countryCode))

        if (data.isSpecial || data.onlyOneCity == null) {
            viewHolder.setVisible(R.id.img_arrow, true)
            // The arrow image matches the expand state at bind time; the rotation animation plays
            // only on toggle.
            if (isExpand) {
                viewHolder.setImageResource(R.id.img_arrow, R.drawable.arrow_down)
            } else {
                viewHolder.setImageResource(R.id.img_arrow, R.drawable.arrow_right)
            }
        } else {
            viewHolder.setVisible(R.id.img_arrow, false)
        }

        // Speed text changes only while CityItem.isShowingSpeed is set. A value of 9999 clears it
        // and 5000 shows the slow label; other values are bucketed. For example, 450 fails the
        // check for under 300 but passes the check for under 600, so it shows "450 ms" in the
        // middle colour. Values of 600 or more show slow.
        if (CityItem.isShowingSpeed) {
            if (data.speedMs == 9999) {
                viewHolder.setText(R.id.tv_speed, "")
            } else if (data.speedMs == 5000) {
                viewHolder.setTextWithColor(R.id.tv_speed, CalbeVex.getAppContext().getString(R.string.slow), 0xFF9B9B9B.toInt())
            } else if (data.speedMs < 300) {
                viewHolder.setTextWithColor(R.id.tv_speed, "${data.speedMs} ms", 0xFF29B738.toInt())
            } else if (data.speedMs < 600) {
                viewHolder.setTextWithColor(R.id.tv_speed, "${data.speedMs} ms", 0xFFFFC51F.toInt())
            } else {
                viewHolder.setTextWithColor(R.id.tv_speed, CalbeVex.getAppContext().getString(R.string.slow), 0xFF9B9B9B.toInt())
            }
        }
    }
}
