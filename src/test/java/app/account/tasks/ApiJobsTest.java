/*
 * These tests drive the account API layer end to end under Robolectric: before each test a local
 * API server is started on a free port, and the app's domain prefs, host and HTTP client are
 * pointed at it. Sign-up, sign-in, password recovery and change, code redemption, token refresh,
 * status and connect options are exercised through the account screens or straight through
 * UserAccount.INSTANCE. Asynchronous calls are awaited by polling with waitFor, while callbacks
 * drop their arguments into AtomicReferences that the polling reads. The prefs reached through
 * getInstance and UserAccount.INSTANCE carry state across steps, so tests log out before signing
 * in again. The last tests check report delivery to the server and the masking of request and
 * response bodies.
 */
package app.account.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.account.ui.MainConfig;
import app.config2.ProfileConfig;
import app.lifecycle.ServerConfig;
import app.net.masked.MaskedResponse;
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData;
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo;
import calbevex.free.unblock.proxy.vpn.account.AccountInfoActivity;
import calbevex.free.unblock.proxy.vpn.account.NewAccountActivity;
import calbevex.free.unblock.proxy.vpn.home.StartTest;
import stubs.apiserver.ApiServer;
import wifisecurity.ufovpn.android.R;

/** The API layer (UserAccount and its tasks) against the API server replacement, through the account screens. */
@RunWith(RobolectricTestRunner.class)
public class ApiJobsTest {
    /**
     * Started fresh in startServer and stopped in stopServer; the multi-device test stops it
     * early, and stopServer then calls stop on it again.
     */
    private ApiServer server;
    /**
     * JUnit builds a new instance per test, so each test gets its own 8-character address; the
     * forgot-password test relies on this to find exactly one mail file for it in a directory that
     * outlives the run.
     */
    private final String email = "u" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";

    @Before
    public void startServer() {
        StartTest.createProviders();
        // Port 0 lets the server pick a free port, which server.port() then reports for the prefs
        // below.
        server = ApiServer.start(0);
        app.ads.prefs.MainConfig.getInstance().putString("last_available_domain", "127.0.0.1:" + server.port());
        // The domain list is stored through encodeCredential, so the app reads it back the same
        // way it reads a real list.
        app.config2.MainConfig.getInstance().putString("multi_domains", app.account.tasks.UserAccount.INSTANCE.encodeCredential("{\"ip\":[\"127.0.0.1:" + server.port() + "\"]}"));
        // The host is read back through the prefs getter, so it matches what the app itself would
        // derive.
        ServerConfig.host = app.ads.prefs.MainConfig.getInstance().getLastAvailableDomain();
        ProxyConfig.httpClient = new ProxyConfig(true, UserAccount.INSTANCE.needsTrust(ServerConfig.host));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier cond) {
        // Polls for up to 15 seconds and fails the test with "timed out" if the condition never
        // holds.
        assertTrue("timed out", StartTest.waitFor(cond, 15));
    }

