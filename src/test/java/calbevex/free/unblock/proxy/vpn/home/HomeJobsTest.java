package calbevex.free.unblock.proxy.vpn.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.ads.prefs.MainConfig;
import app.config2.ProfileConfig;
import app.intents.AppPrefs;
import app.intents.AppState;
import com.calbevex.connect.bg.VpnService;
import app.lifecycle.ServerConfig;
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity;
import calbevex.free.unblock.proxy.vpn.home.ui.ResultNewActivity;
import calbevex.free.unblock.proxy.vpn.slide.ProtocolActivity;
import com.calbevex.connect.bg.ShadowVpnBuilder;
import com.calbevex.connect.bg.BaseService;
import stubs.apiserver.ApiServer;
import wifisecurity.ufovpn.android.R;

/** Jobs 2-10: the home screen (MainActivity with ConnectPresenter), reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class HomeJobsTest {
    private ApiServer server;
    private final List<String> started = new ArrayList<>();
    private ServiceController<VpnService> service;
    private final List<Intent> serviceStarts = new ArrayList<>();
    private Intent resultIntent;
    private ActivityController<MainActivity> homeController;

    @Before
    public void startServer() throws Exception {
        // The user has granted the VPN consent: Robolectric's VpnService.prepare then answers null.
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        // A fresh process: no stop request pending, no VPN state yet.
        AppState.serviceStarted.set(false);
        AppState.INSTANCE.setConnectionState(BaseService.State.Idle);
        // The app's prefs singletons outlive a test: no token of an earlier server, smart location,
        // automatic protocol.
        ProfileConfig.getInstance().putString("token", null);
        ProfileConfig.getInstance().putString("current_profile_city", null);
        ProfileConfig.getInstance().setProxyMode("mode_auto");
        app.account.ui.DisconnectHelper.refreshPending.set(false);
        server = ApiServer.start(0);
        MainConfig.getInstance().putString("last_available_domain", "127.0.0.1:" + server.port());
        app.config2.MainConfig.getInstance().putString("multi_domains", app.account.tasks.UserAccount.INSTANCE.encodeCredential("{\"ip\":[\"127.0.0.1:" + server.port() + "\"]}"));
        ServerConfig.host = MainConfig.getInstance().getLastAvailableDomain();
    }

    @After
    public void stopServer() {
        // The connected service's engine holds its local ports: stop it as the app does (CLOSE).
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.github.shadowsocks.CLOSE"));
        waitFor(() -> false, 2);
        server.stop();
        // A user made pro by the API here is free again for the next test.
        app.account.ui.MainConfig.getInstance().prefs.edit().clear().commit();
    }

    /** The launcher splash, followed to the home screen; the app's own service answers its bind. */
    private MainActivity home() {
        service = StartTest.bindVpnService();
        Intent next = StartTest.splashNext();
        homeController = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity home = homeController.get();
        waitFor(() -> false, 3);
        started.clear();
        return home;
    }

    /** Lets real time pass for the HTTP calls while the main looper runs, until cond holds. */
    private boolean waitFor(BooleanSupplier cond, int seconds) {
        return StartTest.waitFor(cond, seconds, this::drain);
    }

    /** The connect goes on to the service start; the service, started as the system would, reaches Connected. */
    private void connected() {
        assertTrue("service started", waitFor(() -> !serviceStarts.isEmpty(), 40));
        serviceStarts.clear();
        service.startCommand(0, 1);
        assertTrue("state " + state() + " " + service.get().getLogTag(),
                waitFor(() -> state() == BaseService.State.Connected, 10));
    }

    /** Records the screens and the services started so far. */
    private void drain() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && RESULT.equals(i.getComponent().getClassName())) resultIntent = i;
            started.add(i.getComponent() != null ? i.getComponent().getClassName() : String.valueOf(i.getAction()));
        }
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (i.getAction() == null && VpnService.class.getName().equals(i.getComponent().getClassName())) serviceStarts.add(i);
        }
    }

    private static BaseService.State state() {
        return AppState.INSTANCE.getConnectionState();
    }

    private static String label(MainActivity home) {
        return ((TextView) home.btnConnect.findViewById(R.id.tv_connect_func)).getText().toString();
    }

    private static boolean visible(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** Whether the latest dialog shows this text. */
    private static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && hasText(d.getWindow().getDecorView(), text);
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static final String RESULT = "calbevex.free.unblock.proxy.vpn.home.ui.ResultNewActivity";

    /** The big button → connect options → pings → best server → the service reaches Connected, the timer runs, the result opens. */
    @Test
    public void smartConnectReachesConnectedAndOpensTheResult() {
        MainActivity home = home();
        home.btnConnect.findViewById(R.id.img_elves).performClick();
        assertEquals(home.getString(R.string.connecting), label(home));
        connected();
        app.intents.ServerProfile best = AppState.INSTANCE.loadProfile();
        assertFalse("the best server is saved for the service", best.host.isEmpty());
        assertEquals(home.getString(R.string.disconnect), label(home));
        TextView timer = home.btnConnect.findViewById(R.id.txt_connect_time);
        assertTrue(timer.getText().toString(), waitFor(() -> timer.getText().toString().matches("00:00:0[1-9]"), 5));
        // Told Stopped straight from Connected, as on a return after the service stopped, the timer stops and clears.
        home.onVpnStateChanged(BaseService.State.Stopped, false, true);
        waitFor(() -> false, 2);
        assertEquals("", timer.getText().toString());
        assertTrue(started.toString(), waitFor(() -> started.contains(RESULT), 15));
        ResultNewActivity result = Robolectric.buildActivity(ResultNewActivity.class, resultIntent).setup().get();
        assertEquals(home.getString(R.string.connect_succeed), ((TextView) result.findViewById(R.id.txt_state)).getText().toString());
    }

    /** The location screen's pick (result 1) is kept as the current server and connected to. */
    @Test
    public void chosenServerIsKeptAndConnected() {
        MainActivity home = home();
        home.btnConnect.findViewById(R.id.bg_choose).performClick();
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(2, open.requestCode);
        // What the location screen returns for a picked city (SwitchCityDialog; see ChooseTest).
        Intent pick = new Intent().putExtra("key_server", "Tokyo").putExtra("key_action_name", "")
                .putExtra("key_server_tag", "free").putExtra("key_country_code", "JP")
                .putExtra("key_location_id", "jp-tyo").putExtra("key_city_special", false)
                .putExtra("key_select_smart", false);
        shadowOf(home).receiveResult(open.intent, 1, pick);
        connected();
        assertEquals("Tokyo", AppState.INSTANCE.loadProfile().cityName);
        assertEquals("JP,Tokyo,,jp-tyo,false,false,,free", ProfileConfig.getInstance().getString("current_profile_city"));
        assertTrue(home.tvLocation.getText().toString(), home.tvLocation.getText().toString().endsWith(":Tokyo"));
    }

    /** An account change (here a paid account ending) clears the stored city; the home goes back to smart on return. */
    @Test
    public void accountChangeReturnsTheHomeToSmart() {
        ProfileConfig.getInstance().putString("current_profile_city", "JP,Tokyo,,jp-tyo,false,false,,free");
        MainActivity home = home();
        assertTrue(home.tvLocation.getText().toString(), home.tvLocation.getText().toString().endsWith(":Tokyo"));
        StartTest.proThroughTheApi();
        homeController.pause();
        assertTrue(app.account.ui.DisconnectHelper.instance.updateUserType("free"));
        homeController.resume();
        assertNull(ProfileConfig.getInstance().getString("current_profile_city"));
        assertTrue("smart again", home.getCurrentProfile().enabled);
        assertFalse(home.tvLocation.getText().toString().endsWith(":Tokyo"));
    }

    /** Connected, the big button asks first; confirming disconnects to Stopped, shows the result and reports the usage. */
    @Test
    public void disconnectThroughTheConfirmOverlayStops() {
        MainActivity home = home();
        home.btnConnect.findViewById(R.id.img_elves).performClick();
        connected();
        waitFor(() -> started.contains(RESULT), 15);
        started.clear();
        home.btnConnect.findViewById(R.id.img_elves).performClick();
        assertTrue(visible(home.disconnectView));
        home.disconnectView.findViewById(R.id.btn_i_confirm).performClick();
        assertFalse(visible(home.disconnectView));
        assertTrue("state " + state(), waitFor(() -> state() == BaseService.State.Stopped, 10));
        assertEquals(home.getString(R.string.connect), label(home));
        assertTrue(started.toString(), waitFor(() -> started.contains(RESULT), 10));
        // The session's usage report, read from the cache the heartbeat's last report wrote.
        assertTrue(waitFor(() -> server.reports("ss_use").size() == 1, 10));
    }

    /** A premium user changes the protocol while connected (ProtocolActivity, result 6): the VPN reconnects with it. */
    @Test
    public void protocolChangeWhileConnectedReconnects() {
        StartTest.proThroughTheApi();
        MainActivity home = home();
        home.btnConnect.findViewById(R.id.img_elves).performClick();
        connected();
        home.findViewById(R.id.item_protocol).performClick();
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, open.intent).setup().get();
        // A pick cancelled in the dialog is not the one a later confirm applies.
        protocol.findViewById(R.id.protocol_a).performClick();
        protocol.adView.findViewById(R.id.btn_i_cancel).performClick();
        protocol.findViewById(R.id.protocol_d).performClick();
        protocol.adView.findViewById(R.id.btn_i_confirm).performClick();
        assertEquals(6, shadowOf(protocol).getResultCode());
        shadowOf(home).receiveResult(open.intent, 6, null);
        connected();
        List<String> reports = server.reports("ss_connect");
        assertTrue(reports.toString(), reports.size() == 2 && reports.get(1).contains("\"ch_mode\":\"D\""));
    }

    /** Each API error code shows its dialog (device limit, server busy, and the default for a code from the API). */
    @Test
    public void connectErrorCodesShowTheirDialogs() {
        MainActivity home = home();
        home.getPresenter().handleConnectError(10030, false, true, "Connect", "s1", System.nanoTime());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogShows(home.getString(R.string.connect_limit_title)));
        assertTrue(dialogShows(home.getString(R.string.reset_pwd)));
        ShadowDialog.getLatestDialog().dismiss();
        home.getPresenter().handleConnectError(502, false, true, "Connect", null, System.nanoTime());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogShows(home.getString(R.string.server_busy_later)));
        assertTrue(dialogShows(home.getString(R.string.retry)));
        ShadowDialog.getLatestDialog().dismiss();
        // A stored free city that the API now keeps for premium users: its code 10084 shows the default dialog.
        home.btnConnect.findViewById(R.id.bg_choose).performClick();
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(open.intent, 1, new Intent().putExtra("key_server", "Frankfurt")
                .putExtra("key_action_name", "").putExtra("key_server_tag", "free").putExtra("key_country_code", "DE")
                .putExtra("key_location_id", "de-fra").putExtra("key_city_special", false).putExtra("key_select_smart", false));
        assertTrue(waitFor(() -> dialogShows(home.getString(R.string.no_network_tip)), 40));
    }

    /** A protocol tab is saved at once when not connected; the drawer opens ProtocolActivity (request 3). */
    @Test
    public void protocolTabIsSavedAndTheDrawerOpensTheProtocolScreen() {
        MainActivity home = home();
        TextView tcp = home.findViewById(R.id.protocol_tcp);
        tcp.performClick();
        assertTrue(tcp.isSelected());
        assertEquals("B", ProfileConfig.getInstance().getProxyMode());
        home.findViewById(R.id.item_protocol).performClick();
        drain();
        assertTrue(started.contains("calbevex.free.unblock.proxy.vpn.slide.ProtocolActivity"));
    }

    /** A finished reward adds time and shows the reward dialog. */
    @Test
    public void rewardAddsTimeAndShowsTheRewardDialog() {
        MainActivity home = home();
        long before = AppPrefs.getInstance().getRewardTime();
        home.getPresenter().addTimeAllowance(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 600, AppPrefs.getInstance().getRewardTime());
        assertTrue(visible(home.getRewardResultView()));
        assertEquals(String.format(home.getString(R.string.reward_remain_time_acount), 10),
                ((TextView) home.getRewardResultView().findViewById(R.id.tv_ad_time_tip)).getText().toString());
    }

    /** The drawer opens; its entries lead to their screens and prompts. */
    @Test
    public void drawerEntriesLeadWhereTheySay() {
        MainActivity home = home();
        home.findViewById(R.id.btn_slide).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.findViewById(R.id.item_help_center).performClick();
        home.findViewById(R.id.item_about).performClick();
        home.findViewById(R.id.item_language).performClick();
        drain();
        assertTrue(started.toString(), started.contains("calbevex.free.unblock.proxy.vpn.slide.HelpCenterActivity"));
        assertTrue(started.contains("calbevex.free.unblock.proxy.vpn.slide.AboutActivity"));
        assertTrue(started.contains("calbevex.free.unblock.proxy.vpn.slide.LanguageActivity"));
        home.findViewById(R.id.item_code).performClick();
        assertTrue("not signed in: the sign-in prompt", dialogShows(home.getString(R.string.active_login_tip)));
        started.clear();
        home.findViewById(R.id.item_share).performClick();
        home.findViewById(R.id.item_rate).performClick();
        waitFor(() -> false, 1);
        assertEquals(2, started.size());
    }

    /** A network change shows the offline banner, and the next one hides it. */
    @Test
    public void networkChangeShowsAndHidesTheOfflineBanner() {
        MainActivity home = home();
        assertFalse(visible(home.networkTipView));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity");
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(home.networkTipView));
        home.btnConnect.findViewById(R.id.img_elves).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("offline: the big button does nothing", BaseService.State.Stopped, state());

        shadowOf(cm).setActiveNetworkInfo(online);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(visible(home.networkTipView));
    }
}
