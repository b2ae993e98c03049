package app.vpn.connect

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** The jobs' name for the hosting service's contract. */
typealias ServiceBridge = ServiceContext

/** Suspending form of [ServiceContext.fetchConfig]. */
suspend fun ServiceContext.fetchConfig(): Unit = suspendCoroutineUninterceptedOrReturn { fetchConfig(it) }

/** Suspending form of [ServiceContext.reconnect]. */
suspend fun ServiceContext.reconnect(): Unit = suspendCoroutineUninterceptedOrReturn { reconnect(it) }