    private static NewAccountActivity account(String type) {
        // The "type" extra picks the form the screen shows: "sign_up", "sign_in", "forgot" and
        // "change_pwd" are used here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewAccountActivity.class).putExtra("type", type);
        NewAccountActivity activity = Robolectric.buildActivity(NewAccountActivity.class, intent).setup().get();
        // Runs the main looper's pending tasks so the form's views are in place before the test
        // touches them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Fills the account form and taps its button. */
    private static void submit(NewAccountActivity activity, int field, String first, String password) {
        ((EditText) activity.findViewById(field)).setText(first);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
        // The same btn_sign button submits both the sign-up and the sign-in form, and the
        // change-password form too.
        activity.findViewById(R.id.btn_sign).performClick();
    }

    /** Sign up on the form: the account is made and signed in. */
    private NewAccountActivity signUp(String password) {
        NewAccountActivity activity = account("sign_up");
        submit(activity, R.id.et_name, email, password);
        // tv_ok only appears once the server has answered the sign-up, so its presence marks the
        // account as made.
        waitFor(() -> activity.findViewById(R.id.tv_ok) != null);
        assertEquals(email, ((TextView) activity.findViewById(R.id.tv_email)).getText().toString());
        activity.findViewById(R.id.tv_ok).performClick();
        // Tapping tv_ok completes the sign-in; the stored user email changing to this address
        // marks it done.
        waitFor(() -> email.equals(MainConfig.getInstance().getUserEmail()));
        return activity;
    }

    /** UserAccount.loginWithPassword as the sign-in form calls it: {success, code}. */
    private static Object[] login(String email, String password) {
        AtomicReference<Object[]> result = new AtomicReference<>();
        // Of the callback's four arguments only ok and code are kept, so result[0] is the success
        // flag and result[1] the server's code.
        UserAccount.INSTANCE.loginWithPassword(email, password, (ok, code, data, changed) -> {
            result.set(new Object[]{ok, code});
            return Unit.INSTANCE;
        });
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void signUpSignsInAndAWrongPasswordIsRefused() {
        NewAccountActivity activity = signUp("secret1");
        waitFor(activity::isFinishing);
        assertTrue(MainConfig.getInstance().getBoolean("has_logined", false));
        assertFalse(ProfileConfig.getInstance().getToken().isEmpty());

        // Logging out clears the stored email, which the assertNull after the refused sign-in
        // depends on.
        UserAccount.INSTANCE.logout();
        NewAccountActivity signIn = account("sign_in");
        submit(signIn, R.id.et_name, email, "wrong-pass");
        // The loading layout hides once the server has answered, so the error dialog is the latest
        // one by then.
        waitFor(() -> signIn.findViewById(R.id.layout_loading).getVisibility() == View.GONE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(signIn.getString(R.string.login_error), ((TextView) dialog.findViewById(R.id.tv_detail)).getText().toString());
        assertNull(MainConfig.getInstance().getUserEmail());

        // The same screen is reused after the refusal; the right password finishes it.
        submit(signIn, R.id.et_name, email, "secret1");
        waitFor(signIn::isFinishing);
        assertEquals(email, MainConfig.getInstance().getUserEmail());
    }

    @Test
    public void forgotPasswordMailsANewPasswordThatSignsIn() throws Exception {
        signUp("secret1");
        UserAccount.INSTANCE.logout();
        NewAccountActivity activity = account("forgot");
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        activity.findViewById(R.id.btn_send_pwd).performClick();
        waitFor(() -> activity.findViewById(R.id.btn_back) != null);

        // The server writes each mail to a file whose name ends with the address and ".txt".
        File[] mails = new File("target/api-server/mail").listFiles((d, n) -> n.endsWith(email + ".txt"));
        assertEquals(1, mails.length);
        String text = new String(Files.readAllBytes(mails[0].toPath()), StandardCharsets.UTF_8);
        // 14 is the length of "new password: ", so the substring starts right after that label;
        // e.g. "...new password: abc123\n" gives "abc123" after trim.
        String mailed = text.substring(text.indexOf("new password: ") + 14).trim();
        // A made-up password gets code 10001, the same refusal code the change-password test
        // expects, while the mailed one succeeds.
        assertEquals(10001, login(email, "nope-nope")[1]);
        assertEquals(true, login(email, mailed)[0]);
    }

    @Test
    public void changePasswordOnTheFormLeavesOnlyTheNewOne() {
        signUp("secret1");
        NewAccountActivity activity = account("change_pwd");
        // On this form et_old takes the current password and et_pwd the new one.
        submit(activity, R.id.et_old, "secret1", "secret2");
        waitFor(() -> activity.findViewById(R.id.tv_back) != null);
        // The old password is now refused with 10001.
        assertEquals(10001, login(email, "secret1")[1]);
        assertEquals(true, login(email, "secret2")[0]);
    }

    /** Redeems a code on the account page's dialog; its days are told, and the page shows the paid plan. */
    private static void redeem(AccountInfoActivity info, String codeText) {
        // Opens the code dialog; it must be the latest dialog at once for the lookup below.
        info.findViewById(R.id.layout_code).performClick();
        Dialog code = ShadowDialog.getLatestDialog();
        ((EditText) code.findViewById(R.id.et_code)).setText(codeText);
        code.findViewById(R.id.btn_submit).performClick();
        // A new latest dialog replacing the code dialog marks the server's answer.
        waitFor(() -> ShadowDialog.getLatestDialog() != code);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) done.findViewById(R.id.tv_detail)).getText().toString().contains("30"));
        done.findViewById(R.id.btn_i_confirm).performClick();
        // Waits until the redeemed plan is stored, then redraws the page so its views show it.
        waitFor(() -> MainConfig.getInstance().isPro());
        info.refreshView();
    }

