/*
 * Builds guide pages for PremiumGuideActivity on demand. Each call inflates a fresh layout_guide
 * view from the activity's inflater with no parent, so the caller must add the returned view to a
 * container itself.
 */
package app.purchase.callbacks

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PremiumGuideActivity
import wifisecurity.ufovpn.android.R

// Inflates one guide page with its title, subtitle and image
public class GuideViewFactory(
  public val activity: PremiumGuideActivity
) : (String, String, Int) -> View {
    override fun invoke(title: String, viceTitle: String, imageRes: Int): View {
        val view = activity.layoutInflater.inflate(R.layout.layout_guide, null)
        (view.findViewById<View>(R.id.tv_title) as TextView).text = title
        (view.findViewById<View>(R.id.tv_vice_title) as TextView).text = viceTitle
        (view.findViewById<View>(R.id.img_content) as ImageView).setImageResource(imageRes)
        return view
    }
}
