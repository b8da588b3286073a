/*
 * Shared base of the voice screen tests. Before each test it resets the static connection settings
 * that other tests may have changed, and starts a new panel server, which it stops afterwards. It
 * also gives helpers to pass the code screen, to run the main looper until a condition holds
 * within a bound, and to read a screen's socket and text. A test that replaces or stops the server
 * itself sets server to null, so the teardown skips it.
 */
package elevator.wifi.control;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import standin.PanelServer;
import standin.VoicePanel;

/** What the voice screens' tests share: the stand-in panel, the code entry and bounded waits. */
abstract class VoiceScreens {

    PanelServer server;
    VoicePanel panel;

    @Before
    public void startPanel() throws Exception {
        // over WiFi, as the app starts (the panel search of another test may have left "internet")
        Voicetimersactivity.setConnection("", null);
        TimerListAdapter2.setMode("");
        Voiceerrorsactivity.setConnectionInfo("", "");
        VoiceinputsActivity.setConnection("", "");
        server = new PanelServer().start();
        // The voice part of this server, whose code, floor, settings and flags the tests set
        // directly.
        panel = server.voice;
    }

    @After
    public void stopPanel() throws Exception {
        // Null when a test has already stopped the server itself.
        if (server != null) server.stop();
    }

    /** Types the code on the voice code screen and presses continue; gives the intent it starts. */
    static Intent enterCode(String code) {
        Activity screen = Robolectric.buildActivity(Voicekwdikosactivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.codetext)).setText(code);
        screen.findViewById(R.id.sinexeia).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // The check follows idle, so work that other threads posted runs before each test of the
        // condition. The 20 ms sleep gives the panel and reading threads time. A condition that
        // first holds past the deadline still passes, because the assert comes after the check.
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** Waits until the screen's reading task has connected to the panel. */
    static void connected(Activity screen) throws InterruptedException {
        until(() -> {
            // Relies on each screen keeping its connection in a field named socket, read by
            // reflection.
            Socket socket = ReflectionHelpers.getField(screen, "socket");
            return socket != null && socket.isConnected();
        });
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
