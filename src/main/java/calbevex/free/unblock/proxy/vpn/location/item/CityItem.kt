/*
 * Binds a city row of the location tree from the CityMode in data. It fills the name and country
 * text, and switches between a special layout group with an icon loaded by Glide and a common
 * group. It picks one tag drawable for both tag images. When the shared isShowingSpeed flag is on,
 * it also writes a colour-coded speed label. Nothing is cached between binds, so the row shows the
 * model's values only as of the last bind.
 */
package calbevex.free.unblock.proxy.vpn.location.item

import android.widget.ImageView
import androidx.annotation.Keep
import com.bumptech.glide.Glide
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adapter.ItemViewHolder
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.item.TreeNode
import wifisecurity.ufovpn.android.R

@Keep
class CityItem : TreeNode<ContinentMode.CountryMode.CityMode>() {

    override fun onBindViewHolder(viewHolder: ItemViewHolder) {
        viewHolder.setText(R.id.tv_name, data.cityName)
        viewHolder.setText(R.id.tv_name_with_tag, data.cityName)
        viewHolder.setText(R.id.tv_country, data.countryName)
        if (data.isSpecial) {
            viewHolder.setVisible(R.id.group_special, true)
            viewHolder.setVisible(R.id.group_common, false)
            // The adapter's context is used when it is present, and the application context
            // otherwise, so the icon load still has a context if the adapter has none.
            Glide.with(itemManager.adapter.context ?: CalbeVex.getAppContext())
                .load(data.preIconUrl).into(viewHolder.getView<ImageView>(R.id.img_icon))
        } else {
            viewHolder.setVisible(R.id.group_special, false)
            viewHolder.setVisible(R.id.group_common, true)
        }
        // Only the exact strings "limit" and "free" choose their own drawables; any other tag,
        // including an empty one, keeps the premium drawable.
        val curLimit = data.tag == "limit"
        val curFree = data.tag == "free"
        var drawableRes = R.mipmap.tag_premium

        if (curLimit) {
            drawableRes = R.mipmap.tag_limit
        } else if (curFree) {
            drawableRes = R.mipmap.tag_free
        }
        viewHolder.setImageResource(R.id.img_tag, drawableRes)
        viewHolder.setImageResource(R.id.img_tag_with_name, drawableRes)
        // isShowingSpeed lives in the companion, so it is one flag for every CityItem; changing it
        // affects a row only when that row is bound again.
        if (isShowingSpeed) {
            // 9999 is the default value of a speed that has not been measured yet
            if (data.speedMs == 9999) {
                viewHolder.setText(R.id.tv_speed, "")
            } else if (data.speedMs == 5000) {
                viewHolder.setTextWithColor(
                    R.id.tv_speed,
                    CalbeVex.getAppContext().getString(R.string.slow),
                    0xff9b9b9b.toInt()
                )
            } else if (data.speedMs < 300) {
                // The thresholds are checked in order: for example 250 shows "250 ms" in green,
                // 450 falls through to yellow, and 700 reaches the grey slow label.
                viewHolder.setTextWithColor(
                    R.id.tv_speed,
                    data.speedMs.toString() + " ms",
                    0xff29b738.toInt()
                )
            } else if (data.speedMs < 600) {
                viewHolder.setTextWithColor(
                    R.id.tv_speed,
                    data.speedMs.toString() + " ms",
                    0xffffc51f.toInt()
                )
            } else {
                viewHolder.setTextWithColor(
                    R.id.tv_speed,
                    CalbeVex.getAppContext().getString(R.string.slow),
                    0xff9b9b9b.toInt()
                )
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_item_city
    }

    companion object {
        @JvmField
        var isShowingSpeed = false
        @JvmField
        var isCurrentPro = false
    }
}
