/*
 * Keeps a record of the days the app was used, stored in MainConfig under "recent_used_days" as
 * day numbers joined by "|". On Monday to Friday, run adds today to the list, trims it to seven
 * entries once the recorded days span seven or more, and logs "student<n>" when n of those days,
 * with n at least 3, fall within six days of the newest one. On Saturday and Sunday it clears the
 * record instead. Each call reads the setting once and writes it once.
 */
package analytics

import app.ads.prefs.MainConfig
import kotlinx.coroutines.CoroutineScope
import java.util.Calendar
import java.util.TimeZone

internal class RecentUsageTask(private val scope: CoroutineScope, private val usageReporter: EventTracker) {
    fun run() {
        val usedDaysStr: String? =
            MainConfig.getInstance().getString("recent_used_days", null)
        // Today's index as a count of days since the epoch, compared numerically with the stored
        // entries.
        var today = DayConverter.invoke(System.currentTimeMillis())

        if (usedDaysStr.isNullOrEmpty()) {
            // 没有记录时写入今天
            MainConfig.getInstance().setRecentUsedDays(today.toString())
        } else {
            val calendar = Calendar.getInstance()
            calendar.timeZone = TimeZone.getDefault()
            val dayOfWeek =
                calendar[Calendar.DAY_OF_WEEK] // 1:Sunday 2:Monday...7:Saturday
            if (dayOfWeek in 2..6) {
                // 周一到周五
                val usageDays = mutableListOf<String>()
                // Today is appended only once, so each day appears a single time.
                usageDays.addAll(usedDaysStr.split("|").distinct())
                if (!usageDays.contains(today.toString())) usageDays.add(today.toString())
                // The list is taken to be in ascending order, so the last entry is the newest and
                // the first the oldest; for "20000|20003" with today 20008 the span is 8.
                val latestDay = usageDays[usageDays.size - 1].toInt()
                val earliestDay = usageDays[0].toInt()
                val dayRange: Int = latestDay - earliestDay
                if (dayRange >= 7) {
                    // 最近使用跨度7天以上
                    if (usageDays.size > 7) {
                        // For example, nine entries drop the two oldest and keep the newest seven.
                        val drop: Int = usageDays.size - 7
                        for (i in 0 until drop) {
                            usageDays.removeAt(0)
                        }
                    }
                    // 在内的7天，有几天用过？
                    val fromIndex = usageDays.size
                    var startIndex = 0
                    // Finds the first entry at most six days before the newest one. The newest
                    // entry is always within range of itself, so the loop always breaks. For
                    // 20000, 20003, 20005, 20008, startIndex becomes 1, the count is 3, and
                    // "student3" is logged.
                    for (i in 0 until fromIndex) {
                        val latestDay2 = usageDays[usageDays.size - 1].toInt()
                        val earliestDay2 = usageDays[i].toInt()
                        val dayRange2: Int = latestDay2 - earliestDay2
                        if (dayRange2 < 7) {
                            startIndex = i
                            val day = usageDays[i]
                            break
                        }
                    }
                    val recentUsedCount = usageDays.size - startIndex
                    if (recentUsedCount >= 3) {
                        usageReporter.logEvent("student$recentUsedCount")
                    }
                }
                // Joins the entries with "|" and no trailing separator, matching the format that
                // the split above expects.
                val usageBuilder = StringBuilder()
                for (i in usageDays.indices) {
                    if (i != usageDays.size - 1) {
                        usageBuilder.append(usageDays[i]).append("|")
                    } else {
                        usageBuilder.append(usageDays[i])
                    }
                }
                MainConfig.getInstance().setRecentUsedDays(usageBuilder.toString())
                val log = "记录使用 $usageBuilder"
            } else {
                // 周六周日清空记录
                MainConfig.getInstance().setRecentUsedDays("");
            }
        }
    }
}
