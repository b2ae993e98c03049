package app.dispatch

/** The net filter interface under the name NetResultFilter uses. */
typealias ResultListener = com.gallarel.framework.network.filter.INetFilter
