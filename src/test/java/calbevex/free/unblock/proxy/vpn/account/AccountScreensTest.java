/*
 * Drives the account screens under Robolectric. NewAccountActivity is opened with a "type" extra
 * of sign_in, sign_up or reset_pwd, AccountTipActivity with type forgot, and AccountInfoActivity's
 * code dialog is opened from its layout. Each test builds the activity, idles the main looper so
 * posted work has run, clicks views and then reads texts and visibilities. A loading overlay that
 * stays GONE after a click is how these tests tell that input validation refused the click before
 * any loading began.
 */
package calbevex.free.unblock.proxy.vpn.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import wifisecurity.ufovpn.android.R;

/** Account screens as MainActivity opens them; only the checks made before any request. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Runs create, start and resume with the type in the launching intent, then idles the main
     * looper so work the activity posted during setup has run before the caller looks up views.
     */
    private static NewAccountActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewAccountActivity.class);
        intent.putExtra("type", type);
        NewAccountActivity activity = Robolectric.buildActivity(NewAccountActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Runs before every test, so each screen starts with the shared StartTest setting for domain
     * probes already in place.
     */
    @org.junit.Before
    public void keepDomainProbesLocal() {
        calbevex.free.unblock.proxy.vpn.home.StartTest.keepDomainProbesLocal();
    }

    @Test
    public void signInOpensTheLoginFormOnTheNavigationGraph() {
        NewAccountActivity activity = open("sign_in");
        Button sign = activity.findViewById(R.id.btn_sign);
        assertNotNull(sign);
        assertEquals(activity.getString(R.string.sign_in), sign.getText().toString());
        assertEquals(activity.getString(R.string.sign_welcome), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void signUpShowsTheCreateAccountForm() {
        NewAccountActivity activity = open("sign_up");
        assertEquals(activity.getString(R.string.create_account), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(activity.getString(R.string.sign_up), ((Button) activity.findViewById(R.id.btn_sign)).getText().toString());
    }

    @Test
    public void anEmptyEmailIsRefusedWithItsMessage() {
        NewAccountActivity activity = open("sign_in");
        // With the email field left untouched the click hits the empty-input check, whose message
        // must appear in tv_email_error.
        activity.findViewById(R.id.btn_sign).performClick();
        // Idles so anything the click posted has run before the assertions read the views.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.null_user_tip), ((TextView) activity.findViewById(R.id.tv_email_error)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_loading).getVisibility());
    }

    @Test
    public void aBadEmailForResetIsRefusedAndTheLoadingOverlayStaysDown() {
        NewAccountActivity activity = open("reset_pwd");
        ((EditText) activity.findViewById(R.id.et_name)).setText("not-an-email");
        // "not-an-email" is non-empty, so it gets past the empty check and is refused by the
        // format check instead, which shows a different message.
        activity.findViewById(R.id.btn_sign).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.email_format_error), ((TextView) activity.findViewById(R.id.tv_email_error)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_loading).getVisibility());
    }

    @Test
    public void forgotOpensTheForgetForm() {
        NewAccountActivity activity = open("sign_in");
        // The forgot link replaces the form, and idling lets that change finish so btn_send_pwd
        // can be found in the view tree.
        activity.findViewById(R.id.tv_forgot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.btn_send_pwd));
        // No idle is needed here: the email field must already be visible right after the click.
        activity.findViewById(R.id.btn_pwd).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_email).getVisibility());
    }

    @Test
    public void theMailSentTipShowsItsTextAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountTipActivity.class);
        intent.putExtra("type", "forgot");
        // The tip screen reads its text from the "forgot" type, so the mail-sent message is
        // expected as its title.
        AccountTipActivity activity = Robolectric.buildActivity(AccountTipActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.mail_sent_successful), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        activity.findViewById(R.id.btn_back).performClick();
        // isFinishing turns true once finish() has been called, so this shows that the back button
        // closes the tip.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCodeUnderSixCharactersIsRefusedBeforeAnyRequest() {
        // Built without an intent; ShadowDialog.getLatestDialog then returns the code dialog that
        // the layout_code click opened.
        AccountInfoActivity activity = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        activity.findViewById(R.id.layout_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.et_code)).setText("abc");
        // Three characters is below the six-character minimum. The tip must show, loading must
        // stay GONE and the field must be emptied for a new try.
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_code_tip).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_loading).getVisibility());
        assertEquals("", ((EditText) dialog.findViewById(R.id.et_code)).getText().toString());
    }
}
