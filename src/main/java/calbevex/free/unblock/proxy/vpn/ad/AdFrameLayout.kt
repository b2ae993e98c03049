/*
 * Wraps a native ad's views in a UnifiedNativeAdView. setAd inserts that wrapper at child index 0
 * and moves the layout's existing children into it, or unwraps them again for a slot that is not a
 * NativeAdHolder. The bind methods then fill child views by id with the ad's headline, body, icon,
 * media and call-to-action and register each one on the wrapper. registerView and
 * registerClickableViews pass either the wrapper or this layout to the slot's attach methods.
 * setAd must come first, since the bind methods dereference nativeAd with !! and throw otherwise.
 */
package calbevex.free.unblock.proxy.vpn.ad

import androidx.core.view.doOnPreDraw
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.view.children
import androidx.core.view.isVisible
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import app.ad.slot.NativeAdHolder as AdmobNativeAd
import app.ad.slot.NativeSlot

/**
 * 全屏广告展示布局
 */
class AdFrameLayout : FrameLayout {

    companion object {
        private const val DEFAULT_OFFSET = 0
    }

    /**
     * When positive, fitMediaSize uses this width in place of the view's measured width.
     */
    var imageWidth = 0
    private var adView: UnifiedNativeAdView? = null
    private var nativeAd: NativeSlot? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int)
            : super(context, attrs, defStyle)

    /**
     * Does nothing until setAd has run. Otherwise it makes the container visible and removes its
     * children.
     */
    fun clearContainer(@IdRes id: Int) {
        nativeAd ?: return
        findViewById<FrameLayout>(id).apply {
            isVisible = true
            if (nativeAd != null) {
                removeAllViews()
            }
        }
    }

    /**
     * Sets the call-to-action text only on TextView-based views. Any other view is just made
     * visible and registered.
     */
    fun bindCallToAction(@IdRes id: Int): View {
        val v = findViewById<View>(id).apply {
            when (this) {
                is TextView -> {
                    text = (nativeAd!! as AdmobNativeAd).nativeAd!!.callToAction
                }
                is Button -> {
                    text = (nativeAd!! as AdmobNativeAd).nativeAd!!.callToAction
                }
            }
            isVisible = true
            isVisible = true
        }
        adView?.apply {
            callToActionView = v
        }
        return v
    }

    fun bindBody(@IdRes id: Int): View {
        val v = findViewById<TextView>(id).apply {
            text = (nativeAd!! as AdmobNativeAd).nativeAd!!.body
            isVisible = true
            isVisible = true
        }
        adView?.apply {
            bodyView = v
        }
        return v
    }

    /**
     * The icon drawable may be null, which leaves the image empty. The view is registered only
     * when the slot is a NativeAdHolder.
     */
    fun bindIcon(@IdRes id: Int): View {
        val v = findViewById<ImageView>(id).apply {
            isVisible = true
        }
        val nad = (nativeAd!! as AdmobNativeAd)
        v.setImageDrawable(
                nad.nativeAd?.icon?.drawable
        )
        v.isVisible = true
        if (nativeAd is AdmobNativeAd) {
            adView?.apply {
                iconView = v
            }
        }
        return v
    }

    /**
     * Sizes the ImageView placeholder, then places the ad's media in a MediaView sibling that
     * shares its layout params. Throws NullPointerException with no ad and Exception for a slot
     * that is not a NativeAdHolder.
     */
    fun bindMediaView(@IdRes id: Int): View {
        val holder = nativeAd ?: throw NullPointerException()
        return if (holder is AdmobNativeAd) {
            holder.let { h ->
                fitMediaSize(findViewById<ImageView>(id)).let {
                    val parent = it.parent as ViewGroup
                    // Reusing an existing MediaView keeps repeated calls from adding a second one.
                    var media = parent.children.firstOrNull {
                        it is MediaView
                    }
                    if (media == null) {
                        media = MediaView(context).apply {
                            layoutParams = it.layoutParams
                            isVisible = true
                            parent.addView(this)
                        }
                    }
                    (media as MediaView?)?.let { mv ->
                        adView?.apply {
                            mediaView = mv
                            mediaView.mediaContent = h.nativeAd?.mediaContent
                            mediaView.isVisible = true
                        }
                        mv
                    }
                }
            } ?: throw NullPointerException()
        } else {
            throw Exception()
        }
    }

    fun bindHeadline(@IdRes id: Int): View {
        val v = findViewById<TextView>(id).apply {
            text = (nativeAd!! as AdmobNativeAd).nativeAd!!.headline
            isVisible = true
            isVisible = true
        }
        adView?.apply {
            headlineView = v
        }
        return v
    }

    /**
     * Move children from ViewGroup src to ViewGroup des.
     *
     * @param start start index in ViewGroup
     * @param len   length of children in ViewGroup
     */
    private fun moveChildren(src: ViewGroup, des: ViewGroup, start: Int, len: Int) {
        val views = ArrayList<View>()
        var i = start + len - 1
        while (i >= start) {
            views.add(src.getChildAt(i))
            src.removeViewAt(i)
            i--
        }
        i = views.size - 1
        while (i >= 0) {
            des.addView(views[i])
            i--
        }
    }

    /**
     * 把广告view放在当前容器里
     */
    fun registerView() {
        // For a NativeAdHolder the wrapper at index 0 is attached; any other slot gets this
        // layout.
        nativeAd ?: return
        if (nativeAd is AdmobNativeAd) {
            (nativeAd as AdmobNativeAd).attachView(
                getChildAt(0)
            )
        } else {
            nativeAd!!.attachView(this)
        }
    }

    /**
     * @param views
     * 注册子View
     * @see setAd
     */
    fun registerClickableViews(views: List<View>) {
        // For a NativeAdHolder, child 0 is the UnifiedNativeAdView that setAd placed there.
        nativeAd ?: return
        if (nativeAd is AdmobNativeAd) {
            (nativeAd as AdmobNativeAd).attachViews(
                getChildAt(0), views
            )
        } else {
            nativeAd!!.attachViews(this, views)
        }
    }


    /**
     * Shrinks one side so that width equals height × 1.91. If either size is still unknown, it
     * retries at pre-draw and requests a layout, and that retry can defer again.
     */
    private fun <T : View> fitMediaSize(mediaView: T): T {
        var w = imageWidth
        var h = mediaView.height
        if (w <= 0) w = mediaView.width
        if (w <= 0 || h <= 0) {
            mediaView.doOnPreDraw {
                fitMediaSize(mediaView)
                this@AdFrameLayout.requestLayout()
            }
            return mediaView
        }
        // Example: w=382, h=300 gives target 200 ≤ 300, so h becomes 200. With w=382, h=100 the
        // target of 200 is too tall, so w becomes 191.
        val targetHeight = (w / 1.91f).toInt()
        if (targetHeight > h) {
            w = (h * 1.91).toInt()
        } else {
            h = targetHeight
        }
        mediaView.layoutParams?.apply {
            width = w
            height = h
            mediaView.requestLayout()
        }
        return mediaView
    }

    /**
     * @param ad 广告数据
     */
    fun setAd(ad: NativeSlot) {
        // If child 0 is already a UnifiedNativeAdView, it is reused and no children move.
        // Otherwise a new wrapper is inserted at index 0 and the other children move into it.
        nativeAd = ad
        if (ad is AdmobNativeAd) {
            var v: UnifiedNativeAdView? = null
            adView = null
            val nativeAd = nativeAd as AdmobNativeAd
            getChildAt(0).let {
                if (it is UnifiedNativeAdView) {
                    adView = it
                } else {
                    UnifiedNativeAdView(context).apply {
                        adView = this
                        this@AdFrameLayout.addView(
                            this, 0,
                            LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT
                            )
                        )
                        v = this
                    }
                }
            }.apply {
                if (v != null) {
                    // The count includes the new wrapper at index 0, so children 1 through max-1
                    // are the original ones.
                    val max = childCount
                    if (max > 1) {
                        moveChildren(this@AdFrameLayout, v!!, 1, max - 1)
                    }
                }
            }
        } else {
            getChildAt(0).let {
                if (it is UnifiedNativeAdView) {
                    // The children go back to this layout before the wrapper is removed, so the
                    // views survive the switch to a slot that is not a NativeAdHolder.
                    moveChildren(it, this, 0, it.childCount)
                    removeView(it)
                }
            }
        }
    }//end of setAd
}
