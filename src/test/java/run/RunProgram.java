/*
 * Drives the app under Robolectric, from a local API server to the home screen, and prints the
 * screen's visible text. run() gets the server from StartTest and then calls StartTest's service
 * and splash helpers in that order. It builds MainActivity from the splash's intent, runs the main
 * looper for five seconds and then walks the decor view tree. The server is stopped in finally,
 * whatever fails.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.lifecycle.ServerConfig;
import calbevex.free.unblock.proxy.vpn.home.StartTest;
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity;
import stubs.apiserver.ApiServer;

/**
 * The README's start command (left out of the test run): starts the API server replacement, points the
 * app at it through its stored domain, opens the launcher splash under Robolectric, follows it to the
 * home screen and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunProgram {
    @Test
    public void run() {
        ApiServer server = StartTest.useLocalServer();
        try {
            StartTest.bindVpnService();
            Intent next = StartTest.splashNext();
            // setup() takes the activity through create, start, postCreate, resume and visible, so
            // its views exist before they are printed.
            MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            idle(5);
            System.out.println("Screen: " + home.getClass().getSimpleName() + " (API server " + ServerConfig.host + ")");
            print(home.getWindow().getDecorView(), "");
        } finally {
            server.stop();
        }
    }

    private static void idle(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // Advancing the main looper one second at a time runs the delayed posts that fall due
            // within the five seconds, including ones posted along the way.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "- " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
