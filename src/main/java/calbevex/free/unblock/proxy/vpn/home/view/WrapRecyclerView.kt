/*
 * A plain RecyclerView subclass whose three constructors match RecyclerView's, so it can be
 * inflated from layouts and extended.
 */
package calbevex.free.unblock.proxy.vpn.home.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView used by the list screens (server tree, FAQ); it adds no behaviour of its own.
 */
open class WrapRecyclerView : RecyclerView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    /**
     * defStyle is passed on unchanged.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
}
