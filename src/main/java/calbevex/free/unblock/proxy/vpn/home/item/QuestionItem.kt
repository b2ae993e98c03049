/*
 * Renders an FAQ question row that expands to show its answers as child nodes. Binding sets the
 * question text, the arrow from the node's expand state, and the divider from the data's expanded
 * flag. onExpand and onCollapse run the parent's tree handling first, then swap the arrow in place
 * through arrowRotate.
 */
package calbevex.free.unblock.proxy.vpn.home.item

import android.widget.ImageView
import androidx.annotation.Keep
import app.home.faq.QuestionNode
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adapter.ItemViewHolder as ViewHolder
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.item.TreeNode
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.item.TreeParentNode
import app.support.device.AppUtils
import wifisecurity.ufovpn.android.R

@Keep
class QuestionItem() : TreeParentNode<QuestionNode>() {

    /**
     * A null holder or a missing arrow view makes this a no-op through the safe calls.
     */
    private fun arrowRotate(viewHolder: ViewHolder?, isExpand: Boolean) {
        val imgArrow = viewHolder?.getView(R.id.img_question_arrow) as ImageView?
        if (isExpand) {
            imgArrow?.setImageResource(R.drawable.arrow_down)
        } else {
            imgArrow?.setImageResource(R.drawable.arrow_right)
        }
    }

    override fun initChildList(data: QuestionNode?): List<TreeNode<Any>> {
        val items = data?.let {
            // Children are built from the question's answers, with this node passed as their
            // parent.
            AppUtils.createTreeItems(it.answers, this) as List<TreeNode<Any>>
        }
        return items!!
    }

    override fun onBindViewHolder(viewHolder: ViewHolder) {

        viewHolder.setText(R.id.tv_question, data.questionText)
        // The arrow follows the node's isExpand, while the divider below follows
        // data.expanded. The two are read separately.
        if (isExpand) {
            viewHolder.setImageResource(R.id.img_question_arrow, R.drawable.arrow_down)
        } else {
            viewHolder.setImageResource(R.id.img_question_arrow, R.drawable.arrow_right)
        }

        if (data.expanded) {
            // The divider is hidden while expanded, so it shows only under a collapsed question.
            viewHolder.setVisible(R.id.view_line, false)
        } else {
            viewHolder.setVisible(R.id.view_line, true)
        }

    }

    override fun onCollapse(viewHolder: ViewHolder?) {
        super.onCollapse(viewHolder)
        arrowRotate(viewHolder, false)
    }

    override fun onExpand(viewHolder: ViewHolder?) {
        super.onExpand(viewHolder)
        arrowRotate(viewHolder, true)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_item_question
    }
}
