/*
 * Robolectric tests drive the location screen against a local API server and check the country
 * list, the speed results, sorting, the returned pick and the dialogs a free user gets; two more
 * tests call the ping output reader, the TCP probe and the country JSON parser directly. Setup
 * starts the server on a free port from the API data with an extra Singapore country tagged
 * "limit", points every address the app reads at it, and clears prefs that outlive a test. The
 * helpers read row names and speed labels from the RecyclerView after forcing a layout, so only
 * rows that fit a 1080x4000 box are seen.
 */
package calbevex.free.unblock.proxy.vpn.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.account.tasks.UserAccount;
import app.account.tasks.ProxyConfig;
import app.ads.prefs.MainConfig;
import app.choose.listener.CountryJsonParser;
import app.config2.ProfileConfig;
import app.connect.ping.select.PingEntity;
import app.latency.PingAllCoroutine;
import app.latency.PingCounter;
import app.latency.PingOutputReader;
import app.latency.PingResult;
import app.latency.ResultReporter;
import app.latency.Stoppable;
import app.latency.TcpConnectProbe;
import app.latency.TcpPing;
import app.lifecycle.ServerConfig;
import calbevex.free.unblock.proxy.vpn.home.StartTest;
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity;
import calbevex.free.unblock.proxy.vpn.location.item.ContinentMode;
import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity;
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity;
import com.calbevex.connect.bg.VpnService;
import kotlin.coroutines.EmptyCoroutineContext;
import stubs.apiserver.ApiServer;
import wifisecurity.ufovpn.android.R;

