package unnamed

import calbevex.free.unblock.proxy.vpn.connect.NetResultFilter

// kind 1 checks for the events marker, otherwise for the record marker
class ApiInfoMatcher(
    val kind: Int,
    val filter: Any?,
    val text: Any?
) : () -> Boolean {
    override fun invoke(): Boolean {
        val netFilter = filter as NetResultFilter
        // Any kind other than 1, including 0, checks for API_INFO_RECORD.
        return if (kind == 1) (text as String).contains(netFilter.API_INFO_EVENTS) else (text as String).contains(netFilter.API_INFO_RECORD)
    }
}
