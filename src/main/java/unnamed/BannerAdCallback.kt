/*
 * Dispatches a two-argument result on caseId: case 0 shows the cached main banner ad, and case 1
 * runs owner as a Function0 when the flag is true.
 */
package unnamed

import app.ad.nativeload.AdCache
import app.ads.flow.BannerAdPresenter
import kotlin.jvm.internal.Lambda
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition

class BannerAdCallback(val caseId: Int, val owner: Any) : Lambda<Unit>(2), Function2<Boolean, String, Unit> {

    override fun invoke(booleanValue: Boolean, msg: String) {
        if (caseId != 0) {
            if (caseId != 1) {
                throw NullPointerException()
            }
            if (booleanValue) {
                (owner as Function0<*>).invoke()
            }
        } else {
            if (!booleanValue) {
                return;
            }
            val findAd = AdCache.getCachedAd(AdPosition.MAIN_BANNER, null);
            val presenter=this.owner as BannerAdPresenter
            // The ad is posted only while the activity is not destroyed and the cache returned an
            // ad.
            if(!presenter.presenter.activity.isDestroyed&&findAd!=null){
                presenter.presenter.runOnView(MainActivityAction2(0, findAd))
            }
        }
    }
}
