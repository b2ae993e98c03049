/*
 * A card showing a price, a period and an optional hot badge, which grows and restyles itself when
 * selected. The constructor inflates the layout and keeps references to its three child views.
 * setPriceInfo fills the texts and shows or hides the badge. applyState then switches size, text
 * size, elevation and background between the normal and selected looks. It resizes the badge only
 * if it is visible at that moment.
 */
package calbevex.free.unblock.proxy.vpn.base.view

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.common.ColorUtils
import wifisecurity.ufovpn.android.R

class ScaleButton : CardView {
    /**
     * Pixel sizes resolved once from the context at construction, in pairs for the normal and
     * selected card and for the badge in each state.
     */
    val normalWidth = ColorUtils.resolveDpToPx(context, 92)
    val normalHeight = ColorUtils.resolveDpToPx(context, 108)

    val selectedWidth = ColorUtils.resolveDpToPx(context, 118)
    val selectedHeight = ColorUtils.resolveDpToPx(context, 130)

    val popularWidth = ColorUtils.resolveDpToPx(context, 72)
    val popularHeight = ColorUtils.resolveDpToPx(context, 19)

    val selectedPopularWidth = ColorUtils.resolveDpToPx(context, 92)
    val selectedPopularHeight = ColorUtils.resolveDpToPx(context, 24)

    lateinit var priceView: TextView
    lateinit var periodView: TextView
    lateinit var hotImage: ImageView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        // Inflated without attaching so the child can be added explicitly just below; the child
        // references are taken from it first.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_scaled_button, this, false)
        priceView = view.findViewById<View>(R.id.tv_price) as TextView
        periodView = view.findViewById<View>(R.id.tv_period) as TextView
        hotImage = view.findViewById<View>(R.id.img_hot) as ImageView
        addView(view)
        // The badge stays hidden until setPriceInfo marks the plan as popular.
        hotImage.visibility = View.GONE
        background = context.getDrawable(R.drawable.btn_white_corner)
    }

    /**
     * Writes into the existing layoutParams, so the card must already have them, for example from
     * its parent. Call setPriceInfo first so that the badge visibility is known when its size is
     * picked.
     */
    fun applyState(clicked: Boolean) {
        if (!clicked) {
            background = context.getDrawable(R.drawable.btn_white_corner)
            this.cardElevation = ColorUtils.dpToPxFloat(context, 0f)
            priceView.textSize = 15f
            periodView.textSize = 15f
            layoutParams.width = normalWidth
            layoutParams.height = normalHeight
            if (hotImage.visibility == View.VISIBLE) {
                hotImage.layoutParams.width = popularWidth
                hotImage.layoutParams.height = popularHeight
            }
        } else {
            // The selected look uses a card background colour, while the unselected look restores
            // the drawable background.
            setCardBackgroundColor(ColorUtils.resolveColor(context, R.color.white_fce7))
            this.cardElevation = ColorUtils.dpToPxFloat(context, 1f)
            priceView.textSize = 19f
            periodView.textSize = 17f
            layoutParams.width = selectedWidth
            layoutParams.height = selectedHeight
            if (hotImage.visibility == View.VISIBLE) {
                hotImage.layoutParams.width = selectedPopularWidth
                hotImage.layoutParams.height = selectedPopularHeight
            }
        }
    }

    fun setPriceInfo(htmlText: String, period: String, isPopular: Boolean) {
        // The price string is parsed as HTML, so it can carry markup such as mixed styling.
        priceView.text = Html.fromHtml(htmlText)
        periodView.text = period
        hotImage.visibility = if (isPopular) View.VISIBLE else View.GONE
    }
}
