/*
 * Shows a single FAQ entry whose question and answer arrive as the "question" and "answer" string
 * extras of the launching intent. onCreate calls setupContent, which fills the two text views and
 * registers this activity as click handler for the contact view and the top bar. The answer
 * becomes a SpannableString: the first match of the support email string gets a ContactSpan,
 * Linkify adds link spans, and every link span is then tinted blue. onClick opens FeedbackActivity
 * for the contact view and closes the screen for the bar.
 */
package calbevex.free.unblock.proxy.vpn.home.ui

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView

import com.gallarel.framework.ex.ColorEx
import com.gallarel.framework.ex.StatusBarEx
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity

import app.support.device.SupportHelper
import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity

import wifisecurity.ufovpn.android.R

class FAQDetailActivity: DarkmagicAppCompatActivity(), View.OnClickListener {

    // 联系客服
    inner class ContactSpan : ClickableSpan() {
        /**
         * Tapping the email text hands this activity to SupportHelper.sendFeedbackEmail as
         * context.
         */
        override fun onClick(widget: View) {
            SupportHelper.sendFeedbackEmail(this@FAQDetailActivity)
        }

        /**
         * Only the colour is set, and the default ClickableSpan styling is not called, so this
         * span is drawn without the usual link underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ColorEx.getColorCompat(this@FAQDetailActivity, R.color.home_blue_text)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_faq_detail
    }

    override fun getStatusBarColor(): Int {
        return StatusBarEx.resolveStatusBarColor(this, this, R.color.colorPrimaryDark)
    }

    private fun setupContent() {
        val question = intent.getStringExtra("question")
        val answer = intent.getStringExtra("answer")

        val tvQuestion = findViewById<View>(R.id.tv_question) as TextView
        val tvAnswer = findViewById<View>(R.id.tv_answer) as TextView
        tvQuestion?.text = question
        val tvContact = findViewById<View>(R.id.tv_contact) as TextView
        tvContact?.setOnClickListener(this)
        val layoutBar = findViewById<View>(R.id.layout_bar) as View
        layoutBar?.setOnClickListener(this)

        val email = getString(R.string.home_email)
        // A null or empty answer clears the view and skips all span work, so the view gets no
        // LinkMovementMethod in that case.
        if (answer.isNullOrEmpty()) {
            tvAnswer.text = ""
        } else {
            val sp = SpannableString(answer)
            // Only the first match is linked: for "mail x@y or x@y", indexOf returns the first
            // position and the second copy stays plain text.
            if (answer!!.contains(email)) {
                val index = answer.indexOf(email)
                sp.setSpan(ContactSpan(), index, index + email.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }

            // Linkify.ALL adds URLSpans for web addresses, email addresses and phone numbers found
            // in the answer.
            Linkify.addLinks(sp, Linkify.ALL)
            try {
                // If recolouring throws, the exception is dropped and the answer is still shown
                // with whatever spans were already set.
                sp.getSpans(0, answer.length, URLSpan::class.java).forEach {
                    val st = sp.getSpanStart(it)
                    val ed = sp.getSpanEnd(it)
                    sp.setSpan(ForegroundColorSpan(ColorEx.getColorCompat(this, R.color.home_blue_text)), st, ed, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                }
            } catch (e: Exception) {
            }

            // Without LinkMovementMethod, taps on the ClickableSpan and URLSpans would not be
            // dispatched.
            tvAnswer.movementMethod = LinkMovementMethod.getInstance()
            tvAnswer.text = sp
        }

    }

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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupContent()
    }
}
