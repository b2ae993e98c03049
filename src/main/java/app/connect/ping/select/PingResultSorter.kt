/*
 * Turns first-stage ping results into the candidate list for the second stage. Entities are sorted
 * with the PingBase comparator, each option's bPingSuccess is set by whether a delay came back,
 * and a DataDelay is recorded for every entity. Responsive options come first and are topped up
 * with unresponsive ones up to a cap; the list and all the delays go to onSorted. If a proxy is
 * enabled, fallback runs instead.
 */
package app.connect.ping.select

import java.util.ArrayList
import java.util.Collections
import java.util.Random
import app.account.tasks.ConnectStats
import app.config2.ProfileConfig
import calbevex.free.unblock.proxy.vpn.bridge.DataDelay
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ConnectInfo.OptionInfo
import kotlin.jvm.internal.Lambda

/**
 * 排序结果
 */
internal class PingResultSorter(private val sorter: PingBase, private val fallback: () -> Unit, private val onSorted: (List<OptionInfo>, ArrayList<DataDelay>) -> Unit) : Lambda<Unit>(1), ((MutableList<PingEntity>) -> Unit) {

    override fun invoke(p1: MutableList<PingEntity>) {
        if (PingManager.instance.isProxyEnabled()) {
            fallback()
            return
        }
        /**
         * 完成一阶段测速
         * 有回包的ip优先, 不足上限时用无回包的ip补足
         */
        val upper = Math.max(ProfileConfig.getInstance().getInt("auth_access_upper", 5), 5)
        val sizePing = p1.size
        Collections.sort(p1, sorter.comparator)
        val useList = ArrayList<OptionInfo>()
        val withNoMatter = ArrayList<OptionInfo>()
        val dataDelays = ArrayList<DataDelay>()
        for (entity in p1) {
            val info = entity.additional as OptionInfo
            /**
             * 延迟回包作为第一优先级
             */
            if (entity.hasDelay()) {
                info.bPingSuccess = true
                useList.add(info)
            } else {
                info.bPingSuccess = false
                withNoMatter.add(info)
            }
            val ddelay = DataDelay()
            ddelay.ssIp = info.ip
            ddelay.usedTs = entity.delay.toLong()
            ddelay.ssDomain = info.domain ?: ""
            dataDelays.add(ddelay)
        }
        /**
         * 测速上报完整数据, 不过滤
         */
        val saved = ArrayList<OptionInfo>()
        var noMatterSize = 0
        // Example with upper 5: 2 responsive out of 10 pinged gives noMatterSize 3, and a window
        // of 3 unresponsive options starts at a random offset 0..4 (nextInt(8 - 3)).
        if (useList.size < upper) {
            if (sizePing <= upper) {
                noMatterSize = withNoMatter.size
                useList.addAll(withNoMatter)
            } else {
                noMatterSize = upper - useList.size
                val offset = Random().nextInt(Math.max(withNoMatter.size - noMatterSize, 1))
                useList.addAll(withNoMatter.subList(offset, offset + noMatterSize))
            }
            saved.addAll(useList)
        } else {
            // With enough responsive options only the first upper in sorted order are kept, yet
            // icmp_out_cnt below counts the full list.
            saved.addAll(useList.subList(0, upper))
        }
        ConnectStats.instance.stats["icmp_out_cnt"] = useList.size
        ConnectStats.instance.stats["icmp_out_random"] = noMatterSize
        onSorted(saved, dataDelays)
    }
}
