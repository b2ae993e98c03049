/*
 * Robolectric tests for the app's base layer, run on the manifest's CalbeVex application. They
 * cover the version-upgrade path through ConfigLoader, the IntentBroadcaster bus, the net filters
 * that ResultDispatcher2 calls on failed requests, the MVP activity base that forwards the
 * lifecycle to its presenter, push notifications from FCMessagingService, the connectivity
 * receiver, and the core service's exit. setUp runs the main looper first, so work queued during
 * application startup is done before each test. Bus handlers are registered on a shared static
 * broadcaster, so the tests unregister the ones they add.
 */
package com.gallarel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.gallarel.framework.network.filter.INetFilter;
import com.gallarel.framework.services.DarkmagicCoreService;
import com.gallarel.framework.ui.activity.DarkmagicMVPAppCompatActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import app.broadcast.IntentBroadcaster;
import app.dispatch.ResultDispatcher2;
import app.network.callback.HttpClient;
import app.network.callback.RequestRecord;
import app.ui.delegate.BaseDelegate;
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity;
import calbevex.free.unblock.proxy.vpn.message.FCMessagingService;
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import lib.core.base.app.ConfigLoader;
import app.ads.prefs.MainConfig;
import app.lifecycle.ServerConfig;
import calbevex.free.unblock.proxy.vpn.base.CalbeVex;
import java.io.File;

