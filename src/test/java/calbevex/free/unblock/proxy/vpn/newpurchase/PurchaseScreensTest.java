/*
 * Robolectric tests that drive the purchase screen, the home screen's restore item and the
 * full-screen tip screen, with fakes for the platform pieces they reach. install() puts packages
 * into the shadow package manager, so that presence checks pass. storeOwningNothing() makes the
 * store's billing service resolvable and binds it to a Binder that records every transaction code
 * it receives. That record lets the restore tests prove that billing was really asked. Restore
 * work finishes off the test's own flow, so those tests poll with StartTest.waitFor until tipShown
 * finds the success dialog. MainConfig preferences outlive a test, so the test that makes the user
 * pro clears them in its finally block.
 */
package calbevex.free.unblock.proxy.vpn.newpurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static calbevex.free.unblock.proxy.vpn.home.StartTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import app.account.tasks.ActiveCodeLambda;
import app.account.tasks.ProxyConfig;
import app.account.tasks.UserAccount;
import app.account.ui.MainConfig;
import app.lifecycle.ServerConfig;
import app.dialog.TipDialog;
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity;
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseFullScreenTipActivity;
import calbevex.free.unblock.proxy.vpn.home.StartTest;
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity;
import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity;

import java.util.ArrayList;
import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.apiserver.ApiServer;
import wifisecurity.ufovpn.android.R;

