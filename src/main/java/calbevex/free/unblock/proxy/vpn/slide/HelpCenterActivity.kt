/*
 * Builds a FAQ screen from two parallel string-array resources, pairing the question at each index
 * with the answer at the same index. Each pair becomes a QuestionNode that holds a single
 * AnswerNode. TreeItemFactory.createTreeItems turns the list into tree items, which are handed to
 * the TreeRecyclerAdapter attached to the recycler view. If either array is empty or their sizes
 * differ, a toast is shown and the activity finishes before any view is wired. The back control
 * closes the screen, and the contact control opens FeedbackActivity.
 */
package calbevex.free.unblock.proxy.vpn.slide

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import app.common.ColorUtils
import calbevex.free.unblock.proxy.vpn.home.view.WrapRecyclerView
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adpater.TreeRecyclerType
import app.support.device.AppUtils as TreeItemFactory
import app.home.faq.AnswerNode
import app.home.faq.QuestionNode
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adpater.TreeRecyclerAdapter
import wifisecurity.ufovpn.android.R

class HelpCenterActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    private lateinit var recyclerView: WrapRecyclerView
    /**
     * Built when the activity is constructed and given the activity itself; onCreate later sets it
     * as the recycler view's adapter.
     */
    private val treeAdapter = TreeRecyclerAdapter(TreeRecyclerType.SHOW_EXPAND, this)

    override fun getLayoutResId(): Int {
        return R.layout.activity_help_center
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Nullable so that the error branches can mark the list as unusable; for example, 5
        // questions and 4 answers set it to null, and the activity then finishes below.
        var itemsNode: ArrayList<QuestionNode>? = ArrayList()
        val questions = resources.getStringArray(R.array.question)
        val answers = resources.getStringArray(R.array.answer)
        if (questions.isEmpty() || answers.isEmpty()) {
            ColorUtils.toastMain(this, "Local Src Error .")
            itemsNode = null
        } else {
            if (questions.size == answers.size) {
                for (i in questions.indices) {
                    val question = QuestionNode()
                    // only the first question starts expanded
                    question.expanded = i == 0
                    question.questionText =
                        questions[i].replace("%s", getString(R.string.app_name), false)
                    val answerList = ArrayList<AnswerNode>()
                    val answer = AnswerNode()
                    answer.answerContent =
                        answers[i].replace("%s", getString(R.string.app_name), false)
                    answerList.add(answer)
                    question.answers = answerList
                    itemsNode?.add(question)
                }
            } else {
                ColorUtils.toastMain(this, "question not equal answer length .")
                itemsNode = null
            }
        }
        // Covers both the null error case and an empty list; returning here skips all view setup.
        if (itemsNode.isNullOrEmpty()) {
            finish()
            return
        }
        val titleView = findViewById<TextView>(R.id.tv_bar_title)
        titleView.text = this.getString(R.string.help_center)
        findViewById<View>(R.id.view_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_contact).setOnClickListener(this)
        recyclerView = findViewById(R.id.rv_content)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = treeAdapter
        // Items are set only after the adapter is attached to the recycler view; the second
        // argument is passed as null.
        val treeItems = TreeItemFactory.createTreeItems(itemsNode, null)
        treeAdapter.getItemManager().setItems(treeItems)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.view_back -> {
                finish()
            }
            R.id.tv_contact -> {
                startActivity(Intent(this, FeedbackActivity::class.java))
            }
        }
    }
}
