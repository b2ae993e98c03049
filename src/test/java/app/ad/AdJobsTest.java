/*
 * Exercises ad loading and display on Robolectric against a local ApiServer. Each test stores an
 * ads config with one admob source for the position under test and then either loads the ad into
 * AdCache or lets a screen trigger it. It then moves the paused main looper on with idle and
 * checks the views, the AdAnalytics show counts or the next started activity. Time moves only when
 * a test idles, so countdowns and delayed steps depend on the seconds each test passes to idle.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static calbevex.free.unblock.proxy.vpn.home.StartTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ad.analytics.AdAnalytics;
import app.ad.nativeload.AdCache;
import app.ad.slot.NativeSlot;
import app.broadcast.IntentBroadcaster;
import app.intents.AppPrefs;
import calbevex.free.unblock.proxy.vpn.ad.AdActivity;
import calbevex.free.unblock.proxy.vpn.ad.AdFrameLayout;
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition;
import calbevex.free.unblock.proxy.vpn.home.StartTest;
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity;
import calbevex.free.unblock.proxy.vpn.home.ui.ResultNewActivity;
import kotlin.Unit;
import stubs.apiserver.ApiServer;
import wifisecurity.ufovpn.android.R;

/** Ads through the ad stand-in: native ad, the connect ad screen, interstitial, reward video. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    private ApiServer server;

    @Before
    public void startServer() {
        // StartTest.useLocalServer returns the running server, which is kept so the @After method
        // can stop it.
        server = StartTest.useLocalServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward one second at a time, running whatever falls due
        // at each step.
        for (int i = 0; i < seconds; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The ads config as the ads admin call stores it ("adas"): one admob source for the position. */
    private static void storeAdsConfig(String position, String type) throws Exception {
        // The single source is enabled with every native part turned on; its skip_ad_time of 3 is
        // the first value the connect screen's countdown shows. ad_type is filled in per call, and
        // ad_id is filled in ending with the position name.
        JSONObject source = new JSONObject("{\"is_enable\":true,\"source_name\":\"admob\",\"priority\":1,\"expire_time\":3600,"
                + "\"ad_control\":{\"skip_ad_time\":3,\"style-2\":0.0,\"skip_range\":1.0,\"skip_ads\":false,\"icon_enable\":true,"
                + "\"title_enable\":true,\"desc_enable\":true,\"img_enable\":true,\"cta_enable\":true,\"auto_skip\":true}}")
                .put("ad_type", type).put("ad_id", "ca-app-pub-test/" + position);
        JSONObject content = new JSONObject().put(position, new JSONObject().put("ad_sources", new JSONArray().put(source)));
        // The config is stored under adas as an object whose content maps the position to its ad
        // sources. loadConfig makes AdCache read it, so it has to come after the write.
        app.config2.MainConfig.getInstance().putString2("adas", new JSONObject().put("content", content).toString());
        AdCache.INSTANCE.loadConfig();
    }

    private static boolean load(AdPosition position) {
        boolean[] loaded = {false};
        // The callback writes through a one-element array because a Java lambda cannot assign to a
        // captured local variable.
        AdCache.INSTANCE.loadAd(RuntimeEnvironment.getApplication(), position, (ok, msg) -> {
            loaded[0] = ok;
            return Unit.INSTANCE;
        });
        // One second of idling gives the load time to finish; a load that is still pending reads
        // as false.
        idle(1);
        return loaded[0];
    }

    private static MainActivity home() {
        StartTest.bindVpnService();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2);
        return home;
    }

    @Test
    public void aNativeAdLoadedForItsPositionIsBoundIntoTheResultScreen() throws Exception {
        storeAdsConfig("result_native_ad", "native");
        assertTrue(load(AdPosition.RESULT_NATIVE_AD));
        // The show count is read before the screen opens, so the later check looks for exactly one
        // new impression.
        int shows = AdAnalytics.getInstance().getCount("ad_show_result");
        ResultNewActivity result = Robolectric.buildActivity(ResultNewActivity.class,
                new Intent().putExtra("key_result_type", true)).setup().get();
        idle(2);
        assertTrue(result.getAdSuccess());
        assertEquals(View.VISIBLE, result.findViewById(R.id.layout_ad).getVisibility());
        AdFrameLayout container = result.findViewById(R.id.ad_container);
        UnifiedNativeAdView adView = (UnifiedNativeAdView) container.getChildAt(0);
        assertEquals("Ad", ((TextView) adView.getHeadlineView()).getText().toString());
        assertEquals("Open", ((TextView) adView.getCallToActionView()).getText().toString());
        MediaView media = adView.getMediaView();
        assertNotNull(media.getMediaContent());
        assertTrue(media.getHeight() > 0);
        // The width must be within 2 pixels of 1.91 times the height; for a height of 100, that is
        // 191.
        assertEquals("the media is fitted to 1.91:1", media.getWidth(), Math.round(media.getHeight() * 1.91f), 2);
        waitFor(() -> AdAnalytics.getInstance().getCount("ad_show_result") > shows, 10);
        assertEquals("the impression is counted", shows + 1, AdAnalytics.getInstance().getCount("ad_show_result"));
    }

    @Test
    public void theConnectAdScreenCountsDownThenClosesByItself() throws Exception {
        storeAdsConfig("connect_ad", "native");
        assertTrue(load(AdPosition.CONNECT_AD));
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric the start is only recorded, so the test builds the activity itself
        // from the recorded intent.
        NativeSlot slot = (NativeSlot) AdCache.INSTANCE.getCachedAd(AdPosition.CONNECT_AD, null);
        AdActivity.Companion.start(app, true, slot, AdPosition.CONNECT_AD, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, started).setup().get();
        TextView countdown = ad.findViewById(R.id.tv_countdown);
        // The countdown starts at 3, the skip_ad_time stored in the config, and shows 2 one second
        // later.
        assertEquals("3", countdown.getText().toString());
        idle(1);
        assertEquals("2", countdown.getText().toString());
        ad.onBackPressed();
        assertFalse("the ad cannot be closed during the countdown", ad.isFinishing());
        // Two more seconds end the countdown; with auto_skip on in the config, nothing else is
        // needed for the screen to close.
        idle(2);
        assertTrue("the ad screen closes by itself", ad.isFinishing());
        AdActivity again = Robolectric.buildActivity(AdActivity.class, started).setup().get();
        assertTrue("without its pending ad the screen closes at once", again.isFinishing());
    }

    @Test
    public void theConnectInterstitialIsShownThenTheResultScreenFollows() throws Exception {
        storeAdsConfig("connect_ad", "interstitial");
        MainActivity home = home();
        int shows = AdAnalytics.getInstance().getCount("ad_show_connect");
        // A server is chosen: the connect ad is awaited, the VPN started and the ad shown.
        IntentBroadcaster.sendAction("com.darkmagic.android.framework.message.event.ACTION_vpn_prepare");
        // Three seconds let the connect ad load, the VPN start and the ad open, before the show
        // count is awaited.
        idle(3);
        waitFor(() -> AdAnalytics.getInstance().getCount("ad_show_connect") > shows, 10);
        assertEquals("the interstitial is shown", shows + 1, AdAnalytics.getInstance().getCount("ad_show_connect"));
        // After the interstitial, the home screen's next started activity must be
        // ResultNewActivity.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ResultNewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFinishedRewardVideoReportsItsRewardToTheCaller() throws Exception {
        storeAdsConfig("rewarded_ad", "interstitial");
        MainActivity home = home();
        long before = AppPrefs.getInstance().getRewardTime();
        home.requestRewardAd(0, true);
        idle(3);
        // The reward must reach the home's connect controller through its rewarded flag, and the
        // stored reward time must be greater than the value read before the request.
        assertTrue("the reward reached the caller", home.getPresenter().getConnectController().rewarded);
        assertTrue("the reward time is added", AppPrefs.getInstance().getRewardTime() > before);
    }

    @Test
    public void leavingTheChooseScreenShowsTheMainBackAdOnTheHomesReturn() throws Exception {
        storeAdsConfig("main_back_ad", "native");
        StartTest.bindVpnService();
        // The home is kept as a controller so the test can pause it and later resume it around the
        // choose screen.
        org.robolectric.android.controller.ActivityController<MainActivity> home =
                Robolectric.buildActivity(MainActivity.class).setup();
        idle(2);
        home.pause();
        calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity choose =
                Robolectric.buildActivity(calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity.class).setup().get();
        // The wait holds until the choose screen's preload of the main-back ad is cached, so the
        // home has an ad to show when it resumes.
        waitFor(() -> AdCache.INSTANCE.hasCachedAd(AdPosition.MAIN_BACK_AD), 10);
        choose.onBackPressed();
        // Clearing the started activities drops everything launched so far, so the next activity
        // read comes from the home's resume.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.resume();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the main-back ad is shown", next);
        assertEquals(AdActivity.class.getName(), next.getComponent().getClassName());
    }
}