/** Purchase screen on Play Billing (which reaches no store here, so it answers unpaid), restore against a store that owns nothing, and the full-screen tips. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseScreensTest {

    /**
     * Registers a minimal PackageInfo that carries only the package name, set both on the info and
     * on its ApplicationInfo. This is enough for package-presence checks to see the package as
     * installed.
     */
    private static void install(String packageName) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Runs before every test, so that each test starts from the same domain-probe setup that
     * StartTest provides.
     */
    @org.junit.Before
    public void keepDomainProbesLocal() {
        calbevex.free.unblock.proxy.vpn.home.StartTest.keepDomainProbesLocal();
    }

    @Test
    public void aPlanStartedReachesBillingAndComesBackUnpaid() {
        // Google Play services and the store app are present, so the start button goes to billing.
        install("com.google.android.gms");
        // Both packages must be present. In withoutGooglePlayTheStartButtonShowsTheNoGoogleDialog
        // neither is installed, and the same click shows the no-Google dialog instead of reaching
        // billing.
        install("com.android.vending");
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();

        activity.findViewById(R.id.sku_3).performClick();
        // This checks that the sku_3 click changed the selection before start is pressed, so the
        // billing attempt is made for the yearly plan.
        assertEquals("year", activity.getSelectedPeriod());
        activity.findViewById(R.id.tv_btn_start).performClick();
        // Runs the main-looper work queued by the billing setup callback. Without this idle, the
        // tip dialog would not be shown yet and getLatestDialog would miss it.
        shadowOf(Looper.getMainLooper()).idle();

        // Billing finds no store service: the setup answers BILLING_UNAVAILABLE (3) and the screen
        // shows its "not logged in to Google" dialog. Nothing was bought.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TipDialog);
        assertEquals(activity.getString(R.string.subs_not_login_google), ((TipDialog) dialog).detail);
        assertFalse(MainConfig.getInstance().isPro());
        // The screen stays open after the failed attempt, and the user is still not pro.
        assertFalse(activity.isFinishing());
    }

    /**
     * The store's billing service as the billing library binds it, answering its AIDL
     * (IInAppBillingService) transactions: billing is supported (1, 10), and the owned-purchase
     * lists (4, 11) are empty; every other call answers BILLING_UNAVAILABLE. Nothing is ever bought.
     */
    private static final class StoreOwningNothing extends Binder {
        /**
         * A concurrent set, so the test can read codes that billing calls may record from another
         * thread. Duplicates collapse, so the set tells which codes were asked, not how often.
         */
        final java.util.Set<Integer> asked = java.util.concurrent.ConcurrentHashMap.newKeySet();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            asked.add(code);
            reply.writeNoException();
            // Codes 1 and 10 get only a bare int 0 and return early, so no bundle is written for
            // them.
            if (code == 1 || code == 10) {
                reply.writeInt(0);
                return true;
            }
            Bundle answer = new Bundle();
            // For example, code 11 gets RESPONSE_CODE 0 with three empty lists, which reads as an
            // empty owned-purchase history. Any other code gets 3, yet still receives the empty
            // lists.
            answer.putInt("RESPONSE_CODE", code == 4 || code == 11 ? 0 : 3);
            for (String list : new String[]{"INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", "INAPP_DATA_SIGNATURE_LIST"}) {
                answer.putStringArrayList(list, new ArrayList<>());
            }
            // The leading 1 marks a non-null Parcelable ahead of the bundle body, in the form AIDL
            // stubs use. Without it, the proxy would read the bundle as null.
            reply.writeInt(1);
            answer.writeToParcel(reply, 0);
            return true;
        }
    }

    /** Makes Play's billing service resolvable and binds the billing library to a store owning nothing. */
    private static StoreOwningNothing storeOwningNothing() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(service.getPackageName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        // The intent filter lets the service resolve by its action. The next call maps the bind
        // intent, once its component is set, to the fake binder.
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(bind.getAction()));
        StoreOwningNothing store = new StoreOwningNothing();
        // setComponent changes bind itself, so the intent the shadow matches carries both the
        // action and the component.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind.setComponent(service), service, store);
        return store;
    }

    /** Whether a tip dialog with this text was shown (the home screen's own dialogs may come in between). */
    private static boolean tipShown(String detail) {
        // Compares each TipDialog's detail with equals on the caller's string, so the text must
        // match exactly, and a dialog whose detail is null never matches.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof TipDialog && detail.equals(((TipDialog) d).detail));
    }

    @Test
    public void restoreWithNoPurchasesAndNoAccountShowsItsDialog() {
        // The fake store is registered before the home screen is built, so any bind the screen
        // makes resolves to it.
        StoreOwningNothing store = storeOwningNothing();
        StartTest.bindVpnService();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.item_restore).performClick();
        String success = home.getString(R.string.refresh_success_tip);
        waitFor(() -> tipShown(success), 10);
        // Code 11 in the record proves that the restore click made billing list owned
        // subscriptions, so the success tip did not come by some other path.
        assertTrue("billing listed the owned subscriptions", store.asked.contains(11));
        assertTrue(tipShown(success));
        assertFalse(MainConfig.getInstance().isPro());
    }

    @Test
    public void restoreWithNoPurchasesAsksTheApiForTheAccountStatus() {
        StoreOwningNothing store = storeOwningNothing();
        StartTest.bindVpnService();
        ApiServer server = StartTest.useLocalServer();
        try {
            // The HTTP client is rebuilt for the local server's host before fetchToken, so the
            // token request and later account calls reach the ApiServer.
            ProxyConfig.httpClient = new ProxyConfig(true, UserAccount.INSTANCE.needsTrust(ServerConfig.host));
            UserAccount.INSTANCE.fetchToken();
            // Marks the device as signed in before the home screen is built, so the restore takes
            // the path that asks the API for the account status.
            MainConfig.getInstance().putBoolean("has_logined", true);
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The condition is never true, so this waits the full period and lets the home
            // screen's start-up requests finish before the code is redeemed.
            waitFor(() -> false, 3); // the home screen's start-up requests
            // a code redeemed for this signed-in guest on the server: this device does not know it yet
            new ActiveCodeLambda("YEAR365GIFT", (ok, msg, days) -> Unit.INSTANCE).invoke();
            assertFalse(MainConfig.getInstance().isPro());

            // Drops the codes recorded during start-up, so the later contains(11) check is about
            // this restore click alone.
            store.asked.clear();
            home.findViewById(R.id.item_restore).performClick();
            String success = home.getString(R.string.refresh_success_tip);
            waitFor(() -> tipShown(success), 10);
            assertTrue("billing listed the owned subscriptions", store.asked.contains(11));
            assertTrue(tipShown(success));
            assertTrue("the API's status is stored", MainConfig.getInstance().isPro());
        } finally {
            server.stop();
            // Runs even when an assertion fails, so the pro user made here never leaks into later
            // tests.
            MainConfig.getInstance().prefs.edit().clear().commit(); // the one store instance outlives the test
        }
    }

    @Test
    public void withoutGooglePlayTheStartButtonShowsTheNoGoogleDialog() {
        // No packages are installed here, so the start button never reaches billing.
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        activity.findViewById(R.id.tv_btn_start).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TipDialog);
        assertEquals(activity.getString(R.string.device_no_google), ((TipDialog) dialog).detail);
        assertFalse(MainConfig.getInstance().isPro());
    }

    @Test
    public void theExpiredTipButtonsLeadWhereTheCodeSays() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseFullScreenTipActivity.class);
        // page_type picks the page. "subscription_expired" shows the renew, contact and close
        // buttons exercised below.
        intent.putExtra("page_type", "subscription_expired");
        PurchaseFullScreenTipActivity activity = Robolectric.buildActivity(PurchaseFullScreenTipActivity.class, intent).setup().get();

        activity.findViewById(R.id.tv_renew_click).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());

        activity.findViewById(R.id.tv_contact).performClick();
        // getNextStartedActivity removes each intent as it is read, so this read sees only the
        // contact click's intent.
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());

        activity.findViewById(R.id.tv_screen_tip_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theGiftExpiredPageOffersPremium() {
        // The call itself returns true and starts the tip screen from the application context. The
        // test rebuilds the screen from that started intent, so it gets the same extras.
        assertTrue(PurchaseFullScreenTipActivity.showExpiredTip(RuntimeEnvironment.getApplication(), 3));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("gift_expired", started.getStringExtra("page_type"));
        PurchaseFullScreenTipActivity activity = Robolectric.buildActivity(PurchaseFullScreenTipActivity.class, started).setup().get();
        activity.findViewById(R.id.tv_go_premium_click).performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCongratulationPageShowsTheEmailAndGoesBackHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseFullScreenTipActivity.class);
        intent.putExtra("page_type", "page_congratulation");
        intent.putExtra("email", "buyer@example.com");
        PurchaseFullScreenTipActivity activity = Robolectric.buildActivity(PurchaseFullScreenTipActivity.class, intent).setup().get();
        // The email extra is shown in tv_email_address, and back-home finishes the page.
        TextView email = activity.findViewById(R.id.tv_email_address);
        assertNotNull(email);
        assertEquals("buyer@example.com", email.getText().toString());
        activity.findViewById(R.id.tv_back_home).performClick();
        assertTrue(activity.isFinishing());
    }
}
