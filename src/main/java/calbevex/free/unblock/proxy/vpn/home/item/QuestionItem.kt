package calbevex.free.unblock.proxy.vpn.home.item

import android.widget.ImageView
import androidx.annotation.Keep
import app.home.faq.QuestionNode
import app.core.lib.shared.main.list.tree.recycler.base.ViewHolder
import app.core.lib.shared.main.list.tree.recycler.item.TreeNode
import app.core.lib.shared.main.list.tree.recycler.item.TreeParentNode
import app.core.lib.shared.main.support.helper.ItemHelperFactory
import wifisecurity.ufovpn.android.R

@Keep
class QuestionItem() : TreeParentNode<QuestionNode>() {

    /**
     * Swaps the arrow on expand or collapse without a full rebind. A null holder or a missing view
     * does nothing.
     */
    private fun arrowRotate(viewHolder: ViewHolder?, isExpand: Boolean) {
        val imgArrow = viewHolder?.getView(R.id.img_question_arrow) as ImageView?
        if (isExpand) {
            imgArrow?.setImageResource(R.drawable.arrow_down)
        } else {
            imgArrow?.setImageResource(R.drawable.arrow_right)
        }
    }

    /**
     * The children come from the question's answer. A null data value throws because of the !!.
     */
    override fun initChildList(data: QuestionNode?): List<TreeNode<Any>> {
        val items = data?.let {
            ItemHelperFactory.createItems(it.answer, this)
        }
        return items!!
    }

    override fun onBindViewHolder(viewHolder: ViewHolder) {

        viewHolder.setText(R.id.tv_question, data.getQuestionText())
        // The arrow follows the node's isExpand, while the divider below follows
        // data.isExpanded(). The two are read separately.
        if (isExpand) {
            viewHolder.setImageResource(R.id.img_question_arrow, R.drawable.arrow_down)
        } else {
            viewHolder.setImageResource(R.id.img_question_arrow, R.drawable.arrow_right)
        }

        if (data.isExpanded()) {
            // The divider is shown only while the question is collapsed.
            viewHolder.setVisible(R.id.view_line, false)
        } else {
            viewHolder.setVisible(R.id.view_line, true)
        }

    }

    /**
     * The parent handles the collapse itself; this override only updates the arrow.
     */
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
