/*
 * Submit handler for the enter-code dialog. It checks the typed code, shows a loading view, then
 * runs the activation task off the main thread. An ActivationAction built from this listener is
 * passed as the result callback. The dialog's textWatcherAdded flag gates submission and is
 * cleared on a valid submit, so further taps do nothing until that flag is set again.
 */
package app.account.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.account.tasks.ActiveCodeLambda;
import app.account.tasks.UserAccount;
import app.support.device.AppUtils;

public final class SubmitClickListener implements View.OnClickListener {

    public final EnterCodeDialog panel;
    public final kotlin.jvm.functions.Function0 onSubmit;

    public SubmitClickListener(EnterCodeDialog panel, kotlin.jvm.functions.Function0 onSubmit) {
        this.panel = panel;
        this.onSubmit = onSubmit;
    }

    @Override
    public final void onClick(View view) {
        if (panel.textWatcherAdded) {
            EditText inputEditText = panel.inputEditText;

            String code = inputEditText.getText().toString();
            // codes shorter than 6 characters are rejected and the input is cleared
            if (TextUtils.isEmpty(code) || code.length() < 6) {
                // 0 is View.VISIBLE. Clearing the field fires HideErrorTextWatcher with empty
                // text, and that leaves the tip shown.
                EnterCodeDialog.getTipText(panel).setVisibility(0);
                EnterCodeDialog.getInputEditText(panel).getText().clear();
                return;
            }

            // Cleared before the background task starts, so a second tap during the request is
            // ignored.
            panel.textWatcherAdded = false;
            View loadingLayout = panel.loadingLayout;

            loadingLayout.setVisibility(0);
            UserAccount account = UserAccount.INSTANCE;
            ActivationAction callback = new ActivationAction(this);
            ActiveCodeLambda task = new ActiveCodeLambda(code, callback);
            AppUtils.runOffMainThread(false, null, 0, task, 7);

        }
    }
}
