/*
 * Keeps rb_1 and rb_2 mutually exclusive: checking rb_1 unchecks rb_2, and any other checked
 * button unchecks rb_1.
 */
package app.account.status;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import wifisecurity.ufovpn.android.R;

public final class RadioGroupCheckListener implements CompoundButton.OnCheckedChangeListener {
  public final View view;

  @Override
  public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    // Uncheck events are ignored, so the setChecked(false) calls below cause no further changes.
    if (isChecked) {
      RadioButton other;
      if (Intrinsics.areEqual(compoundButton, (RadioButton) this.view.findViewById(R.id.rb_1))) {
        other = (RadioButton) this.view.findViewById(R.id.rb_2);
        other.setChecked(false);
      } else {
        other = (RadioButton) this.view.findViewById(R.id.rb_1);
        other.setChecked(false);
      }
    }

  }

  public RadioGroupCheckListener(View view) {
    this.view = view;
  }
}
