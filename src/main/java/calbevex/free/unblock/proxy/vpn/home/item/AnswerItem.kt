/*
 * Renders one FAQ answer row in the tree list, turning the answer text into a span-styled,
 * clickable TextView. The first occurrence of the contact-us string becomes a LinkClickSpan that
 * opens a feedback email. Linkify then marks URLs, emails and phone numbers, and each resulting
 * link is tinted blue. Taps reach the spans only because the bind step installs LinkMovementMethod
 * on the TextView.
 */
package calbevex.free.unblock.proxy.vpn.home.item

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import app.home.faq.AnswerNode
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adapter.ItemViewHolder as ViewHolder
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.item.TreeNode
import androidx.core.content.ContextCompat
import app.support.device.SupportHelper
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import wifisecurity.ufovpn.android.R

@Keep
class AnswerItem() : TreeNode<AnswerNode>() {

    /**
     * Resolved once when the item is created, from the app-wide context rather than from the row's
     * view.
     */
    private val constContactUS = CalbeVex.context.getString(R.string.contact_us_small)

    override fun onBindViewHolder(viewHolder: ViewHolder) {
        val text: String = data.answerContent
        if (!TextUtils.isEmpty(text)) {
            val sb = SpannableString(text)
            if (text.contains(constContactUS)) {
                // indexOf finds only the first match, so a repeated phrase gets a single link.
                val index = text.indexOf(constContactUS)
                sb.setSpan(LinkClickSpan(), index, index + constContactUS.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            // The contact span is a ClickableSpan, not a URLSpan, so Linkify, which clears
            // existing URLSpans, leaves it in place.
            Linkify.addLinks(sb, Linkify.ALL)
            try {
                val urlSpans = sb.getSpans(0, text.length, URLSpan::class.java)
                for (i in urlSpans.indices) {
                    sb.setSpan(ForegroundColorSpan(
                            ContextCompat.getColor(CalbeVex.context, R.color.home_blue_text)), sb.getSpanStart(urlSpans[i]),
                            sb.getSpanEnd(urlSpans[i]), Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                }
            } catch (e: Exception) {
            }

            var tv = viewHolder.getView(R.id.tv_content) as TextView
            // Without this movement method, ClickableSpans are drawn but never receive taps.
            tv.movementMethod = LinkMovementMethod.getInstance()
            tv.text = sb
        } else {
            viewHolder.setText(R.id.tv_content, "")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_item_answer
    }


    inner class LinkClickSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            var adapter = itemManager.adapter
            var context = adapter.context
            if (context == null) {
                context = CalbeVex.context
            }
            SupportHelper.sendFeedbackEmail(context)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = (ContextCompat.getColor(CalbeVex.context, R.color.home_blue_text))
        }
    }
}
