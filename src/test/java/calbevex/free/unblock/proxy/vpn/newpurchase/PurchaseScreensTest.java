package calbevex.free.unblock.proxy.vpn.newpurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import app.account.ui.MainConfig;
import app.dialog.TipDialog;
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity;
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseFullScreenTipActivity;
import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import wifisecurity.ufovpn.android.R;

/** Purchase screen on Play Billing (which reaches no store here, so it answers unpaid) and the full-screen tips. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseScreensTest {

    private static void install(String packageName) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @org.junit.Before
    public void keepDomainProbesLocal() {
        calbevex.free.unblock.proxy.vpn.home.StartTest.keepDomainProbesLocal();
    }

    @Test
    public void aPlanStartedReachesBillingAndComesBackUnpaid() {
        // Google Play services and the store app are present, so the start button goes to billing.
        install("com.google.android.gms");
        install("com.android.vending");
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();

        activity.findViewById(R.id.sku_3).performClick();
        assertEquals("year", activity.getSelectedPeriod());
        activity.findViewById(R.id.tv_btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Billing finds no store service: the setup answers BILLING_UNAVAILABLE (3) and the screen
        // shows its "not logged in to Google" dialog. Nothing was bought.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TipDialog);
        assertEquals(activity.getString(R.string.subs_not_login_google), ((TipDialog) dialog).detail);
        assertFalse(MainConfig.getInstance().isPro());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutGooglePlayTheStartButtonShowsTheNoGoogleDialog() {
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
        intent.putExtra("page_type", "subscription_expired");
        PurchaseFullScreenTipActivity activity = Robolectric.buildActivity(PurchaseFullScreenTipActivity.class, intent).setup().get();

        activity.findViewById(R.id.tv_renew_click).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());

        activity.findViewById(R.id.tv_contact).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());

        activity.findViewById(R.id.tv_screen_tip_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theGiftExpiredPageOffersPremium() {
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
        TextView email = activity.findViewById(R.id.tv_email_address);
        assertNotNull(email);
        assertEquals("buyer@example.com", email.getText().toString());
        activity.findViewById(R.id.tv_back_home).performClick();
        assertTrue(activity.isFinishing());
    }
}