/** The location screen (server tree from the API, speed test, sort, pick, premium/limit dialogs). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ChooseTest {
    /**
     * Gives each test a fresh directory for the server's store, deleted after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set in startServer and stopped in stopServer; its port is only known after start, so every
     * address below is built from server.port().
     */
    private ApiServer server;

    /** The API replacement, with one "limit" country added to a copy of its server list. */
    @Before
    public void startServer() throws Exception {
        Path data = StartTest.copyOfApiData();
        Path list = data.resolve("server_list.json");
        // The regex matches the first "all": [ literally (the bracket is escaped) and puts
        // Singapore first in that array, with a trailing comma so the old first entry still
        // follows; if the spacing in the file differs nothing is replaced and the Singapore checks
        // fail later.
        String json = new String(Files.readAllBytes(list), StandardCharsets.UTF_8).replaceFirst("\"all\": \\[",
                "\"all\": [ {\"name\": \"Singapore\", \"country_code\": \"SG\", \"tags\": [\"limit\"], \"cities\": ["
                        + "{\"name\": \"Singapore\", \"uuid\": \"sg-sin\", \"ip\": [\"127.0.0.41\"], \"tags\": [\"limit\"]}]},");
        // Written back before the server starts, so the server serves the edited list.
        Files.write(list, json.getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port.
        server = ApiServer.start(0, data, tmp.newFolder("store").toPath());
        MainConfig.getInstance().putString("last_available_domain", "127.0.0.1:" + server.port());
        app.config2.MainConfig.getInstance().putString("multi_domains", app.account.tasks.UserAccount.INSTANCE.encodeCredential("{\"ip\":[\"127.0.0.1:" + server.port() + "\"]}"));
        ServerConfig.host = MainConfig.getInstance().getLastAvailableDomain();
        ProxyConfig.httpClient = new ProxyConfig(true, UserAccount.INSTANCE.needsTrust(ServerConfig.host));
        // No ping binary under Robolectric: the app's own setting picks the TCP method.
        app.config2.MainConfig.getInstance().putBoolean("test_method", false);
        // The app's prefs singletons outlive a test: no reward time, no cached list or speeds.
        app.config2.MainConfig.getInstance().putString("speed_test_result", "");
        // With an expire time of 0, the first open in a test fetches the list again, which the
        // sort test relies on.
        app.config2.MainConfig.getInstance().putLong("server_expire_time", 0);
        app.intents.AppPrefs.getInstance().setRewardTime(0);
    }

    @After
    public void stopServer() {
        // Frees the port and store for the next test.
        server.stop();
    }

    @Test
    public void homeOpensTreeSpeedTestRunsAndPickedCityIsReturned() {
        // Bound before MainActivity is built, as every test that opens a screen does.
        StartTest.bindVpnService();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The home's location area starts the chooser for a result with request code 2.
        home.findViewById(R.id.bg_choose).performClick();
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(2, open.requestCode);
        assertEquals(ChooseActivity.class.getName(), open.intent.getComponent().getClassName());

        // Built from the intent the home sent, so the chooser sees the same extras.
        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class, open.intent).setup().get();
        // No saved result: the list loads and a speed test fills in each delay ("Slow" when unreachable).
        waitFor(() -> choose.findViewById(R.id.img_click_speed).isEnabled()
                && speedOf(choose, "Japan").matches("\\d+ ms|Slow"), 30);
        List<String> names = names(choose);
        // Singapore is listed only because startServer added it.
        assertTrue(names.toString(), names.containsAll(List.of("America", "Germany", "Japan", "Singapore")));
        assertEquals("Uruguay", ServerConfig.getCountryName(choose, "UY"));
        assertEquals(View.GONE, choose.findViewById(R.id.layout_loading).getVisibility());
        // Speeds are saved as entries like country-JP-free:40 joined by semicolons; the regex
        // requires a numeric delay for the free Japan entry.
        String saved = app.config2.MainConfig.getInstance().prefs.getString("speed_test_result", "");
        assertTrue(saved, saved.matches(".*country-JP-free:\\d+.*"));

        // Japan is a free country, so the tap returns at once: result code 1 and the Tokyo city's
        // name, tag, code and uuid, with key_select_smart false because a city, not Smart
        // location, was picked.
        row(choose, "Japan").performClick();
        idle();
        assertTrue(choose.isFinishing());
        assertEquals(1, shadowOf(choose).getResultCode());
        Intent result = shadowOf(choose).getResultIntent();
        assertEquals("Tokyo", result.getStringExtra("key_server"));
        assertEquals("free", result.getStringExtra("key_server_tag"));
        assertEquals("JP", result.getStringExtra("key_country_code"));
        assertEquals("jp-tyo", result.getStringExtra("key_location_id"));
        assertFalse(result.getBooleanExtra("key_select_smart", true));
    }

    /** Job 11 from the drawer's speed entry: Smart location is the first row; picking it returns the home to a smart connect. */
    @Test
    public void smartLocationIsFirstAndPickingItConnectsSmart() {
        // A null prepare result makes VpnService.prepare report that no consent screen is needed,
        // so the home can start the service without another activity.
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        // Saves a Tokyo city as the current profile, so picking Smart location is a real change.
        ProfileConfig.getInstance().putString("current_profile_city", "JP,Tokyo,,jp-tyo,false,false,,free");
        StartTest.bindVpnService();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The drawer's speed entry opens the chooser with force_speed set.
        home.findViewById(R.id.item_speed).performClick();
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        assertTrue(open.intent.getBooleanExtra("force_speed", false));
        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class, open.intent).setup().get();
        String smart = choose.getString(R.string.smart_location);
        waitFor(() -> names(choose).containsAll(List.of("America", "Germany", "Japan")), 30);
        assertEquals(smart, names(choose).get(0));

        row(choose, smart).performClick();
        idle();
        assertTrue(choose.isFinishing());
        Intent result = shadowOf(choose).getResultIntent();
        assertTrue(result.getBooleanExtra("key_select_smart", false));
        // Hands the chooser's result back to the home as onActivityResult would; the home should
        // then show Smart location and start VpnService, which the wait polls for up to 40
        // seconds.
        shadowOf(home).receiveResult(open.intent, shadowOf(choose).getResultCode(), result);
        assertTrue("smart again", home.getCurrentProfile().enabled);
        assertEquals(smart, home.tvLocation.getText().toString());
        waitFor(() -> {
            Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
            return started != null && VpnService.class.getName().equals(started.getComponent().getClassName());
        }, 40);
    }

    @Test
    public void savedSpeedsAreShownAndSortOrdersBySpeedThenBack() {
        // Each entry is country-CODE-tags:ms with tags joined by dashes; by speed the order is
        // Japan 40, Singapore 250, America 300, Germany 450.
        String speeds = "country-JP-free:40;country-SG-premium-limit:250;country-US-free:300;country-DE-premium-limit:450";
        // A freshly fetched list drops the speeds saved for the old one and tests again.
        app.config2.MainConfig.getInstance().putString("speed_test_result", speeds);
        // server_expire_time is 0 from setup, so this open fetches the list and Japan gets a new
        // delay instead of 40 ms.
        ChooseActivity fresh = open();
        waitFor(() -> fresh.findViewById(R.id.img_click_speed).isEnabled()
                && speedOf(fresh, "Japan").matches("\\d+ ms|Slow"), 30);
        assertNotEquals("40 ms", speedOf(fresh, "Japan"));
        // While the list is cached, its saved speeds are shown.
        app.config2.MainConfig.getInstance().putString("speed_test_result", speeds);
        ChooseActivity choose = open();
        waitFor(() -> speedOf(choose, "Japan").equals("40 ms"), 20);
        assertEquals("250 ms", speedOf(choose, "Singapore"));
        List<String> before = names(choose);
        // Germany ahead of Japan before sorting proves the speed sort really reorders.
        assertTrue(before.toString(), before.indexOf("Germany") < before.indexOf("Japan"));

        // The sort button shows a menu; view_bottom picks speed order and view_top returns to the
        // list order, each hiding the menu.
        choose.findViewById(R.id.img_click_sort).performClick();
        assertEquals(View.VISIBLE, choose.findViewById(R.id.layout_navigation).getVisibility());
        choose.findViewById(R.id.view_bottom).performClick();
        idle();
        List<String> bySpeed = names(choose);
        assertTrue(bySpeed.toString(), bySpeed.indexOf("Japan") < bySpeed.indexOf("Singapore")
                && bySpeed.indexOf("Singapore") < bySpeed.indexOf("Germany"));
        assertEquals(View.GONE, choose.findViewById(R.id.layout_navigation).getVisibility());

        choose.findViewById(R.id.img_click_sort).performClick();
        choose.findViewById(R.id.view_top).performClick();
        idle();
        assertEquals(before, names(choose));
    }

    @Test
    public void freeUserPickingLimitOrPremiumCityGetsWatchOrSubscriptionDialog() {
        // Reward time is 0 from setup, so this is a free user.
        ChooseActivity choose = open();
        waitFor(() -> choose.findViewById(R.id.img_click_speed).isEnabled(), 30);

        // Singapore carries the "limit" tag, so a watch dialog offers a video instead of returning
        // the city.
        row(choose, "Singapore").performClick();
        idle();
        Dialog watch = ShadowDialog.getLatestDialog();
        assertTrue(watch.isShowing());
        assertNotNull(watch.findViewById(R.id.btn_alert_watch));
        watch.findViewById(R.id.img_dialog_watch_close).performClick();
        assertFalse(watch.isShowing());

        // Germany is premium, so the subscription dialog opens and its free-trial button leads to
        // PurchaseActivity while the chooser stays open.
        row(choose, "Germany").performClick();
        idle();
        Dialog premium = ShadowDialog.getLatestDialog();
        assertTrue(premium.isShowing());
        premium.findViewById(R.id.btn_subscription_free_trial).performClick();
        assertFalse(premium.isShowing());
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());
        assertFalse("no city was returned", choose.isFinishing());
    }

    @Test
    public void pingOutputIsReadAndTcpProbeUsesTheAttemptCount() throws Exception {
        // The "avg" line of ping's summary gives the delay and is handed to the callback.
        PingEntity entity = new PingEntity(null, "127.0.0.11", false, 0, 13);
        List<PingEntity> got = new ArrayList<>();
        String out = "PING 127.0.0.11 56(84) bytes of data.\n"
                + "rtt min/avg/max/mdev = 10.123/23.456/30.000/5.000 ms\n";
        // read is a suspend function called from Java with a no-op continuation; the asserts right
        // after assume it has finished when the call returns.
        new PingOutputReader(new PingResult(new ByteArrayInputStream(out.getBytes()), "OUTPUT", entity),
                e -> { got.add(e); return kotlin.Unit.INSTANCE; })
                .read(new kotlin.coroutines.Continuation<kotlin.Unit>() {
                    public kotlin.coroutines.CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
                    public void resumeWith(Object o) { }
                });
        // From the avg field 23.456 of min/avg/max/mdev, stored as the int 23.
        assertEquals(23, entity.delay);
        assertEquals(List.of(entity), got);

        // TCP probe (below API 26): port 443, attempts from the run's count, a refused first try reported.
        PingEntity local = new PingEntity(null, "127.0.0.1", false, 0, 13);
        List<PingEntity> reported = new ArrayList<>();
        ArrayList<Stoppable> channels = new ArrayList<>();
        // The 3 passed here is the attempt count the probe copies; channels collects each created
        // probe as a Stoppable so the run can stop it, and the test reads the first back as a
        // TcpPing.
        PingAllCoroutine run = new PingAllCoroutine(Collections.singletonList(local), channels, 3, 1,
                new ResultReporter(e -> { reported.add(e); return kotlin.Unit.INSTANCE; },
                        new java.util.concurrent.atomic.AtomicInteger(), 1, new java.util.concurrent.atomic.AtomicInteger()),
                new PingCounter(), l -> kotlin.Unit.INSTANCE);
        new TcpConnectProbe(local, run).run();
        TcpPing probe = (TcpPing) channels.get(0);
        assertEquals(443, probe.port);
        assertEquals(3, probe.count);
        assertEquals(List.of(local), reported);
    }

    @Test
    public void freeFlagDropsOnlyFreeTagsAndCities() {
        // A has free and limit tags with a free city a1 and a limit city a2; B has only the free
        // tag and one free city.
        String json = "{\"all\": ["
                + "{\"name\": \"A\", \"country_code\": \"SG\", \"tags\": [\"free\", \"limit\"], \"cities\": ["
                + "  {\"name\": \"a1\", \"tags\": [\"free\"]}, {\"name\": \"a2\", \"tags\": [\"limit\"]}]},"
                + "{\"name\": \"B\", \"country_code\": \"JP\", \"tags\": [\"free\"], \"cities\": ["
                + "  {\"name\": \"b1\", \"tags\": [\"free\"]}]}]}";
        // With these flags B is dropped entirely, and A keeps only its limit tag and city a2.
        List<ContinentMode.CountryMode> kept = CountryJsonParser.parseCountries("all", json, false, true);
        assertEquals(1, kept.size());
        assertEquals("A", kept.get(0).getCountryName());
        assertEquals(List.of("limit"), kept.get(0).getTags());
        assertEquals(1, kept.get(0).getCityList().size());
        assertEquals("a2", kept.get(0).getCityList().get(0).getCityName());
    }

    /** Opens the screen the way MainActivity.openChooseActivity does. */
    private static ChooseActivity open() {
        StartTest.bindVpnService();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ChooseActivity.class)
                .putExtra("force_speed", false);
        return Robolectric.buildActivity(ChooseActivity.class, intent).setup().get();
    }

    /**
     * Advances the main looper clock by one second, running tasks due in that time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The list loads and pings on background threads: idle the main looper until the screen shows it. */
    private static void waitFor(BooleanSupplier shown, int seconds) {
        assertTrue("timed out", StartTest.waitFor(shown, seconds));
    }

    /**
     * RecyclerView creates child views only after a layout, so the list is measured and laid out
     * at a fixed size first; rows beyond the 4000-pixel height are not returned.
     */
    private static List<String> names(ChooseActivity choose) {
        RecyclerView list = choose.findViewById(R.id.rvContent);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            // A child without tv_name adds "" so list indexes stay equal to child positions, which
            // row and speedOf depend on.
            names.add(name == null ? "" : name.getText().toString());
        }
        return names;
    }

    private static View row(ChooseActivity choose, String name) {
        // The index from names is also the child position, because names reads the children in
        // order after its layout.
        int i = names(choose).indexOf(name);
        assertTrue(name + " listed", i >= 0);
        return ((ViewGroup) choose.findViewById(R.id.rvContent)).getChildAt(i);
    }

    private static String speedOf(ChooseActivity choose, String name) {
        int i = names(choose).indexOf(name);
        // Returns "" for a country not yet listed, so conditions in waitFor keep polling instead
        // of throwing.
        if (i < 0) return "";
        TextView speed = ((ViewGroup) choose.findViewById(R.id.rvContent)).getChildAt(i).findViewById(R.id.tv_speed);
        return speed.getText().toString();
    }
}
