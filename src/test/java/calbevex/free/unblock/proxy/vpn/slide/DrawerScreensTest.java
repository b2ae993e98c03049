/*
 * Robolectric tests that open the drawer's screens and the screens reached only by intent, then
 * check what each one shows, saves or starts. Tests that need the network call startServer, which
 * starts ApiServer on a data folder and points the app's config stores, ServerConfig.host and
 * ProxyConfig.httpClient at it. stopServer, run after every test, stops that server and clears the
 * account preferences. The text and dialogText helpers read view text without depending on
 * layouts. nextStarted pops started intents from the application's queue. Asynchronous results are
 * polled with StartTest.waitFor, and a lazily built RecyclerView is measured and laid out by hand
 * before its rows are read.
 */
package calbevex.free.unblock.proxy.vpn.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static calbevex.free.unblock.proxy.vpn.home.StartTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import app.account.tasks.ProxyConfig;
import app.account.tasks.UserAccount;
import app.config2.ProfileConfig;
import app.home.config.HomeConfig;
import app.lifecycle.ServerConfig;
import app.util.FeedbackLog;
import calbevex.free.unblock.proxy.vpn.account.AccountTipActivity;
import calbevex.free.unblock.proxy.vpn.base.CalbeVex;
import calbevex.free.unblock.proxy.vpn.home.StartTest;
import calbevex.free.unblock.proxy.vpn.home.ui.PromotionAdActivity;
import calbevex.free.unblock.proxy.vpn.home.ui.SettingActivity;
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity;
import calbevex.free.unblock.proxy.vpn.slide.log.LogActivity;
import stubs.apiserver.ApiServer;
import wifisecurity.ufovpn.android.R;

