/*
 * Tree group node that shows one question category as a header row, with child nodes built from
 * its question list. The binder hides the arrow for categories flagged to always expand. The
 * expand and collapse hooks let the base class change state first, then swap the arrow drawable to
 * match.
 */
package calbevex.free.unblock.proxy.vpn.home.item

import android.view.View
import android.widget.ImageView

import androidx.annotation.Keep

import calbevex.free.unblock.proxy.vpn.home.model.QuestionClassify
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adapter.ItemViewHolder as TreeViewHolder
import app.support.device.AppUtils
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.item.TreeParentNode as TreeGroupItem
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.item.TreeNode as TreeNodeItem

import wifisecurity.ufovpn.android.R

@Keep
class QuestionClassifyItem : TreeGroupItem<QuestionClassify> (){
    /**
     * True unless the category is flagged always-expand and is already expanded, so such a
     * category can be opened but not closed again.
     */
    fun isCanExpand(): Boolean {
        return data.alwaysExpand  == false || !isExpand
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_item_question_classify
    }

    /**
     * Throws if the item is null; each question becomes a child node with this item as its parent.
     */
    override fun initChildList(item: QuestionClassify?): List<TreeNodeItem<Any>> {
        return AppUtils.createTreeItems(item!!.questionList, this) as List<TreeNodeItem<Any>>
    }

    override fun onBindViewHolder(viewHolder: TreeViewHolder) {
        if (data.alwaysExpand) {
            viewHolder.setVisible(R.id.img_classify_arrow, false)
        } else {
            viewHolder.setVisible(R.id.img_classify_arrow, true)
        }
        viewHolder.setText(R.id.tv_classify, data.classifyName)

    }

    override fun onExpand(viewHolder: TreeViewHolder?) {
        super.onExpand(viewHolder)
        arrowRotate(viewHolder, true)
    }

    override fun onCollapse(viewHolder: TreeViewHolder?) {
        super.onCollapse(viewHolder)
        arrowRotate(viewHolder, false)
    }

    /**
     * Returns early when the arrow is GONE, so a hidden arrow keeps its drawable; otherwise it
     * shows down for expanded and right for collapsed.
     */
    private fun arrowRotate(viewHolder: TreeViewHolder?, isExpand: Boolean) {
        (viewHolder?.getView(R.id.img_classify_arrow) as ImageView?)?.apply {
            if (visibility == View.GONE) return
            if (isExpand) {
                // 展开状态
                setImageResource(R.drawable.arrow_down)
            } else {
                // 隐藏状态
                setImageResource(R.drawable.arrow_right)
            }
        }
    }
}
