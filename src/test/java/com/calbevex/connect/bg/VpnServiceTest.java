/*
 * Robolectric tests create VpnService through a ServiceController, bind it with the SERVICE action
 * and call it through the in-process ICalbeVexService binder, with a Recorder callback capturing
 * every state change, reward tick and elapse. Setup saves a server profile through AppState and
 * delivers a status string before each test; tests then start the service with startCommand and
 * let work finish with idle. Cases cover start and close, a missing profile, the reward countdown,
 * the notification and its disconnect action, auto-disconnect, and the heartbeat and stop reports
 * sent to a local HTTP server.
 */
package com.calbevex.connect.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.calbevex.connect.aidl.ICalbeVexService;
import com.calbevex.connect.aidl.ICalbeVexServiceCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.intents.AppPrefs;
import app.intents.AppState;
import app.intents.ServerProfile;
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity;

/**
 * The VPN service: a saved profile started through the service reaches Connected on the
 * bound binder with stateChanged sent, CLOSE brings it to Stopped, and the reward time counts down.
 * The engine is the stand-in under stubs/engine; the application is the manifest's CalbeVex.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class VpnServiceTest {

    /** Records what the service reports. */
    static class Recorder extends ICalbeVexServiceCallback.Stub {
        /**
         * Holds the int states in arrival order, compared against BaseService.State ordinals;
         * ticks holds each timeLeft.
         */
        final List<Integer> states = new ArrayList<>();
        final List<Long> ticks = new ArrayList<>();
        int elapses;

        @Override
        public void stateChanged(int state, String profileName) {
            states.add(state);
        }

        @Override
        public void rewardTimeTick(long timeLeft, long threshold) {
            ticks.add(timeLeft);
        }

        @Override
        public void rewardTimeElapses() {
            elapses++;
        }
    }

    private ServiceController<VpnService> controller;
    private ICalbeVexService binder;
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        // Called before the service is created, so the service starts with that setting in place.
        calbevex.free.unblock.proxy.vpn.home.StartTest.keepDomainProbesLocal();
        ServerProfile profile = new ServerProfile();
        profile.name = "Test";
        profile.countryCode = "US";
        profile.cityName = "Test";
        profile.host = "localhost";
        profile.domain = "";
        profile.remotePort = 8388;
        profile.localPort = 1081;
        profile.timeout = 600;
        profile.password = "secret";
        profile.method = "aes-256-gcm";
        profile.route = "all";
        profile.remoteDns = "";
        profile.individual = "";
        profile.proxyMode = "A";
        // Writes the profile file that startWithoutASavedProfileStopsQuietly later deletes through
        // getProfileFile.
        AppState.INSTANCE.saveProfile(profile);

        // create runs onCreate only; each test calls startCommand itself when it needs a start.
        controller = Robolectric.buildService(VpnService.class).create();
        IBinder service = controller.get().onBind(new Intent().setAction("com.github.shadowsocks.SERVICE"));
        // queryLocalInterface returns the service's own binder object, so the calls below are
        // plain in-process calls.
        binder = (ICalbeVexService) service.queryLocalInterface("com.calbevex.connect.aidl.ICalbeVexService");
        binder.registerCallback(recorder);
        // The status the home delivers once Connected, which the heartbeat's last report reads at a stop.
        binder.onDeliver("conn_way:::smart");
    }

    /**
     * Twenty rounds of idling the main looper with 50 ms sleeps, about one second of real time, so
     * work on other threads can post back to the main looper before asserts run.
     */
    private void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        }
    }

    @Test
    public void startReachesConnectedAndCloseStops() {
        assertEquals(BaseService.State.Stopped.ordinal(), binder.getState());
        controller.startCommand(0, 1);
        idle();
        // containsAll checks that both states were sent, not their order.
        assertTrue("states " + recorder.states, recorder.states.containsAll(Arrays.asList(
                BaseService.State.Connecting.ordinal(), BaseService.State.Connected.ordinal())));

        assertEquals(BaseService.State.Connected.ordinal(), binder.getState());

        // The service ends the connection on this CLOSE broadcast, and Stopped must be the last
        // state sent.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.github.shadowsocks.CLOSE"));
        idle();
        assertEquals(BaseService.State.Stopped.ordinal(), binder.getState());
        assertEquals(Integer.valueOf(BaseService.State.Stopped.ordinal()),
                recorder.states.get(recorder.states.size() - 1));
    }

    @Test
    public void startWithoutASavedProfileStopsQuietly() {
        // delete is true only if the file existed, which also checks that setUp saved it; an empty
        // states list shows the service never reported Connecting.
        assertTrue(AppState.INSTANCE.getProfileFile().delete());
        controller.startCommand(0, 1);
        idle();
        assertEquals(BaseService.State.Stopped.ordinal(), binder.getState());
        assertTrue(recorder.states.isEmpty());
    }

    @Test
    public void rewardTimeCountsDown() {
        // Three seconds of reward time give ticks of 2000, 1000 and 0 ms left, then one elapse and
        // a stored reward time of 0.
        AppPrefs.getInstance().setRewardTime(3);
        binder.onUseRewardTime(false);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList(2000L, 1000L, 0L), recorder.ticks);
        assertEquals(1, recorder.elapses);
        assertEquals(0, AppPrefs.getInstance().getRewardTime());
    }

    @Test
    public void notificationOpensAppAndDisconnectStops() throws Exception {
        // The status pairs the home delivers for the heartbeat (a token among them) never become the title.
        binder.onDeliver("token:::t1;conn_way:::smart");
        controller.startCommand(0, 1);
        idle();
        ShadowNotificationManager notifications = shadowOf(
                RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
        // 10010 is the service's notification id; its title is the profile name, not any value
        // from the status pairs.
        Notification notification = notifications.getNotification(10010);
        assertEquals("Test", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("the notification listens from its start", "Connecting",
                String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));

        assertTrue("opened as an activity, not through a receiver", shadowOf(notification.contentIntent).isActivityIntent());
        // The content intent opens MainActivity; actions[0] disconnects, which stops the service
        // and cancels the notification.
        notification.contentIntent.send();
        idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        notification.actions[0].actionIntent.send();
        idle();
        assertEquals(BaseService.State.Stopped.ordinal(), binder.getState());
        assertNull(notifications.getNotification(10010));
    }

    @Test
    public void autoDisconnectStopsAfterDelay() {
        controller.startCommand(0, 1);
        idle();
        // Binding again with auto_disconnect of 60,000 ms after Connected: at 59 seconds the state
        // holds, and one more second stops it.
        controller.get().onBind(new Intent().setAction("com.github.shadowsocks.SERVICE").putExtra("auto_disconnect", 60_000L));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(BaseService.State.Connected.ordinal(), binder.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        assertEquals(BaseService.State.Stopped.ordinal(), binder.getState());
    }

    /** While connected the heartbeat reaches the node the home's status names; the stop sends the session's stats. */
    @Test
    public void heartbeatReachesTheNodeAndStopReportsTheSession() throws Exception {
        // Synchronized because the HTTP server's handler threads add to it while the test thread
        // reads it.
        List<String> hits = java.util.Collections.synchronizedList(new ArrayList<>());
        com.sun.net.httpserver.HttpServer node = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        node.createContext("/", ex -> {
            // Records path and body joined by "?", so asserts see both the endpoint and the form
            // fields.
            hits.add(ex.getRequestURI().getPath() + "?" + new String(ex.getRequestBody().readAllBytes()));
            // 200 with -1 sends no response body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        node.start();
        String at = "http://127.0.0.1:" + node.getAddress().getPort() + "/connection/";
        // Status pairs are separated by ";" with ":::" between key and value; hearting and
        // stoppingHeart give the two URLs on the local node.
        binder.onDeliver("hearting:::" + at + "heartbeat;stoppingHeart:::" + at + "stop;token:::t1;conn_way:::smart");
        controller.startCommand(0, 1);
        idle();
        // Six seconds of looper time for the first heartbeat, then up to five seconds of real time
        // for the request to arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        for (int i = 0; i < 50 && hits.isEmpty(); i++) Thread.sleep(100);
        assertTrue(hits.toString(), !hits.isEmpty() && hits.get(0).startsWith("/connection/heartbeat?") && hits.get(0).contains("conn_way=smart"));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.github.shadowsocks.CLOSE"));
        idle();
        // Waits until the last request is the stop report, which arrives after the CLOSE
        // broadcast.
        for (int i = 0; i < 50 && !hits.get(hits.size() - 1).startsWith("/connection/stop?"); i++) Thread.sleep(100);
        node.stop(0);
        assertTrue(hits.toString(), hits.get(hits.size() - 1).startsWith("/connection/stop?") && hits.get(hits.size() - 1).contains("used_ts="));
    }
}