/** Jobs 16, 18, 19, 20: the drawer's screens and the screens opened only by intent. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    /**
     * Set only by startServer. It stays null for tests that never start a server, which is why
     * stopServer checks it.
     */
    private ApiServer server;

    @After
    public void stopServer() {
        // The server is stopped only if one was started, but the preferences are cleared after
        // every test.
        if (server != null) server.stop();
        // The one store instance outlives the test: a user made pro here is free again for the next.
        app.account.ui.MainConfig.getInstance().prefs.edit().clear().commit();
    }

    /** Starts the API server replacement on the data folder and points the app at it through its stored domain. */
    private void startServer(Path data) throws Exception {
        // Port 0 lets the server pick a free port, read back through port(). Each call also gets a
        // new temporary store directory.
        server = ApiServer.start(0, data, Files.createTempDirectory("store"));
        app.ads.prefs.MainConfig.getInstance().putString("last_available_domain", "127.0.0.1:" + server.port());
        app.config2.MainConfig.getInstance().putString("multi_domains", app.account.tasks.UserAccount.INSTANCE.encodeCredential("{\"ip\":[\"127.0.0.1:" + server.port() + "\"]}"));
        ServerConfig.host = app.ads.prefs.MainConfig.getInstance().getLastAvailableDomain();
        ProxyConfig.httpClient = new ProxyConfig(true, UserAccount.INSTANCE.needsTrust(ServerConfig.host));
    }

    private static Intent nextStarted() {
        // Each call consumes one started intent and returns null once the queue is empty. The
        // kill-switch test relies on that null to drain the queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        // Casts without checking, so the id must name a TextView that exists under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Joins the text of every TextView in the dialog, so assertions can use contains without
     * knowing the dialog's layout. For example, a title "Tip" followed by a body "Done" yields
     * "Tip|Done|" plus any button texts after them.
     */
    private static String dialogText(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /**
     * A depth-first walk in child order; each TextView's text is appended with a '|' separator.
     */
    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** The version, an update found by the API server shown in the upgrade panel, terms in the web view, a social link. */
    @Test
    public void aboutShowsTheVersionAndTheUpdateTheServerOffers() throws Exception {
        startServer(java.nio.file.Paths.get("stubs/api-server/data"));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The label is the app name, two spaces, "V" and the version name.
        assertEquals(about.getString(R.string.app_name) + "  V" + CalbeVex.getInstance().getVersionName(), text(about, R.id.tv_version));

        about.findViewById(R.id.item_check_update).performClick();
        // The panel exists only after the server has answered, so this polls for up to 15 before
        // reading it.
        assertTrue("the upgrade panel", waitFor(() -> about.getCancelView() != null, 15));
        assertEquals(View.VISIBLE, about.getCancelView().getVisibility());
        // The stock data folder's upgrade answer names 2.0.0, which the screen shows as a newer
        // version.
        assertEquals("2.0.0", text(about.getCancelView(), R.id.upgrade_title));
        assertEquals(about.getString(R.string.upgrade), text(about.getCancelView(), R.id.tv_upgrade));
        assertTrue(about.getCanCheckNetwork());
        about.findViewById(R.id.tv_cancel).performClick();
        // Cancel hides the panel with GONE rather than removing it, so getCancelView stays
        // non-null.
        assertEquals(View.GONE, about.getCancelView().getVisibility());

        about.findViewById(R.id.item_terms).performClick();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        // The terms item opens WebViewActivity, and the loaded URL's path is checked once that
        // screen is built from the captured intent.
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().contains("/page/terms"));

        about.findViewById(R.id.like_telegram).performClick();
        // The social link starts an intent whose data is the like_telegram string itself.
        assertEquals(about.getString(R.string.like_telegram), nextStarted().getDataString());
    }

    /** A server that names the app's own version as the latest answers "already latest". */
    @Test
    public void aboutSaysAlreadyLatestWhenTheServerHasNothingNewer() throws Exception {
        // Works on a copy, so rewriting upgrade.json leaves the shared data folder as it was.
        Path data = StartTest.copyOfApiData();
        String version = CalbeVex.getInstance().getVersionName();
        // The latest version equals the app's own and contents is empty, so the check finds
        // nothing newer. It shows the already_new tip and never creates the panel.
        Files.write(data.resolve("upgrade.json"), ("{\"latest\":\"" + version + "\",\"update\":\"normal\",\"contents\":[]}").getBytes(StandardCharsets.UTF_8));
        startServer(data);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.item_check_update).performClick();
        assertTrue("a tip dialog", waitFor(() -> ShadowDialog.getLatestDialog() != null, 15));
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains(about.getString(R.string.already_new)));
        assertTrue(about.getCancelView() == null);
        assertTrue(about.getCanCheckNetwork());
    }

    /** An upgrade shows the panel; the newest version and a failed check each show the tip. */
    @Test
    public void settingsUpdateCheckShowsThePanelOrTheTip() throws Exception {
        Path data = StartTest.copyOfApiData();
        startServer(data);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.item_check_update).performClick();
        // layout_upgrade only exists once the panel has been inflated, so its presence marks the
        // server's answer.
        assertTrue("the upgrade panel", waitFor(() -> setting.findViewById(R.id.layout_upgrade) != null, 15));
        assertEquals("2.0.0", text(setting, R.id.upgrade_title));

        // The file is rewritten while the server runs, so this test depends on the server reading
        // upgrade.json on each request.
        Files.write(data.resolve("upgrade.json"), ("{\"latest\":\"" + CalbeVex.getInstance().getVersionName()
                + "\",\"update\":\"normal\",\"contents\":[]}").getBytes(StandardCharsets.UTF_8));
        checkShowsTheTip(setting);
        // With the server stopped, the check fails, and checkShowsTheTip shows that the same
        // already_latest tip appears for a failed check as for an up-to-date one.
        server.stop();
        checkShowsTheTip(setting);
        assertFalse(setting.isFinishing());
    }

    private static void checkShowsTheTip(SettingActivity setting) {
        // A tip from the previous call may still be the latest dialog, so this waits for a
        // different one. The wait is 30 to leave time for a failing request. Dismissing the tip
        // keeps the screen clear for the next call.
        Dialog before = ShadowDialog.getLatestDialog();
        setting.findViewById(R.id.item_check_update).performClick();
        assertTrue("a tip dialog", waitFor(() -> ShadowDialog.getLatestDialog() != before, 30));
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains(setting.getString(R.string.already_latest)));
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** The FAQ tree from R.array.question/answer expands to its answer; detail; contact leads to feedback. */
    @Test
    public void helpCentreExpandsAQuestionToItsAnswerAndContactOpensFeedback() {
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        String[] questions = help.getResources().getStringArray(R.array.question);
        String[] answers = help.getResources().getStringArray(R.array.answer);
        String app = help.getString(R.string.app_name);
        RecyclerView list = help.findViewById(R.id.rv_content);
        // Robolectric lays out no rows until the list is measured and laid out. The 20000-pixel
        // height lets every question row be bound, so findViewByPosition can return them.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        assertEquals(questions.length, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        // Question strings contain %s, which the screen replaces with the app name.
        assertEquals(questions[0].replace("%s", app), text(first, R.id.tv_question));

        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is laid out again after idle, so the newly inserted answer row gets a view.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        // Clicking a question inserts its answer row right after it. The count grows by one, and
        // position 1 then holds answers[0].
        assertEquals(questions.length + 1, list.getAdapter().getItemCount());
        assertEquals(answers[0].replace("%s", app), text(list.getLayoutManager().findViewByPosition(1), R.id.tv_content));

        help.findViewById(R.id.tv_contact).performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The detail page shows the question and answer extras as given, and its contact button
        // also opens feedback.
        Intent detail = new Intent(help, FAQDetailActivity.class)
                .putExtra("question", questions[1]).putExtra("answer", "Write to " + help.getString(R.string.home_email));
        FAQDetailActivity page = Robolectric.buildActivity(FAQDetailActivity.class, detail).setup().get();
        assertEquals(questions[1], text(page, R.id.tv_question));
        assertTrue(text(page, R.id.tv_answer).endsWith(help.getString(R.string.home_email)));
        page.findViewById(R.id.tv_contact).performClick();
        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The invite page from the stored operate config; a web URL goes to the web view; none closes. */
    @Test
    public void inviteShowsTheStoredOperateConfig() {
        // A config with title, content and btn_info fills the page, and the button's link is
        // started as intent data.
        HomeConfig.getInstance().putString("operate_config",
                "{\"title\":\"Invite friends\",\"content\":\"Get 7 days\",\"btn_info\":{\"text\":\"Go\",\"link\":\"https://invite.example/x\"}}");
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        assertEquals("Invite friends", text(invite, R.id.tv_title));
        assertEquals("Get 7 days", text(invite, R.id.tv_content));
        assertEquals("Go", text(invite, R.id.btn_cta));
        invite.findViewById(R.id.btn_cta).performClick();
        assertEquals("https://invite.example/x", nextStarted().getDataString());

        // A config holding only web_url forwards that URL to WebViewActivity in key_operate and
        // finishes the invite screen.
        HomeConfig.getInstance().putString("operate_config", "{\"web_url\":\"https://invite.example/page\"}");
        InviteActivity toWeb = Robolectric.buildActivity(InviteActivity.class).setup().get();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://invite.example/page", web.getStringExtra("key_operate"));
        assertTrue(toWeb.isFinishing());

        // A config that is not JSON makes the screen finish at once.
        HomeConfig.getInstance().putString("operate_config", "not json");
        assertTrue(Robolectric.buildActivity(InviteActivity.class).setup().get().isFinishing());
    }

    /** The kill switch refuses a free user (purchase screen) and is saved for a pro user. */
    @Test
    public void killSwitchSendsAFreeUserToPurchaseAndSavesForPro() throws Exception {
        app.account.ui.MainConfig settings = app.account.ui.MainConfig.getInstance();
        KillSwitchActivity free = Robolectric.buildActivity(KillSwitchActivity.class).setup().get();
        SwitchCompat sw = free.findViewById(R.id.switch_kill);
        assertEquals(View.VISIBLE, free.findViewById(R.id.btn_ensure).getVisibility());
        // For a free user the toggle is refused. The switch stays off, kill_switch is never saved,
        // and the purchase screen is started instead.
        sw.performClick();
        assertFalse(sw.isChecked());
        assertFalse(settings.getBoolean("kill_switch", false));
        assertEquals(PurchaseActivity.class.getName(), nextStarted().getComponent().getClassName());

        startServer(java.nio.file.Paths.get("stubs/api-server/data"));
        // proThroughTheApi makes the account pro through the server, so startServer must run
        // first.
        StartTest.proThroughTheApi();
        // drop the splash the app reopens on coming back while free (before the code made it pro)
        while (nextStarted() != null) ;
        KillSwitchActivity pro = Robolectric.buildActivity(KillSwitchActivity.class).setup().get();
        assertEquals(View.GONE, pro.findViewById(R.id.btn_ensure).getVisibility());
        ((SwitchCompat) pro.findViewById(R.id.switch_kill)).performClick();
        assertTrue(settings.getBoolean("kill_switch", false));
        assertEquals(null, nextStarted());
    }

    /** Picking a language saves it, applies the locale and recreates the open screens. */
    @Test
    public void languageSwitchSavesAndRecreatesTheScreens() {
        // The controller is kept so that other.get() can be compared with the earlier instance
        // after recreation, since get returns the new activity.
        ActivityController<AboutActivity> other = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity before = other.get();
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RecyclerView rows = language.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 5000);
        String[] codes = language.getResources().getStringArray(R.array.language_code);
        // The index in language_code is used as the adapter position, so the rows must follow the
        // array's order.
        int de = java.util.Arrays.asList(codes).indexOf("de");
        View row = rows.getLayoutManager().findViewByPosition(de);
        assertEquals("Deutsch", text(row, R.id.tv_name));
        row.performClick();
        // Lets the posted work run: the saved language, the locale change and the recreation of
        // open screens.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("de", app.ads.prefs.MainConfig.getInstance().getCurrentLanguage());
        // The locale is applied to the application's resource configuration, not only to the
        // language screen.
        assertEquals("de", RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(language.isFinishing());
        assertNotSame("the open screen is recreated", before, other.get());
    }

    /** The protocol screen saves a picked mode and a mode-C domain; a bad domain is refused. */
    @Test
    public void protocolSavesTheModeAndTheModeCDomain() {
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        RadioButton a = protocol.findViewById(R.id.protocol_a);
        // Picking protocol A saves mode "A", checks A and unchecks auto.
        a.performClick();
        assertEquals("A", ProfileConfig.getInstance().getProxyMode());
        assertTrue(a.isChecked());
        assertFalse(((RadioButton) protocol.findViewById(R.id.protocol_auto)).isChecked());

        EditText domain = protocol.findViewById(R.id.et_domain);
        // An invalid domain shows the invalid_domain dialog and saves nothing, so the stored
        // domain stays empty.
        domain.setText("not a domain");
        protocol.findViewById(R.id.btn_ok).performClick();
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains(protocol.getString(R.string.invalid_domain)));
        assertEquals("", ProfileConfig.getInstance().getModecDomain());

        domain.setText("example.com");
        protocol.findViewById(R.id.btn_ok).performClick();
        assertEquals("https://example.com", ProfileConfig.getInstance().getModecDomain());
        assertEquals("https://example.com", domain.getText().toString());

        // The help icon beside mode C opens a dialog with the add_domain_title text.
        protocol.findViewById(R.id.mode_c_doubt).performClick();
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains(protocol.getString(R.string.add_domain_title)));
    }

    /** The web view's JS bridge signs up and in on the API server and hands the token to the page; localapi links. */
    @Test
    public void webViewBridgeSignsInAndLocalApiLinksReturnToTheApp() throws Exception {
        startServer(java.nio.file.Paths.get("stubs/api-server/data"));
        WebViewActivity.Companion.startWithUrl(RuntimeEnvironment.getApplication(), "https://event.example/a", null, -1);
        Intent intent = nextStarted();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(page.webView);
        // The screen loads the given URL with a "?" appended, and an empty query here.
        assertEquals("https://event.example/a?", web.getLastLoadedUrl());

        // The bridge is registered under "androidJs". The test calls loginIn directly, as the
        // page's script would.
        WebViewActivity.JsBridge bridge = (WebViewActivity.JsBridge) web.getJavascriptInterface("androidJs");
        bridge.loginIn("webuser@example.com", "secret123", true);
        // The sign-in runs against the server, so this polls until the evaluated script carries a
        // token.
        assertTrue("the page gets the sign-in result",
                waitFor(() -> web.getLastEvaluatedJavascript() != null && web.getLastEvaluatedJavascript().contains("token"), 15));
        String js = web.getLastEvaluatedJavascript();
        // The result is handed to the page through getAppInfo and includes the signed-in email,
        // with no error_code.
        assertTrue(js, js.startsWith("javascript:getAppInfo({") && js.contains("webuser@example.com"));
        assertFalse(js, js.contains("error_code"));

        // A localapi link is intercepted rather than loaded. The screen returns result 5 with
        // key_type set to the link's action, then finishes.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, "https://x.example/localapi?action=kill_switch"));
        assertEquals(5, shadowOf(page).getResultCode());
        assertEquals("kill_switch", shadowOf(page).getResultIntent().getStringExtra("key_type"));
        assertTrue(page.isFinishing());
    }

    /** LogActivity lists a log file on its navigation graph and shows it in the details page. */
    @Test
    public void logViewerListsALogFileAndShowsIt() throws Exception {
        File log = new File(FeedbackLog.feedbackDir(), "proxy_2024.log");
        // The log file is written into the feedback directory before the screen starts, so the
        // listing made at start-up finds it.
        Files.write(log.toPath(), "proxy started\n".getBytes(StandardCharsets.UTF_8));
        LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout proxies = activity.findViewById(R.id.layout_proxy);
        assertEquals(1, proxies.getChildCount());
        assertEquals("proxy_2024.log", text(proxies.getChildAt(0), R.id.tv_name));
        assertEquals("Admin domain", text(activity.findViewById(R.id.api_server), R.id.tv_title));

        // Clicking a file row moves to the details page. After idle, its title and content show
        // the file's name and full text.
        proxies.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("proxy_2024.log", text(activity, R.id.tv_title));
        assertEquals("proxy started\n", text(activity, R.id.tv_content));
    }

    /** The screens opened only by intent: settings, promotion, enhanced mode, account tip. */
    @Test
    public void screensOpenedByIntentWork() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(setting.getString(R.string.language), text(setting.findViewById(R.id.item_language), R.id.tv_item));
        setting.findViewById(R.id.item_language).performClick();
        assertEquals(LanguageActivity.class.getName(), nextStarted().getComponent().getClassName());

        PromotionAdActivity promo = Robolectric.buildActivity(PromotionAdActivity.class).setup().get();
        // A single ACTION_DOWN on the video player ends the promotion. It returns result 4 with
        // done=true, finishes, and starts an intent whose data names the promoted package.
        promo.videoPlayer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(4, shadowOf(promo).getResultCode());
        assertTrue(shadowOf(promo).getResultIntent().getBooleanExtra("done", false));
        assertTrue(promo.isFinishing());
        assertTrue(nextStarted().getDataString().contains("com.example.promoted"));

        EnhancedModeActivity enhanced = Robolectric.buildActivity(EnhancedModeActivity.class).setup().get();
        // For a free user without Google Play, the buy area is visible and the switch is off. The
        // pro button shows the same device_no_google dialog as the purchase screen.
        assertEquals(View.VISIBLE, enhanced.findViewById(R.id.free_buy).getVisibility());
        assertFalse(((SwitchCompat) enhanced.findViewById(R.id.switch_mode)).isChecked());
        enhanced.findViewById(R.id.btn_pro).performClick();
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).contains(enhanced.getString(R.string.device_no_google)));

        // The "register" type selects the registration title and tip texts.
        Intent tip = new Intent(RuntimeEnvironment.getApplication(), AccountTipActivity.class).putExtra("type", "register");
        Activity registered = Robolectric.buildActivity(AccountTipActivity.class, tip).setup().get();
        assertEquals(registered.getString(R.string.register_successful), text(registered, R.id.tv_title));
        assertEquals(registered.getString(R.string.register_successful_tip), text(registered, R.id.tv_tip));
    }
}