    @Test
    public void accountInfoRedeemsACodeOnceShowsThePlanAndLogsOut() {
        signUp("secret1");
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        redeem(info, "WELCOME30");
        assertEquals("1/5", ((TextView) info.findViewById(R.id.device_count)).getText().toString());
        assertEquals(email, ((TextView) info.findViewById(R.id.tv_email)).getText().toString());
        // The expiry shown is today plus 30 days (30 × 86,400,000 ms), formatted as yyyy-MM-dd.
        assertTrue(((TextView) info.findViewById(R.id.tv_time)).getText().toString().contains(
                new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH)
                        .format(new java.util.Date(System.currentTimeMillis() + 30 * 86_400_000L))));

        info.findViewById(R.id.layout_code).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.et_code)).setText("WELCOME30");
        again.findViewById(R.id.btn_submit).performClick();
        // A second redemption of the same code shows its tip on the same dialog instead of opening
        // a new one.
        waitFor(() -> again.findViewById(R.id.tv_code_tip).getVisibility() == View.VISIBLE);
        again.dismiss();

        // Kept so the check below can show that logging out replaced the token as well as clearing
        // the email.
        String oldToken = ProfileConfig.getInstance().getToken();
        info.findViewById(R.id.btn_logout).performClick();
        waitFor(info::isFinishing);
        assertNull(MainConfig.getInstance().getUserEmail());
        assertNotEquals(oldToken, ProfileConfig.getInstance().getToken());
    }

    @Test
    public void multiDeviceTakesAGuestToSignUpAndAFailedStatusFetchStaysOnThePage() {
        // Gives the app a device token without any account, so the page is used as a guest.
        UserAccount.INSTANCE.fetchToken();
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        redeem(info, "WELCOME30");
        // drop the splash the app reopens on coming back while free (before the code made it pro)
        while (shadowOf(info).getNextStartedActivity() != null) ;
        info.findViewById(R.id.btn_multi).performClick();
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(NewAccountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sign_up", next.getStringExtra("type"));
        // register_bind marks this sign-up as one that binds the guest's device account.
        assertTrue(next.getBooleanExtra("register_bind", false));

        // the status fetch fails (the server is gone): the page stays, nothing is stored or started
        server.stop();
        info.findViewById(R.id.btn_multi).performClick();
        // The loading view being detached marks the end of the failed status fetch.
        waitFor(() -> info.getProgressHelper().loadingView.getParent() == null);
        assertNull(shadowOf(info).getNextStartedActivity());
        assertNull(MainConfig.getInstance().getUserEmail());
        assertFalse(info.isFinishing());
    }

    @Test
    public void recoveringAnAccountByAnUnknownOrderShowsTheServersAnswer() {
        NewAccountActivity activity = account("forgot");
        activity.findViewById(R.id.btn_account).performClick();
        ((EditText) activity.findViewById(R.id.et_order)).setText("GPA.0000-1111-2222-33333");
        ((EditText) activity.findViewById(R.id.et_email_acc)).setText(email);
        // The order number is one the server does not know, so its answer is shown under the email
        // field.
        activity.findViewById(R.id.btn_send_acc).performClick();
        TextView error = activity.findViewById(R.id.acc_email_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.email_not_exist), error.getText().toString());
    }

    @Test
    public void tokenRefreshStatusAndConnectOptions() {
        // fetchToken returns the token it stored; the refresh below must replace it.
        String first = UserAccount.INSTANCE.fetchToken();
        assertNotNull(first);
        AtomicReference<Boolean> refreshed = new AtomicReference<>();
        new LoginDoneCallback(ok -> {
            refreshed.set(ok);
            return Unit.INSTANCE;
        }).invoke(true);
        waitFor(() -> refreshed.get() != null);
        assertTrue(refreshed.get());
        String second = ProfileConfig.getInstance().getToken();
        assertNotEquals(first, second);

        AtomicReference<Object[]> status = new AtomicReference<>();
        UserAccount.INSTANCE.fetchUserStatus((data, ok) -> {
            status.set(new Object[]{data, ok});
            return Unit.INSTANCE;
        });
        waitFor(() -> status.get() != null);
        ResultData<?> data = (ResultData<?>) status.get()[0];
        // Code 0 is the server's success code for the status call.
        assertEquals(0, data.getCode());
        assertTrue("a device token has no email", ((UserStatusInfo) data.getResult()).isEmailNull());

        AtomicReference<Object[]> options = new AtomicReference<>();
        UserAccount.INSTANCE.loadConnectOptions(null, (list, ok, code, msg) -> {
            options.set(new Object[]{list, ok, code});
            return Unit.INSTANCE;
        });
        waitFor(() -> options.get() != null);
        assertEquals(true, options.get()[1]);
        assertFalse(((List<?>) options.get()[0]).isEmpty());

        // a token the server no longer knows: the error code reaches the callback
        ProfileConfig.getInstance().putString("token", first);
        AtomicReference<Object[]> stale = new AtomicReference<>();
        UserAccount.INSTANCE.loadConnectOptions(null, (list, ok, code, msg) -> {
            stale.set(new Object[]{list, ok, code});
            return Unit.INSTANCE;
        });
        waitFor(() -> stale.get() != null);
        assertEquals(false, stale.get()[1]);
        // 10013 is the code the server gives for that stale token, passed to the callback
        // unchanged.
        assertEquals(10013, stale.get()[2]);
    }

    @Test
    public void connectAndUsageReportsReachTheServer() {
        ConnectStats.getInstance().recordUsage("A", 1234L, true);
        ConnectStats.getInstance().recordState(true);
        // Both reports are sent asynchronously, so the test polls the server's record of each
        // report name.
        waitFor(() -> !server.reports("ss_connect").isEmpty() && !server.reports("ss_use").isEmpty());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        assertTrue(server.reports("ss_connect").get(0).contains(pkg));
        assertTrue(server.reports("ss_use").get(0).contains(pkg));
        // Only a whole IP address, with or without its port, is a host the client trusts without a certificate check.
        assertTrue(UserAccount.INSTANCE.needsTrust("127.0.0.1:8443"));
        // A host name that only contains IP-like digits is not treated as an IP address.
        assertFalse(UserAccount.INSTANCE.needsTrust("api.10.0.0.1.example.com"));
    }

    @Test
    public void maskedBodiesAndHeaderNames() throws Exception {
        String json = "{\"email\":\"a@b.c\"}";
        String mask = UUID.randomUUID().toString();
        // xorEncrypt returns Base64; decoding it and xoring with the mask minus its first 5
        // characters gives the JSON back, e.g. a 36-character UUID mask leaves a 31-character key.
        byte[] sent = Base64.decode(UserAccount.INSTANCE.xorEncrypt(json, mask), Base64.NO_WRAP);
        assertEquals(json, new String(xor(sent, mask.substring(5)), StandardCharsets.UTF_8));
        // A 3-character mask is too short to mask with, so xorEncrypt returns the body as it was.
        assertEquals("a short mask leaves the body plain", json, UserAccount.INSTANCE.xorEncrypt(json, "abc"));

        String answer = "{\"code\":0,\"msg\":\"ok\"}";
        // Answers are masked with the key one character further in, mask.substring(6), than
        // requests.
        String coded = Base64.encodeToString(xor(answer.getBytes(StandardCharsets.UTF_8), mask.substring(6)), Base64.NO_WRAP);
        // The Mask header carries the mask, so MaskedResponse can decode the body from Base64 and
        // xor.
        MaskedResponse masked = new MaskedResponse("ok", response(coded, "Mask", mask));
        assertEquals(answer, masked.decodedBody);
        // Looking up the lowercase name still finds the IP-Country header set by response.
        assertEquals("US", masked.getHeaders().get("ip-country"));
        // Without a Mask header the body passes through as it was.
        assertEquals(answer, new MaskedResponse("ok", response(answer, "X-Other", "1")).decodedBody);
    }

    private static Response response(String body, String header, String value) {
        // A minimal 200 response carrying one chosen header plus IP-Country, enough for
        // MaskedResponse to read.
        return new Response.Builder().request(new Request.Builder().url("https://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .header(header, value).header("IP-Country", "US")
                .body(ResponseBody.create(body, MediaType.get("application/json"))).build();
    }

    private static byte[] xor(byte[] data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        // The key repeats over the data, e.g. 5 bytes with key "ab" use a,b,a,b,a; since xor
        // undoes itself, the same helper masks and unmasks.
        for (int i = 0; i < data.length; i++) out[i] = (byte) (data[i] ^ k[i % k.length]);
        return out;
    }
}
