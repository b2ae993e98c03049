/*
 * Runs the home screen from real start-up under Robolectric against a local API replacement that
 * serves a per-test copy of its data, so a test can rewrite a JSON resource before launching.
 * Setup resets the static state and prefs singletons that outlive a test, and points the app's
 * three domain settings at the server's port. home() binds the app's service, follows the splash
 * and builds the activity; connect() clicks the big button, waits for the app's service start,
 * then delivers the start command so the state reaches Connected. waitFor lets real time and
 * looper time pass while recording started services into serviceStarts, which connect() reads;
 * teardown destroys the screen and sends CLOSE before stopping the server.
 */
package calbevex.free.unblock.proxy.vpn.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.config2.ProfileConfig;
import app.dialog.TipDialog;
import app.intents.AppPrefs;
import app.intents.AppState;
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity;
import com.calbevex.connect.bg.BaseService;
import com.calbevex.connect.bg.ShadowVpnBuilder;
import com.calbevex.connect.bg.VpnService;
import stubs.apiserver.ApiServer;
import wifisecurity.ufovpn.android.R;

/** Jobs 7, 8 and 24 on the home screen, each from the app's start, with the API replacement serving the test's data. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartJobsTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000. The daily-reward test backdates
     * first_use_time by three of these.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private ApiServer server;
    private Path data;
    /**
     * Set by home(). connect() uses it to deliver the start command, and the reward-video test
     * uses it to read the binder's trial time. It stays null until home() runs.
     */
    private ServiceController<VpnService> service;
    /**
     * Kept so that teardown can destroy the screen. It stays null in a test that never calls
     * home(), which is why teardown checks for null.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> homeScreen;
    /**
     * Filled only by waitFor's step, which moves every started-service intent out of the shadow's
     * queue into this list. connect() then searches the list, so no start is lost between polls.
     */
    private final List<Intent> serviceStarts = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // A null prepare result makes VpnService.prepare report that permission is already
        // granted, so a connect click needs no consent screen.
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        // Static state survives from one test to the next. Without this reset, an earlier test's
        // Connected state or started flag would change what the big button does.
        AppState.serviceStarted.set(false);
        AppState.INSTANCE.setConnectionState(BaseService.State.Idle);
        // The copy is what serve() overwrites, so the shared data directory is never changed.
        data = StartTest.copyOfApiData();
        // Port 0 lets the server choose the port. The port actually used is read back with port()
        // and written into the app's settings below.
        server = ApiServer.start(0, data, Paths.get("target/api-server"));
        String domain = "127.0.0.1:" + server.port();
        // The app reads its API address from three places: the stored last domain, the encoded
        // multi_domains list and ServerConfig.host. All three are set, so no request leaves this
        // machine.
        app.ads.prefs.MainConfig.getInstance().putString("last_available_domain", domain);
        app.config2.MainConfig.getInstance().putString("multi_domains",
                app.account.tasks.UserAccount.INSTANCE.encodeCredential("{\"ip\":[\"" + domain + "\"]}"));
        app.lifecycle.ServerConfig.host = domain;
        // The prefs singletons outlive a test: no reward time, smart location.
        AppPrefs.getInstance().setRewardTime(0);
        AppPrefs.getInstance().setRewardCount(0);
        ProfileConfig.getInstance().putString("current_profile_city", null);
        // First day of use: no daily reward unless a test says otherwise.
        app.ads.prefs.MainConfig.getInstance().putLong("first_use_time", System.currentTimeMillis());
    }

    @After
    public void stopServer() {
        // The home screen's presenter leaves the app's static bus, so the next test's screen is the only listener.
        if (homeScreen != null) homeScreen.pause().stop().destroy();
        // A connected service's engine holds its local ports: stop it as the app does (CLOSE).
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.github.shadowsocks.CLOSE"));
        // The condition never holds, so this simply runs 2 seconds of real time and looper time.
        // That gives the service time to handle CLOSE and stop before the server goes away.
        waitFor(() -> false, 2);
        server.stop();
    }

    /** What the API replacement answers for this resource from now on. */
    private void serve(String file, String json) throws Exception {
        // Must be called before home(), so that the start-up requests already see the new data.
        // Every test that calls it does so first.
        Files.write(data.resolve(file), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The launcher splash, followed to the home screen; the app's own service answers its bind. */
    private MainActivity home() {
        // The service binder is registered before the splash runs, because the screens bind to the
        // service during start-up.
        service = StartTest.bindVpnService();
        Intent next = StartTest.splashNext();
        homeScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity home = homeScreen.get();
        // Three seconds for the start-up HTTP calls and the dialogs they trigger to settle.
        waitFor(() -> false, 3);
        return home;
    }

    /** The big button, the app's start of the service, and the service reaching Connected. */
    private void connect(MainActivity home) {
        // The click target is the image inside btnConnect. The app's start is recognised as an
        // intent with no action aimed at VpnService, and the test waits up to 40 seconds for it.
        home.btnConnect.findViewById(R.id.img_elves).performClick();
        assertTrue(waitFor(() -> serviceStarts.stream().anyMatch(i -> i.getAction() == null
                && i.getComponent().getClassName().equals(VpnService.class.getName())), 40));
        // The shadow only records the start and never runs the service, so onStartCommand is
        // delivered here (flags 0, startId 1). This is what moves the state to Connected.
        service.startCommand(0, 1);
        assertTrue(waitFor(() -> AppState.INSTANCE.getConnectionState() == BaseService.State.Connected, 10));
    }

    /** Lets real time pass for the HTTP calls while the main looper runs, until cond holds; records the services started. */
    private boolean waitFor(BooleanSupplier cond, int seconds) {
        // Delegates to StartTest.waitFor with a step that drains getNextStartedService. Each
        // intent leaves the shadow's queue once, so each start is recorded exactly once.
        return StartTest.waitFor(cond, seconds, () -> {
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) serviceStarts.add(started);
        });
    }

    private static boolean visible(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** The newest dialog still showing that holds the view id. */
    private static Dialog dialogWith(int id) {
        // Walks the shown dialogs from the newest to the oldest, so the first showing dialog that
        // holds the id is the newest. Returns null when none does.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
    }

    /**
     * Matches a TipDialog by its detail text, scanning in shown order. Returns null if none is
     * showing, which lets waitFor keep polling.
     */
    private static TipDialog tipShowing(String detail) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof TipDialog && d.isShowing() && detail.equals(((TipDialog) d).detail)) return (TipDialog) d;
        }
        return null;
    }

    /** A forced upgrade, an announcement and a marquee from the API show on start, each marked as seen. */
    @Test
    public void upgradeAnnouncementAndMarqueeFromTheApiShowOnStart() throws Exception {
        // "update": "force" marks the upgrade as forced. The announcement and the marquee each
        // carry an update_time that the app stores as its seen marker.
        serve("upgrade.json", "{\"latest\":\"9.0\",\"update\":\"force\",\"contents\":[{\"ver\":\"9.0\",\"title\":\"Version 9\",\"content\":\"Must update.\"}]}");
        serve("announcement.json", "{\"title\":\"Notice\",\"content\":\"Servers moved.\",\"update_time\":\"a1\"}");
        serve("marquee.json", "{\"update_time\":\"m1\",\"content\":\"Free servers today.\"}");
        MainActivity home = home();
        View marquee = home.findViewById(R.id.group_marquee);
        // All three must appear within 15 seconds: the upgrade view, the announcement tip and the
        // marquee.
        assertTrue(waitFor(() -> visible(home.upgradeView) && tipShowing("Servers moved.") != null && visible(marquee), 15));

        assertEquals("Version 9", ((TextView) home.upgradeView.findViewById(R.id.upgrade_title)).getText().toString());
        // A forced upgrade hides its cancel button. A back press then neither closes the upgrade
        // nor finishes the activity.
        assertEquals(View.GONE, home.upgradeView.findViewById(R.id.tv_cancel).getVisibility());
        home.onBackPressed();
        assertTrue("back does not close a forced upgrade", visible(home.upgradeView) && !home.isFinishing());

        assertEquals("Notice", tipShowing("Servers moved.").title);
        // The announcement's update_time "a1" becomes the stored emergency_id. The marquee's "m1"
        // becomes marquee_show_id on the next check.
        assertEquals("a1", app.ads.prefs.MainConfig.getInstance().getString("emergency_id", null));
        assertEquals("Free servers today.", ((TextView) home.findViewById(R.id.tv_marquee_tip)).getText().toString());
        assertEquals("m1", app.config2.MainConfig.getInstance().getString("marquee_show_id", null));
    }

    /** After the first day the daily reward shows on start; "get" adds ten minutes and shows the reward dialog. */
    @Test
    public void dailyRewardOnStartAddsTenMinutes() {
        // Three days before now is past the first day. gift_everyday set to false means today's
        // gift has not been given, so the app shows it and flips the flag to true.
        app.ads.prefs.MainConfig.getInstance().putLong("first_use_time", System.currentTimeMillis() - 3 * DAY);
        app.config2.MainConfig.getInstance().putBoolean("gift_everyday", false);
        MainActivity home = home();
        Dialog daily = dialogWith(R.id.btn_get);
        assertNotNull("the daily reward dialog", daily);
        assertTrue(app.config2.MainConfig.getInstance().getBoolean("gift_everyday", false));

        daily.findViewById(R.id.btn_get).performClick();
        // Runs the click's posted work so that the dismissal and the reward view are in place
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(daily.isShowing());
        // Reward time is counted in seconds: 600 is ten minutes, the same unit in which 1200 shows
        // as 00:19:5x in the countdown test.
        assertEquals(600, AppPrefs.getInstance().getRewardTime());
        assertTrue(visible(home.getRewardResultView()));
    }

    /**
     * A free user on a limit server with no reward time gets the no-time dialog instead of a connect;
     * "add time" plays a reward video (served by the ads config from the API), whose end adds time, shows the
     * reward dialog and hands the new time to the VPN service.
     */
    @Test
    public void noTimeOnALimitServerLeadsToARewardVideoThatAddsTime() throws Exception {
        // The ads config enables one source for the reward video placement and one native source
        // for the reward-result placement. The "new" section is left empty.
        serve("ads.json", "{\"old\":{\"c\":{\"content\":{\"rewarded_ad\":{\"ad_sources\":[{\"is_enable\":true,"
                + "\"source_name\":\"admob\",\"priority\":1,\"ad_type\":\"interstitial\",\"ad_id\":\"ca-app-pub-test/rewarded\","
                + "\"expire_time\":3600}]},\"reward_result_native\":{\"ad_sources\":[{\"is_enable\":true,\"source_name\":\"admob\","
                + "\"priority\":1,\"ad_type\":\"native\",\"ad_id\":\"ca-app-pub-test/reward-native\",\"expire_time\":3600}]}}}},"
                + "\"new\":{\"c\":{}}}");
        // A current city tagged "limit", combined with the zero reward time from setup, is what
        // makes the button show the no-time dialog instead of connecting.
        ProfileConfig.getInstance().putString("current_profile_city", "US,s1,,42,false,false,,limit");
        MainActivity home = home();
        home.btnConnect.findViewById(R.id.img_elves).performClick();
        Dialog noTime = dialogWith(R.id.tv_to_add_ok);
        assertNotNull("the no-time dialog", noTime);
        // Drains every service started so far; none of them may be VpnService.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            assertFalse("no connect without time", String.valueOf(started.getComponent()).contains("VpnService"));
        }

        noTime.findViewById(R.id.tv_to_add_ok).performClick();
        // Waits up to 20 seconds for the finished video to raise the reward time above zero.
        assertTrue("a finished video adds time", waitFor(() -> AppPrefs.getInstance().getRewardTime() > 0, 20));
        assertFalse(noTime.isShowing());
        assertTrue(visible(home.getRewardResultView()));
        assertFalse("no reward-result ad is cached yet", visible(home.getRewardResultView().findViewById(R.id.layout_ad)));
        // "rwt" counts the rewarded videos: 1 after this one and 2 after the second.
        assertEquals(1, AppPrefs.getInstance().getInt("rwt", 0));
        // The binder holds milliseconds, so 600 seconds of reward time must show as 600,000 here.
        assertEquals(AppPrefs.getInstance().getRewardTime() * 1000L, service.get().getController().binder.trialTimeLeft);

        // Once the video's loading countdown is over, "get more" plays another one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        int first = AppPrefs.getInstance().getRewardTime();
        home.getRewardResultView().findViewById(R.id.reward_dialog_get_more).performClick();
        // The earlier total is captured before the click, so only an increase passes.
        assertTrue("a second video adds more time", waitFor(() -> AppPrefs.getInstance().getRewardTime() > first, 20));
        assertEquals(2, AppPrefs.getInstance().getInt("rwt", 0));
        // The reward-result ad preloaded when the first dialog closed is shown in this one.
        View ad = home.getRewardResultView().findViewById(R.id.layout_ad);
        assertTrue(visible(ad));
        // The native ad view's headline text shows that the preloaded ad was actually bound into
        // this dialog.
        assertEquals("Ad", ((TextView) ((com.google.android.gms.ads.formats.UnifiedNativeAdView)
                ((ViewGroup) ad.findViewById(R.id.ad_container)).getChildAt(0)).getHeadlineView()).getText().toString());
    }

    /** A smart connect reaches Connected; its connect report and speed-test report reach the API. */
    @Test
    @Config(shadows = ShadowVpnBuilder.class)
    public void smartConnectReportsReachTheApi() throws Exception {
        // settings.json is a JSON array. The new entry is spliced in before its last ']', for
        // example "[x]" becomes "[x,{...}]", so the trimmed file must end with ']'.
        String settings = new String(Files.readAllBytes(data.resolve("settings.json")), StandardCharsets.UTF_8).trim();
        // Every speed test is reported (the rate is a per-cent chance, "free_pro").
        serve("settings.json", settings.substring(0, settings.lastIndexOf(']')) + ",{\"name\":\"ss_delay_report_rate\",\"value\":\"100_100\"}]");
        // Nodes with mode-A accounts only: the engine stand-in serves mapped modes on the local port ss-local also takes.
        com.google.gson.JsonObject nodes = com.google.gson.JsonParser.parseString(
                new String(Files.readAllBytes(data.resolve("nodes.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // The loop iterates over a copy of the keys because entries are removed inside it. A node
        // that keeps no mode-A account is dropped entirely; any other node keeps only its mode-A
        // accounts.
        for (String ip : new ArrayList<>(nodes.keySet())) {
            com.google.gson.JsonArray modeA = new com.google.gson.JsonArray();
            for (com.google.gson.JsonElement a : nodes.getAsJsonObject(ip).getAsJsonArray("accounts")) {
                if ("A".equals(a.getAsJsonObject().get("model").getAsString())) modeA.add(a);
            }
            if (modeA.size() == 0) nodes.remove(ip); else nodes.getAsJsonObject(ip).add("accounts", modeA);
        }
        serve("nodes.json", nodes.toString());
        MainActivity home = home();
        connect(home);
        // server.reports collects the report bodies posted under each name. Both the connect
        // report and the speed-test report must arrive within 10 seconds.
        assertTrue(waitFor(() -> !server.reports("ss_connect").isEmpty() && !server.reports("ss_delay").isEmpty(), 10));

        // The first connect report must show result 1 and the way "smart", and the first
        // speed-test report must carry at least one delay.
        JSONObject connect = new JSONObject(server.reports("ss_connect").get(0));
        assertEquals(1, connect.getInt("conn_result"));
        assertEquals("smart", connect.getString("conn_way"));
        assertTrue(new JSONObject(server.reports("ss_delay").get(0)).getJSONArray("delays").length() > 0);
    }

    /**
     * A connect to a limit server on reward time counts that time down once Connected, the home showing
     * the time left; a disconnect from the home ends the countdown.
     */
    @Test
    @Config(shadows = ShadowVpnBuilder.class)
    public void aConnectOnRewardTimeCountsItDownOnceConnectedAndADisconnectEndsIt() throws Exception {
        // 1200 seconds is 20 minutes. After about 3 seconds connected, the timer reads 00:19:57,
        // which the "00:19:5" check below accepts for anything from 1 to 10 seconds spent.
        AppPrefs.getInstance().setRewardTime(1200);
        // A token issued by an earlier test's server is cleared here, so the app fetches a new one
        // from this server.
        ProfileConfig.getInstance().putString("token", null); // an earlier test's server issued it
        ProfileConfig.getInstance().putString("current_profile_city", "US,New York,,us-nyc,false,false,,limit");
        MainActivity home = home();
        connect(home);
        // The countdown runs on the main looper, so only advancing looper time spends reward time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(String.valueOf(AppPrefs.getInstance().getRewardTime()), AppPrefs.getInstance().getRewardTime() < 1200);
        String timer = ((TextView) home.findViewById(R.id.tv_time_length)).getText().toString();
        assertTrue(timer, timer.contains("00:19:5"));

        // While connected, the button opens the disconnect confirmation, and its confirm button
        // stops the service.
        home.btnConnect.findViewById(R.id.img_elves).performClick();
        home.disconnectView.findViewById(R.id.btn_i_confirm).performClick();
        assertTrue(waitFor(() -> AppState.INSTANCE.getConnectionState() == BaseService.State.Stopped, 20));
        // The value is captured once the state is Stopped. Five more seconds of looper time must
        // leave it unchanged.
        int left = AppPrefs.getInstance().getRewardTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("no reward time is spent while stopped", left, AppPrefs.getInstance().getRewardTime());
    }
}
