/*
 * Builds the plan title and end-date text for an account, returned as a title-to-date pair.
 */
package app.account.status

import android.app.Activity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.Pair
import wifisecurity.ufovpn.android.R

/** 计算套餐标签 */
class PlanLabelFormatter(private val activity: Activity) :
    (Long, Boolean) -> Pair<String, String> {

    override fun invoke(time: Long, isPaid: Boolean): Pair<String, String> {
        return if (isPaid) {
            // A time at or past this millisecond threshold shows the lifetime text instead of a
            // date.
            val endText = if (time >= 4_102_358_400_000L) {
                activity.getString(R.string.life_time)
            } else {
                // The date uses the default time zone and an English locale, then fills the
                // end-date string.
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                activity.getString(R.string.end_date, sdf.format(Date(time)))
            }
            activity.getString(R.string.premium_column) to endText
        } else {
            // Free accounts show "-" as the end date.
            activity.getString(R.string.free_account) to activity.getString(R.string.end_date, "-")
        }
    }
}
