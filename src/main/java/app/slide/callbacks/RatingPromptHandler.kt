/*
 * Reacts to a request-type choice on the feedback screen: it hides the type list and resets the
 * arrow. It then either shows a rating prompt or writes the chosen category into the request-type
 * label. The prompt is inflated from a ViewStub on first use and kept in the activity's hintView,
 * so later positive results only make it visible again and rebind its texts and listeners. Both
 * prompt buttons send their clicks to the activity.
 */
package app.slide.callbacks

import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import calbevex.free.unblock.proxy.vpn.base.view.RtlTextView
import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity
import wifisecurity.ufovpn.android.R

class RatingPromptHandler(
    private val activity: FeedbackActivity
) : FeedbackActivity.RequestTypeListener {

    override fun onResult(isPositive: Boolean, category: String?) {
        val rvLayout = activity.findViewById<RelativeLayout>(R.id.layout_rv)
        rvLayout.visibility = View.GONE
        activity.rotateArrow(false)
        if (isPositive) {
            // Rating requested
            val tvRequestType = activity.findViewById<RtlTextView>(R.id.tv_request_type)
            // The label is reset to the generic request-type text rather than a category.
            tvRequestType.setText(R.string.feedback_request_type)

            // A ViewStub can be inflated only once and leaves the hierarchy afterwards, so this
            // null check keeps a second positive result from looking the stub up again.
            if (activity.hintView == null) {
                val hintStub = activity.findViewById<ViewStub>(R.id.stub_rate_prompt)
                hintStub.inflate()
                activity.hintView = activity.findViewById(R.id.layout_rate_prompt)
            }
            activity.hintView?.visibility = View.VISIBLE
            val closeBtn = activity.findViewById<ImageView>(R.id.img_close)
            val cancelBtn = activity.findViewById<TextView>(R.id.tv_feedback)
            val actionBtn = activity.findViewById<TextView>(R.id.tv_ok)
            val contentText = activity.findViewById<TextView>(R.id.tv_content)
            contentText.setText(R.string.feedback_rating)
            cancelBtn.setText(R.string.cancel)
            actionBtn.setText(R.string.ok)
            // The close icon is hidden, so the prompt offers only the cancel and OK buttons.
            closeBtn.visibility = View.GONE
            cancelBtn.setOnClickListener(activity)
            actionBtn.setOnClickListener(activity)
        } else {
            // A null or empty category leaves the label's current text unchanged.
            if (!TextUtils.isEmpty(category)) {
                val requestType = activity.findViewById<RtlTextView>(R.id.tv_request_type)
                requestType.text = category
            }
        }
    }
}
