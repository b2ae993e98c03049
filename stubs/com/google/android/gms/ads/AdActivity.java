// Stand-in for the Google Mobile Ads SDK AdActivity (play-services-ads before 20, not served):
// the screen full-screen ads run in. The stand-in shows no ad screen, so nothing starts it; the
// project only tests whether the top activity is one.
package com.google.android.gms.ads;

import android.app.Activity;

public final class AdActivity extends Activity {
}