/**
 * The application base and the push message, receivers and core service, on
 * the manifest's application.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    /**
     * A bus action is this prefix plus the event name, and handlers match only the full string.
     */
    private static final String PREFIX = "com.darkmagic.android.framework.message.event.";

    private CalbeVex app;

    @Before
    public void setUp() {
        calbevex.free.unblock.proxy.vpn.home.StartTest.keepDomainProbesLocal();
        // The cast works only because the manifest's application class is CalbeVex.
        app = (CalbeVex) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Collects the actions a bus handler gets. */
    static class Recorder implements Function2<Context, Intent, Unit> {
        /**
         * Actions are kept in arrival order. invoke returns Unit.INSTANCE because Function2 needs
         * a return value when called from Java.
         */
        final List<String> actions = new ArrayList<>();

        @Override
        public Unit invoke(Context context, Intent intent) {
            actions.add(intent.getAction());
            return Unit.INSTANCE;
        }
    }

    /**
     * With the installed version v, the first initialize with v + 1 counts as an upgrade: it
     * clears "anas" and deletes the server config file. Calling v + 1 again is the same version,
     * so "cached" is kept.
     */
    @Test
    public void versionCheckCallsOnAppUpgradeOnceWithTheOldVersion() throws Exception {
        // the first start (in onCreate) was a new install; a higher version is an upgrade from it
        File config = new File(ServerConfig.configPath);
        // The file is created so the test can tell the upgrade deleted it.
        config.createNewFile();
        MainConfig.getInstance().putString("anas", "cached");
        ConfigLoader.initialize(app.getVersionCode() + 1, app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", MainConfig.getInstance().getString("anas"));
        assertFalse("an upgrade from below 203000 drops the server config", config.exists());
        // the same version again is no upgrade
        MainConfig.getInstance().putString("anas", "cached");
        ConfigLoader.initialize(app.getVersionCode() + 1, app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cached", MainConfig.getInstance().getString("anas"));
    }

    @Test
    public void busHandlerGetsItsActionAndNoneAfterUnregister() {
        Recorder recorder = new Recorder();
        IntentBroadcaster.register(PREFIX + "ACTION_EXIT", recorder);
        IntentBroadcaster.sendAction(PREFIX + "ACTION_EXIT");
        // Delivery happens through the main looper, so nothing is recorded until it runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(PREFIX + "ACTION_EXIT"), recorder.actions);

        IntentBroadcaster.unregister(PREFIX + "ACTION_EXIT", recorder);
        IntentBroadcaster.sendAction(PREFIX + "ACTION_EXIT");
        shadowOf(Looper.getMainLooper()).idle();
        // The size stays 1 after unregister, so the second send reached no handler.
        assertEquals(1, recorder.actions.size());
    }

    @Test
    public void failedRequestReachesTheNetFilters() {
        // The filter records each RequestRecord it is given and returns false.
        final List<RequestRecord> seen = new ArrayList<>();
        ArrayList<INetFilter> filters = new ArrayList<>();
        filters.add(new INetFilter() {
            @Override
            public String name() {
                return "test";
            }

            @Override
            public boolean handleResult(RequestRecord res) {
                seen.add(res);
                return false;
            }
        });
        ResultDispatcher2.setFilters(filters);
        // nothing listens on port 1, so the request fails
        new HttpClient().get("http://localhost:1/api/test", null);
        // Checked right after get returns, with no looper run, so the filters have to be called
        // inside get.
        assertEquals(1, seen.size());
        assertEquals("http://localhost:1/api/test", seen.get(0).url);
        assertFalse(seen.get(0).isSuccess);
    }

    /**
     * Records each lifecycle hook it receives. release also calls super.release(), and after that
     * the activity's getPresenter returns null.
     */
    public static class TestPresenter extends BaseDelegate<TestActivity> {
        final List<String> calls = new ArrayList<>();

        public TestPresenter(TestActivity view) {
            super(view);
        }

        @Override
        public void restoreState(Bundle bundle) {
            calls.add("restoreState");
        }

        @Override
        public void resume() {
            calls.add("resume");
        }

        @Override
        public void pause() {
            calls.add("pause");
        }

        @Override
        public void stop() {
            calls.add("stop");
        }

        @Override
        public void release() {
            calls.add("release");
            super.release();
        }
    }

    /**
     * Uses the platform's simple_list_item_1 layout, so no app layout is needed. createPresenter
     * binds a new TestPresenter to this activity.
     */
    public static class TestActivity extends DarkmagicMVPAppCompatActivity<TestPresenter> {
        @Override
        public TestPresenter createPresenter() {
            return new TestPresenter(this);
        }

        @Override
        public int getLayoutResId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    @Test
    public void mvpBaseForwardsTheLifecycleToItsPresenter() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        TestPresenter presenter = controller.get().getPresenter();
        assertNotNull(presenter);
        // The expected list shows restoreState called on a fresh start as well, and release called
        // last, on destroy.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("restoreState", "resume", "pause", "stop", "release"), presenter.calls);
        assertEquals(null, controller.get().getPresenter());
    }

    /**
     * Adds the gcm keys for a notification message with a title and body, and "from" as the
     * sender. It hands the message straight to onMessageReceived and expects exactly one posted
     * notification, so each caller has to start with none posted.
     */
    private Notification pushAndGetNotification(Bundle data) {
        data.putString("gcm.n.e", "1");
        data.putString("gcm.notification.title", "Title");
        data.putString("gcm.notification.body", "Body");
        data.putString("from", "test-sender");
        FCMessagingService service = Robolectric.setupService(FCMessagingService.class);
        service.onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void pushWithNotifyPageBuyOpensThePurchaseScreen() {
        Bundle data = new Bundle();
        data.putString("notify_page", "buy");
        // getSavedIntent reads the Intent held inside the PendingIntent. The sender from "from"
        // comes back as the notify_from extra.
        Intent intent = shadowOf(pushAndGetNotification(data).contentIntent).getSavedIntent();
        assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("test-sender", intent.getStringExtra("notify_from"));
    }

    @Test
    public void pushWithoutNotifyPageOpensTheMainScreen() {
        Intent intent = shadowOf(pushAndGetNotification(new Bundle()).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void connectivityChangeReachesTheBusThroughItsReceiver() {
        Recorder recorder = new Recorder();
        IntentBroadcaster.register(PREFIX + "ACTION_network_state_changed", recorder);
        // The system connectivity broadcast reaches the app's receiver, which sends it on to the
        // bus as ACTION_network_state_changed.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(PREFIX + "ACTION_network_state_changed"), recorder.actions);
        IntentBroadcaster.unregister(PREFIX + "ACTION_network_state_changed", recorder);
    }

    @Test
    public void coreServiceIsStartedAndStoppedByTheExitAction() {
        // The application started the core service during startup, so it is the next started
        // service recorded.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(DarkmagicCoreService.class.getName(), started.getComponent().getClassName());
        ServiceController<DarkmagicCoreService> controller = Robolectric.buildService(DarkmagicCoreService.class).create().startCommand(0, 1);
        // The exit action on the bus makes the running service call stopSelf, which the shadow
        // records.
        IntentBroadcaster.sendAction(PREFIX + "ACTION_EXIT");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
