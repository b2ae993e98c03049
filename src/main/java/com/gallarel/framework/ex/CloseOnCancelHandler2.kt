/*
 * A one-argument callback that, whenever invoked with a throwable or null, closes the held
 * Closeable if present.
 */
package com.gallarel.framework.ex

import java.io.Closeable
import kotlin.jvm.internal.Lambda

class CloseOnCancelHandler2(
    private val closeable: Closeable?,
    private val block: (Throwable?) -> Unit
) : Lambda<Unit>(1), (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) = closeable?.close().let {}
}
