/*
 * Shows one FAQ entry, passed in as the "question" and "answer" extras, with the answer turned
 * into clickable text. The support email from string resources becomes an EmailSpan that calls
 * SupportHelper.sendFeedbackEmail, and Linkify adds further links. Every URLSpan is recolored, and
 * LinkMovementMethod lets the spans respond to taps. The title bar closes the screen, and the
 * contact button opens FeedbackActivity.
 */
package calbevex.free.unblock.proxy.vpn.slide

import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import app.support.device.SupportHelper
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import wifisecurity.ufovpn.android.R

class FAQDetailActivity : DarkmagicAppCompatActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_bar -> finish()
            R.id.tv_contact -> {
                startActivity(Intent(this, FeedbackActivity::class.java))
            }
        }
    }

    /**
     * Overriding updateDrawState without calling super drops ClickableSpan's default link color
     * and underline, so only the home_blue_text color is applied.
     */
    inner class EmailSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            SupportHelper.sendFeedbackEmail(this@FAQDetailActivity)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = androidx.core.content.ContextCompat.getColor(this@FAQDetailActivity, R.color.home_blue_text)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val question = intent.getStringExtra("question")
        val answer = intent.getStringExtra("answer")
        val txtQuestion = findViewById<TextView>(R.id.tv_question)
        val txtAnswer = findViewById<TextView>(R.id.tv_answer)
        txtQuestion.text = question
        val contactBtn = findViewById<TextView>(R.id.tv_contact)
        contactBtn.setOnClickListener(this)
        val barLayout = findViewById<View>(R.id.layout_bar)
        barLayout.setOnClickListener(this)
        val email = getString(R.string.home_email)
        // A null or empty answer shows empty text and skips all span setup.
        if (answer.isNullOrEmpty()) {
            txtAnswer.text = ""
        } else {
            val ssb = SpannableString(answer)
            // Only the first occurrence of the email gets the EmailSpan. Example: a 20-character
            // email found at index 10 spans characters 10 to 30.
            if (answer.contains(email)) {
                val index = answer.indexOf(email)
                ssb.setSpan(EmailSpan(), index, index + email.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            // Linkify.ALL also matches email addresses, so the email range can carry a URLSpan
            // next to the EmailSpan.
            Linkify.addLinks(ssb, Linkify.ALL)
            try {
                // Each URLSpan gets a home_blue_text ForegroundColorSpan over the same range; any
                // exception here is swallowed, and the links still work without the color.
                val spans = ssb.getSpans<URLSpan>(0, answer.length, URLSpan::class.java)
                for (span in spans) {
                    ssb.setSpan(ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(this, R.color.home_blue_text)),
                            ssb.getSpanStart(span),
                            ssb.getSpanEnd(span),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                }
            } catch (e: Exception) {
            }

            // Without LinkMovementMethod, the TextView would not pass taps to the clickable spans.
            txtAnswer.movementMethod = LinkMovementMethod.getInstance()
            txtAnswer.text = ssb
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_faq_detail
    }
}
