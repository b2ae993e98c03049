/*
 * Each filter has a name and receives every finished record, possibly null, through handleResult.
 */
package com.gallarel.framework.network.filter

import app.network.callback.RequestRecord

/** A filter that sees every finished request; true means the record was handled. */
interface INetFilter {
    fun name(): String

    fun handleResult(res: RequestRecord?): Boolean
}
