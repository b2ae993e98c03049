/*
 * Starts the app under Robolectric, checks that the splash leads to a home screen with its
 * controls, and holds the static helpers the other tests share. useLocalServer and copyOfApiData
 * set up the local API replacement and its data. bindVpnService creates the manifest providers and
 * registers the app's service binder, and it must run before splashNext builds the splash. waitFor
 * is the polling loop everything else relies on, and proThroughTheApi chains the account calls.
 * The helpers keep no state of their own: they act on the app's prefs singletons and static
 * fields, which persist across tests.
 */
package calbevex.free.unblock.proxy.vpn.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.account.tasks.ActiveCodeLambda;
import app.account.tasks.UserAccount;
import app.broadcast.IntentBroadcaster;
import app.lifecycle.ServerConfig;
import stubs.apiserver.ApiServer;
import calbevex.free.unblock.proxy.vpn.base.CalbeVex;
import com.calbevex.connect.bg.VpnService;
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity;
import calbevex.free.unblock.proxy.vpn.home.ui.WelcomeActivity;
import wifisecurity.ufovpn.android.R;

/** The manifest's application starts the app's base, then the launcher splash goes on to the home screen, which shows its controls. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashStartsTheHomeScreen() {
        // The finally block stops the server even when an assertion in start() fails.
        ApiServer server = useLocalServer();
        try {
            start();
        } finally {
            server.stop();
        }
    }

    private void start() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CalbeVex);
        // A non-null receiver shows that the application's onCreate has already started the local
        // bus.
        assertNotNull("the local bus is started", IntentBroadcaster.receiver);
        // Registered before the splash, because the screens bind to the service during start-up.
        bindVpnService();

        Intent next = splashNext();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Two seconds of looper time for the home screen's start-up work before its views are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!home.isFinishing());
        assertEquals("the big button's label", home.getString(R.string.connect),
                ((TextView) home.findViewById(R.id.tv_connect_func)).getText().toString());
        assertNotNull("the drawer button's image", ((ImageView) home.findViewById(R.id.btn_slide)).getDrawable());
    }

    /** The launcher splash, run until it goes on: the screen it starts. */
    public static Intent splashNext() {
        // Twenty one-second idles give the splash 20 seconds of looper time to start its next
        // screen. If it starts none, the assertion fails.
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash goes on", next);
        return next;
    }

    /** A copy of the API replacement's data, for a test that changes what it serves. */
    public static Path copyOfApiData() throws IOException {
        // Files.list returns only the direct children, and copying a directory does not copy its
        // contents, so only the top-level files arrive intact. Try-with-resources closes the
        // listing stream.
        Path data = Files.createTempDirectory("data");
        try (Stream<Path> files = Files.list(Paths.get("stubs/api-server/data"))) {
            for (Path f : (Iterable<Path>) files::iterator) Files.copy(f, data.resolve(f.getFileName()));
        }
        return data;
    }

    /**
     * Starts the API server replacement and points the app at it through its own settings: the stored
     * domain and the admin-domain list the start-up domain selection probes (so no address the code
     * names is reached).
     */
    public static ApiServer useLocalServer() {
        // Started with no data directory argument, unlike the tests that serve a modified copy.
        ApiServer server = ApiServer.start(0);
        String domain = "127.0.0.1:" + server.port();
        // The stored domain, the encoded domain list and ServerConfig.host all point at the local
        // port.
        app.ads.prefs.MainConfig.getInstance().putString("last_available_domain", domain);
        app.config2.MainConfig.getInstance().putString("multi_domains",
                UserAccount.INSTANCE.encodeCredential("{\"ip\":[\"" + domain + "\"]}"));
        ServerConfig.host = domain;
        return server;
    }

    /**
     * The user turns pro the way the app learns it: a code of the API replacement's data redeemed for this
     * device's account, then the account status fetched (the app stores what the API answers).
     */
    public static void proThroughTheApi() {
        // The order matters: providers first, then a token for this device, then the code
        // redeemed, then the status fetched. The redeem callback ignores its result, so the only
        // check is that isPro becomes true within 15 seconds.
        createProviders();
        UserAccount.INSTANCE.fetchToken();
        new ActiveCodeLambda("WELCOME30", (ok, msg, days) -> Unit.INSTANCE).invoke();
        UserAccount.INSTANCE.fetchUserStatus(null);
        assertTrue("pro from the API", waitFor(() -> app.account.ui.MainConfig.getInstance().isPro(), 15));
    }

    /** Lets real time pass for the app's background work while the main looper runs, until cond holds or the seconds pass. */
    public static boolean waitFor(BooleanSupplier cond, int seconds) {
        return waitFor(cond, seconds, () -> { });
    }

    /** The same, with step run before each look at cond (a test's record of what was started). */
    public static boolean waitFor(BooleanSupplier cond, int seconds, Runnable step) {
        // The loop runs seconds × 10 rounds, each made of the step, a check, 100 ms of real sleep
        // and then 100 ms of looper time. For example, 15 seconds gives 150 rounds, about 15 s of
        // each kind of time.
        for (int i = 0; i < seconds * 10; i++) {
            step.run();
            if (cond.getAsBoolean()) return true;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // One last step and check after the loop, so a condition that became true during the final
        // idle still counts.
        step.run();
        return cond.getAsBoolean();
    }

    /** Points the app's admin-domain list (what a failed request re-probes) at this machine. */
    public static void keepDomainProbesLocal() {
        // A loopback address keeps the re-probes of a failed request on this machine.
        app.config2.MainConfig.getInstance().putString("multi_domains",
                UserAccount.INSTANCE.encodeCredential("{\"ip\":[\"127.0.0.1:1\"]}"));
    }

    /**
     * What Android does at process start and Robolectric, the host here, does not: the manifest's content
     * providers are created (FirebaseInitProvider starts Firebase).
     */
    public static void createProviders() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // GET_PROVIDERS fills info.providers. Each provider class is loaded by name and
            // created with its own ProviderInfo, and any lookup failure fails the test.
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The host's start: the manifest's providers, then, as Robolectric starts no bound service itself, the
     * app's own service binder handed to its bind call.
     */
    public static ServiceController<VpnService> bindVpnService() {
        createProviders();
        Application app = RuntimeEnvironment.getApplication();
        // The bind intent carries the action the app binds with. The binder from onBind is
        // registered for it, so the app's bindService call receives the real service's binder.
        Intent bind = new Intent(app, VpnService.class).setAction("com.github.shadowsocks.SERVICE");
        ServiceController<VpnService> service = Robolectric.buildService(VpnService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(app, VpnService.class), service.get().onBind(bind));
        return service;
    }
}
