/*
 * A CountDownTimer that shows the seconds counting down in textView. When it finishes, it shows
 * imageView, hides the text and clears the activity's countDownTimer reference.
 */
package app.home.actions;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity;

public final class RemainingTimeCountdown extends CountDownTimer {

    public final MainActivity activity;

    public final ImageView imageView;

    public final TextView textView;

    public RemainingTimeCountdown(MainActivity activity, ImageView imageView, TextView textView,
                                  long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.imageView = imageView;
        this.textView = textView;

    }

    @Override
    public void onFinish() {
        imageView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
        // Clearing the reference leaves the activity holding no finished timer.
        activity.countDownTimer = null;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        //此处update text
        int value = (int) Math.ceil((double) millisUntilFinished / 1000) - 1;
        textView.setText(String.valueOf(value));
    }
}
