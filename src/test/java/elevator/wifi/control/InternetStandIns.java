/*
 * Base class for the internet tests. Each test gets a fresh PanelServer and WebServer, and they
 * are stopped after it, the web server first. until advances the main looper 50 ms at a time
 * between 50 ms real sleeps, so background threads and posted callbacks both make progress.
 * openFromHub builds a new hub on every call, so no hub state carries over between screens.
 */
package elevator.wifi.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.PanelServer;
import standin.WebServer;

/** The internet tests' stand-ins (web server, panel), started and stopped around each test, and their waits. */
abstract class InternetStandIns {

    PanelServer panel;
    WebServer server;

    @Before
    public void startStandIns() throws Exception {
        panel = new PanelServer().start();
        server = new WebServer().start();
    }

    @After
    public void stopStandIns() throws Exception {
        server.stop();
        panel.stop();
    }

    /** Runs the main looper, its clock along with the real one, until the condition holds, up to 10 s. */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // The 10 s limit is wall-clock time checked on each turn; fail names the condition that
        // never held.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
        }
        fail("waited 10 s for " + what);
    }

    /** Clicks a button on the hub (Forwebserver, as the splash opens it) and opens the screen it starts. */
    static <T extends Activity> T openFromHub(int button, Class<T> screen) {
        Forwebserver hub = Robolectric.buildActivity(Forwebserver.class).setup().get();
        hub.findViewById(button).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        // The class name is asserted first, so a button that starts the wrong screen fails here
        // with a clear message.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
