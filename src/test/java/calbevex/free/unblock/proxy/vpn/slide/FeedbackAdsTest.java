/*
 * Robolectric tests that run the feedback screen, the splash screen and the home screen, some of
 * them against a local ApiServer. startServer points both config stores and the shared HTTP client
 * at the server's port, and stopServer stops it after every test. idle moves the paused main
 * looper's clock forward so timers and posted work run. openFeedbackWithType and fill build a form
 * that gets past the type check. The tests share static singletons (UserAccount, several
 * MainConfig classes, AdCache, ServerConfig, ProxyConfig), so a value one test writes can still be
 * there when the next test runs, unless the test puts it back.
 */
package calbevex.free.unblock.proxy.vpn.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static calbevex.free.unblock.proxy.vpn.home.StartTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.tasks.ProxyConfig;
import app.account.tasks.UserAccount;
import app.ad.nativeload.AdCache;
import app.dialog.TipDialog;
import app.ads.prefs.FeedbackConfig;
import app.lifecycle.ServerConfig;
import calbevex.free.unblock.proxy.vpn.home.StartTest;
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity;
import calbevex.free.unblock.proxy.vpn.home.ui.WelcomeActivity;
import stubs.apiserver.ApiServer;
import wifisecurity.ufovpn.android.R;

