/*
 * Routes clicks on the server tree to the choose screen's cityActionHandler, marking each one as
 * coming from a "city" row or a "country" row.
 */
package ufo.vpn.app.client.core.location.choose

import android.view.View
import calbevex.free.unblock.proxy.vpn.location.item.CityItem
import calbevex.free.unblock.proxy.vpn.location.item.CountryItem
import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adpater.TreeRecyclerAdapter
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.item.TreeNode

/**
 * Row clicks of the server tree: a city row, or a country shown without children (its single
 * city, such as the smart location), goes to the screen's city handler. Other rows only expand or
 * collapse.
 */
class CityItemClickListener(private val activity: ChooseActivity) : TreeRecyclerAdapter.OnItemClickListener {
    override fun onItemClick(node: TreeNode<*>?, itemView: View?) {
        when (node) {
            is CityItem -> activity.cityActionHandler.onCityClick("city", node.data)
            is CountryItem -> {
                val country = node.data
                val only = country.onlyOneCity
                // A country row acts only when it has a single city. A special country acts only
                // when that single city is the smart one, so a special country whose only city is
                // not smart does nothing here. Any other node, null included, matches no branch of
                // the when and is ignored.
                if (only != null && (!country.isSpecial || only.isSmart)) {
                    activity.cityActionHandler.onCityClick("country", only)
                }
            }
        }
    }
}
