/*
 * Top-level helpers compiled into the class UtilsKt: a BroadcastReceiver backed by a lambda, a
 * fallback message for throwables, parsing of numeric IP literals and an asynchronous line
 * appender for log files.
 */
@file:JvmName("UtilsKt")

package com.calbevex.connect.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.system.Os
import android.system.OsConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileWriter
import java.net.InetAddress

fun broadcastReceiver(action: (Context, Intent) -> Unit): BroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        action(context, intent)
    }
}

/**
 * A throwable without a message falls back to its class name, such as
 * java.lang.IllegalStateException.
 */
val Throwable.readableMessage get() = localizedMessage ?: javaClass.name

// Reflective handle used to build an InetAddress from an IPv6 literal
private val inetAddressMethod by lazy {
    // Looked up once on first use and made accessible, because the method is not public.
    InetAddress::class.java.getDeclaredMethod("parseNumericAddress", String::class.java).apply {
        isAccessible = true
    }
}
fun String.resolveInetAddress(): InetAddress? {
    // IPv4 is tried first, then IPv6; a host name returns null, since neither branch does a DNS
    // lookup.
    return Os.inet_pton(OsConstants.AF_INET, this) ?: if (Os.inet_pton(OsConstants.AF_INET6, this) != null)
        inetAddressMethod(null, this) as InetAddress else null
}

fun printError(t: Throwable) {
    t.printStackTrace()
}

fun writeLogFile(message: String?, logFile: File) {
    if (message.isNullOrEmpty()) return
    val finalMessage = message
    // The write runs later on the IO dispatcher, so this returns before the line is on disk, and
    // separate calls may land in any order.
    GlobalScope.launch(Dispatchers.IO) {
        FileWriter(logFile, true).use { writer ->
            writer.appendLine(finalMessage)
            writer.flush()
        }
    }
}