/** Feedback with the admin-domain lookup, the ads through the ad stand-in, restore purchases. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAdsTest {
    /**
     * Stays null in tests that never call startServer, which is why stopServer checks for null
     * first.
     */
    private ApiServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * Port 0 lets the server take any free port. It serves from stubs/api-server/data and writes
     * what it receives into a new temp directory, which is returned so a test can read the
     * uploaded files.
     */
    private Path startServer() throws Exception {
        Path store = Files.createTempDirectory("t13-store");
        server = ApiServer.start(0, Paths.get("stubs/api-server/data"), store);
        app.ads.prefs.MainConfig.getInstance().putString("last_available_domain", "127.0.0.1:" + server.port());
        // Stored in the encoded form that encodeCredential produces, the same form the splash test
        // reads back through decodeCredential.
        app.config2.MainConfig.getInstance().putString("multi_domains", app.account.tasks.UserAccount.INSTANCE.encodeCredential("{\"ip\":[\"127.0.0.1:" + server.port() + "\"]}"));
        // Reads back the domain written two lines up, so that write has to come first.
        // ServerConfig.host also has to be set before the next line, because needsTrust is given
        // that host.
        ServerConfig.host = app.ads.prefs.MainConfig.getInstance().getLastAvailableDomain();
        ProxyConfig.httpClient = new ProxyConfig(true, UserAccount.INSTANCE.needsTrust(ServerConfig.host));
        return store;
    }

    /**
     * Moves the clock forward in one-second steps and runs every task that falls due along the
     * way. A count of zero or less runs nothing.
     */
    private static void idle(int seconds) {
        for (int i = 0; i < seconds; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The type list exists only after layout_request is clicked and the looper has run. The
     * RecyclerView is then measured and laid out by hand (1080 wide, at most 4000 tall), because
     * findViewHolderForAdapterPosition returns only holders that are laid out, and position 1
     * would otherwise be null. Clicking position 1 picks the second type, which the submit test
     * later expects to be sent as "1.1".
     */
    private static FeedbackActivity openFeedbackWithType() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.findViewById(R.id.layout_request).performClick();
        idle(1);
        RecyclerView types = activity.findViewById(R.id.recyclerview_type);
        types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        types.layout(0, 0, 1080, 4000);
        types.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_content).performClick();
        return activity;
    }

    /**
     * Overwrites both fields each time it is called, so an empty string clears a field.
     */
    private static void fill(FeedbackActivity activity, String content, String email) {
        ((EditText) activity.findViewById(R.id.edit_content)).setText(content);
        ((EditText) activity.findViewById(R.id.edit_email)).setText(email);
    }

    @Test
    public void feedbackReachesTheApiServerAndStorageThenShowsTheSuccessTip() throws Exception {
        Path store = startServer();
        // Run after startServer, so the token request goes to the local server.
        UserAccount.INSTANCE.fetchToken();
        FeedbackActivity activity = openFeedbackWithType();
        String type = ((TextView) activity.findViewById(R.id.tv_request_type)).getText().toString();
        assertEquals(activity.getResources().getStringArray(R.array.feedback_request_type)[1], type);
        fill(activity, "The connection drops every minute", "user@example.com");
        activity.findViewById(R.id.tv_submit).performClick();

        // The storage root comes from the storage.dir property and falls back to target/storage.
        // The zip is looked for under that bucket path.
        File storage = new File(System.getProperty("storage.dir", "target/storage"), "app-bucket.example/calbevex/feedback");
        // The API server replacement gets the multipart POST: the form fields and content.json as a file part.
        // (The main looper stays still meanwhile: the storage success it would run clears the files being sent.)
        for (int i = 0; i < 200 && server.reports("feedback").isEmpty(); i++) Thread.sleep(100);
        // Exactly one report is allowed, so a second post of the same form fails here.
        assertEquals(1, server.reports("feedback").size());
        // Each report is the POST's form fields as JSON. A file part shows up as a field whose
        // value is the stored name ending in -content.json.
        JSONObject fields = new JSONObject(server.reports("feedback").get(0));
        assertEquals("The connection drops every minute", fields.getString("feedback_content"));
        assertEquals("user@example.com", fields.getString("feedback_email"));
        assertEquals("1.1", fields.getString("feedback_type"));
        String part = null;
        // Every value is scanned because the test doesn't fix the file part's field name. If more
        // than one value matches, the last one wins.
        for (java.util.Iterator<String> k = fields.keys(); k.hasNext(); ) {
            String v = fields.getString(k.next());
            if (v.endsWith("-content.json")) part = v;
        }
        assertNotNull("content.json is a file part", part);
        // Each post gets its own directory under the store's feedback folder. Index 0 takes the
        // first one, which is only reliable because exactly one post was checked above.
        Path post = store.resolve("feedback").toFile().listFiles()[0].toPath();
        JSONObject sent = new JSONObject(new String(Files.readAllBytes(post.resolve(part)), StandardCharsets.UTF_8));
        // The txid inside the uploaded content.json has to match the txid form field of the same
        // request.
        assertEquals(fields.getString("txid"), sent.getString("txid"));
        // Polled through StartTest.waitFor with 20 as its limit; the error-tip layout is also
        // where the success text shows.
        waitFor(() -> activity.findViewById(R.id.layout_error_tip).getVisibility() == View.VISIBLE, 20);

        // The storage replacement holds the zip, named by the txid, with the form in its content.json.
        File zip = null;
        JSONObject form = null;
        // The directory may hold zips from earlier runs, so a zip is kept only when its name ends
        // in _<txid>.zip and its content.json carries this test's text.
        for (File f : storage.listFiles((d, n) -> n.startsWith("android_") && n.endsWith(".zip"))) {
            try (java.util.zip.ZipFile z = new java.util.zip.ZipFile(f)) {
                java.util.zip.ZipEntry e = z.stream().filter(x -> x.getName().endsWith("content.json")).findFirst().orElse(null);
                // A zip with no content.json is skipped instead of failing the loop.
                if (e == null) continue;
                JSONObject j = new JSONObject(new String(z.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                if (f.getName().endsWith("_" + j.getString("txid") + ".zip") && "The connection drops every minute".equals(j.optString("content"))) {
                    zip = f;
                    form = j;
                }
            }
        }
        assertNotNull("the zip is in the storage replacement", zip);
        assertEquals("user@example.com", form.getString("email"));
        assertEquals("1.1", form.getString("type"));
        // On success the activity reuses tv_failed to show send_success.
        assertEquals(activity.getString(R.string.send_success),
                ((TextView) activity.findViewById(R.id.tv_failed)).getText().toString());
        // The key is set to an empty string, not removed. A removed key would return the null
        // default and fail this check.
        assertEquals("the draft is cleared", "", FeedbackConfig.getInstance().prefs.getString("feedback_img_path", null));
        // Dismissing the success tip finishes the activity.
        activity.findViewById(R.id.btn_i_know).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * The checks run in a fixed order: type first, then content length, then email format, then
     * email presence. Each submit checks only the latest toast. For example, "x" with a valid
     * email gets past the type check and is refused for its length.
     */
    @Test
    public void badFormsAreRefusedBeforeAnyRequestAndTheDraftIsRestored() throws Exception {
        startServer();
        UserAccount.INSTANCE.fetchToken();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        fill(activity, "Hello there", "user@example.com");
        activity.findViewById(R.id.tv_submit).performClick();
        // This screen never had a type picked, so the type check refuses it before content or
        // email are looked at.
        assertEquals(activity.getString(R.string.feedback_tip_request), ShadowToast.getTextOfLatestToast());

        activity = openFeedbackWithType();
        fill(activity, "x", "user@example.com");
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals(activity.getString(R.string.feedback_tip_length2), ShadowToast.getTextOfLatestToast());
        fill(activity, "Hello there", "bad-mail");
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals(activity.getString(R.string.feedback_tip_email_error), ShadowToast.getTextOfLatestToast());
        fill(activity, "Hello there", "");
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals(activity.getString(R.string.feedback_tip_email), ShadowToast.getTextOfLatestToast());
        // submitting stays false, so no failed check leaves the screen stuck in a sending state.
        assertFalse(activity.submitting);
        // The 500 ms sleep gives any request that was wrongly started time to arrive before the
        // server's reports are checked.
        Thread.sleep(500);
        assertTrue("nothing reached the server", server.reports("feedback").isEmpty());

        // The draft autosave runs every five seconds; a new screen restores it.
        fill(activity, "Draft text", "draft@example.com");
        // Six seconds covers one five-second autosave tick.
        idle(6);
        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("Draft text", ((EditText) again.findViewById(R.id.edit_content)).getText().toString());
        assertEquals("draft@example.com", ((EditText) again.findViewById(R.id.edit_email)).getText().toString());
        // The type was chosen on the earlier screen (index 1), so the draft also carries the
        // selection.
        assertEquals(activity.getResources().getStringArray(R.array.feedback_request_type)[1],
                ((TextView) again.findViewById(R.id.tv_request_type)).getText().toString());

        // A screen opened from an error saves its error text in the draft; reopened without one, that text stays.
        Robolectric.buildActivity(FeedbackActivity.class, new Intent().putExtra("errorInfo", "error 10084")).setup().get().saveDraft(false);
        // The first screen was opened with errorInfo "error 10084" and saved with
        // saveDraft(false). A new screen with no extra reads the same text back from the draft.
        assertEquals("error 10084", Robolectric.buildActivity(FeedbackActivity.class).setup().get().errorInfo);
    }

    @Test
    public void theSplashStoresTheAdminDomainsTheFirestoreReplacementHolds() throws Exception {
        // Builds a data file shaped as collection OPERATIONCONF, then document admin_domains,
        // whose values field holds the domain list as a string. The firestore.data property points
        // at this file.
        File data = File.createTempFile("firestore", ".json");
        String domains = "{\"ip\":[\"127.0.0.2\",\"127.0.0.3\"]}";
        JSONObject doc = new JSONObject().put("name", "admin_domains").put("values", domains);
        Files.write(data.toPath(), new JSONObject().put("OPERATIONCONF",
                new JSONObject().put("admin_domains", doc)).toString().getBytes(StandardCharsets.UTF_8));
        // The old property value is kept so the finally block can restore it, or clear it if there
        // was none, and later tests see the same setup as before.
        String before = System.getProperty("firestore.data");
        System.setProperty("firestore.data", data.getPath());
        try {
            // The VPN service binding is set up before the splash starts.
            StartTest.bindVpnService();
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            // Waits until the decoded multi_domains equals the written string exactly. A domain
            // list stored with different spacing or order would never match.
            waitFor(() -> domains.equals(UserAccount.INSTANCE.decodeCredential(app.config2.MainConfig.getInstance().getString("multi_domains"))), 20);
            String stored = app.config2.MainConfig.getInstance().getString("multi_domains");
            assertEquals(domains, UserAccount.INSTANCE.decodeCredential(stored));
            assertTrue(UserAccount.INSTANCE.getServerIps().contains("127.0.0.3"));
        } finally {
            if (before == null) System.clearProperty("firestore.data"); else System.setProperty("firestore.data", before);
        }
    }

    /**
     * Shared ad_control block for every source. skip_ads and auto_skip are false, so the ad isn't
     * skipped for this test.
     */
    private static final String AD_CONTROL = "{\"skip_ad_time\":3,\"style-2\":0.0,\"skip_range\":1.0,\"skip_ads\":false,"
            + "\"icon_enable\":true,\"title_enable\":true,\"desc_enable\":true,\"img_enable\":true,\"cta_enable\":true,\"auto_skip\":false}";

    /** The ads config as the ads admin call stores it ("adas"), one admob source per position. */
    private static void storeAdsConfig(String loadingType) throws Exception {
        // Builds content as {position: {ad_sources: [source]}}. Each source merges the fixed admob
        // fields with its ad_type and an ad_id of "ca-app-pub-test/" plus the position name. The
        // result is stored under "adas" as {"content": ...}.
        JSONObject content = new JSONObject();
        // Each row is {position, ad_type}. Only loading_ad is set up, and adding rows adds
        // positions.
        String[][] positions = {{"loading_ad", loadingType}};
        for (String[] p : positions) {
            JSONObject source = new JSONObject("{\"is_enable\":true,\"source_name\":\"admob\",\"priority\":1,"
                    + "\"expire_time\":3600,\"ad_control\":" + AD_CONTROL + "}")
                    .put("ad_type", p[1]).put("ad_id", "ca-app-pub-test/" + p[0]);
            content.put(p[0], new JSONObject().put("ad_sources", new org.json.JSONArray().put(source)));
        }
        // Written with putString2, not putString.
        app.config2.MainConfig.getInstance().putString2("adas", new JSONObject().put("content", content).toString());
        // AdCache reads the stored config only when loadConfig is called, so this call has to come
        // after the write.
        AdCache.INSTANCE.loadConfig();
    }

    @Test
    public void theSplashShowsACachedInterstitialThenGoesOn() throws Exception {
        StartTest.bindVpnService();
        // The ads config is stored before the splash is built, so the interstitial type is already
        // known when the splash starts.
        storeAdsConfig("interstitial");
        org.robolectric.android.controller.ActivityController<WelcomeActivity> controller =
                Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity splash = controller.get();
        // Twenty seconds lets the splash load and show the cached interstitial.
        idle(20);
        assertTrue("the interstitial is shown", splash.getAdLoaded());
        // A real interstitial covers the splash with its own screen: back from it, the splash goes on.
        controller.pause().resume();
        idle(2);
        // getNextStartedActivity returns the next launch the splash recorded. Null here means the
        // splash never went on.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("after the interstitial closes the splash goes on", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Runs with no billing purchases listed. Restore then shows a TipDialog with
     * subs_not_login_google and leaves the account not pro.
     */
    @Test
    public void restoreWithBillingListingNothingShowsItsDialog() {
        StartTest.bindVpnService();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2);
        home.findViewById(R.id.item_restore).performClick();
        idle(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TipDialog);
        assertEquals(home.getString(R.string.subs_not_login_google), ((TipDialog) dialog).detail);
        // This MainConfig is app.account.ui.MainConfig, a third class with that name besides the
        // app.ads.prefs and app.config2 ones used above.
        assertFalse(app.account.ui.MainConfig.getInstance().isPro());
    }
}
