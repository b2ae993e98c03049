/*
 * Builds a two-level FAQ list from string resources and shows it in a tree-style RecyclerView.
 * loadFaqItems reads faq_classify as title/count pairs and cuts the question and answer arrays
 * into consecutive slices, one slice per category. The first category is expanded and its
 * questions pinned. onCreate finishes the activity if loading fails or yields nothing. Otherwise
 * it wires the views, converts the categories with TreeDataHelper.build, loads the result into the
 * adapter, posts an ExpandTask 50 ms later and sets the item click listener.
 */
package calbevex.free.unblock.proxy.vpn.home.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity

import calbevex.free.unblock.proxy.vpn.home.item.FaqItem
import calbevex.free.unblock.proxy.vpn.home.view.WrapRecyclerView
import calbevex.free.unblock.proxy.vpn.location.view.tree.factory.TreeDataHelper
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adpater.TreeRecyclerAdapter
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adpater.TreeRecyclerType

import wifisecurity.ufovpn.android.R

class HelpCenterActivity: DarkmagicAppCompatActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_help_center
    }

    /**
     * Created with the activity and attached to the list only in initViews.
     */
    private val treeAdapter: TreeRecyclerAdapter = TreeRecyclerAdapter(TreeRecyclerType.SHOW_EXPAND)
    /**
     * Assigned only in initViews, which runs only when FAQ items were loaded.
     */
    private lateinit var recyclerView: WrapRecyclerView

    /**
     * Returns null when any resource array is inconsistent, which makes onCreate finish the
     * screen.
     */
    private fun loadFaqItems():List<FaqItem> ?{
        val list = ArrayList<FaqItem>()

        val classifies = resources.getStringArray(R.array.faq_classify)
        // faq_classify alternates title and count, e.g. ["General","3","Billing","2"] gives two
        // categories; an odd length would leave a title without its count.
        if (classifies.isEmpty() || (classifies.size % 2 != 0) ) {
            org.jetbrains.anko.j.a(this, "Local FAQ Classify Error .")
            return null
        }

        val questions = resources.getStringArray(R.array.question)
        val answers = resources.getStringArray(R.array.answer)

        if (questions.isEmpty() || answers.isEmpty()) {
            org.jetbrains.anko.j.a(this, "Local Src Error .")
            return null
        }

        // Questions and answers are paired by index, so both arrays must be the same length.
        if (questions.size != answers.size) {
            org.jetbrains.anko.j.a(this, "question not equal answer length .")
            return null
        }

        // Cursor into the questions array: the index of the first question no category has claimed
        // yet.
        var idx = 0

        for (i in 0 until classifies.size step 2) {
            val item = FaqItem()
            item.title = classifies[i]
            // A count entry that is not an integer string makes toInt throw NumberFormatException.
            val count: Int = classifies[i + 1].toInt()
            item.count = count

            val qaList = ArrayList<FaqItem.Question>()
            // First category: count is clamped to [0, questions.size], e.g. count 3 with 10
            // questions takes questions 0..2 and moves idx to 3; a negative count takes none.
            if (i == 0) {
                item.isExpanded = true
                idx = Math.max(0, Math.min(count, questions.size))
                for (n in 0 until idx) {
                    qaList.add(FaqItem.Question().also {
                        it.isPinned = true
                        it.question = questions[n]
                        it.answer = answers[n]
                    })
                }
                item.questions = qaList
            } else {
                if (idx <= questions.size) {
                    item.isExpanded = false

                    // Later categories take [idx, idx+count): with idx 3, count 4 and 10
                    // questions, that is 3..6 and idx becomes 7. With idx 8 and count 4, endIdx 12
                    // overshoots, so only 8..9 are taken and every following category gets an
                    // empty list.
                    val endIdx = idx + count
                    if (endIdx <= questions.size) {
                        for (n in idx until Math.min(questions.size, endIdx)) {
                            qaList.add(FaqItem.Question().also {
                                it.isPinned = false
                                it.question = questions[n]
                                it.answer = answers[n]
                            })
                        }
                    } else {
                        for (n in idx until questions.size) {
                            qaList.add(FaqItem.Question().also {
                                it.isPinned = false
                                it.question = questions[n]
                                it.answer = answers[n]
                            })
                        }
                    }


                    // max keeps the cursor from moving backwards when a negative count makes
                    // endIdx smaller than idx.
                    idx = Math.max(idx, Math.min(questions.size, endIdx))
                    item.questions = qaList
                }
            }
            // Every category is added, including ones whose question list ended up empty.
            list.add(item)
        }
        return list
    }

    private fun initViews() {
        (findViewById<View>(R.id.layout_bar) as View)?.setOnClickListener(this)
        recyclerView = findViewById<View>(R.id.rv_content) as WrapRecyclerView
        recyclerView.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@HelpCenterActivity)
            adapter = treeAdapter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // takeIf turns an empty list into null, so both null and empty results reach finish
        // through the elvis.
        loadFaqItems()?.takeIf { it.isNotEmpty() }?.run {
            initViews()

            // Inside run, this is the loaded List<FaqItem>, so calls that need the activity use
            // this@HelpCenterActivity.
            val treeList = TreeDataHelper.build(this, null)
            treeAdapter.getItemManager().replaceAll(treeList)
            // The expand task is delayed 50 ms through a Handler bound to the looper of the thread
            // running onCreate.
            Handler().postDelayed(ExpandTask(this@HelpCenterActivity, treeList), 50)

            treeAdapter.setOnItemClickListener(ItemClickListener(this@HelpCenterActivity))
        } ?: finish()
    }

    /**
     * Only layout_bar is registered as a click source in this activity, and it closes the screen.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_contact -> {
                startActivity(Intent(this, FeedbackActivity::class.java))
            }
            R.id.layout_bar -> {
                finish()
            }
        }
    }
}
