/*
 * Hides the code dialog's error tip once the user types into the input.
 */
package app.account.ui;

import android.text.Editable;
import android.text.TextWatcher;

import org.jetbrains.annotations.Nullable;

public final class HideErrorTextWatcher implements TextWatcher {

    public final EnterCodeDialog panel;

    public HideErrorTextWatcher(EnterCodeDialog panel) {
        this.panel = panel;
    }

    @Override
    public void afterTextChanged(@Nullable Editable s) {
    }

    @Override
    public void beforeTextChanged(@Nullable CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(@Nullable CharSequence s, int start, int before, int count) {
        // 8 is View.GONE. The tip is hidden when the text is non-empty or null. An empty field
        // leaves the tip as it is, so the error shown by SubmitClickListener after it clears a
        // short code stays visible.
        if (s == null || s.length() != 0) {
            EnterCodeDialog.getTipText(panel).setVisibility(8);
        }
    }
}
