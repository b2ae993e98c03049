/*
 * Shows the paid-plan icon when the account is paid, otherwise the free icon.
 */
package app.account.status

import android.widget.ImageView
import wifisecurity.ufovpn.android.R

/** 设置套餐图标 */
object PlanIconSetter : (ImageView, Boolean) -> Unit {

    override fun invoke(image: ImageView, isPaid: Boolean) {
        image.setImageResource(
            if (isPaid) R.mipmap.choose_vip
            else R.mipmap.ic_free
        )
    }
}
