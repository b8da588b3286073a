/*
 * Three tests of the settings screen, Voicetimersactivity, against the panel. Reading shows the
 * panel's settings, and a dialog choice is written back and shown by the next read. A screen that
 * found no panel at first connects when read is pressed later. A screen left before its first read
 * still lets the console be answered. Some steps order AsyncTask work: a marker task queued after
 * the screen's own task shows that task has ended, and a replaced executor holds a connect back
 * until after a tap.
 */
package elevator.wifi.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.PanelServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceSettingsTest extends VoiceScreens {

    @Test
    public void readShowsThePanelsSettingsAndADialogChoiceReachesIt() throws Exception {
        enterCode("1515");
        panel.setSetting(0, '4');
        // Row 0 shows setting 0 in tens of seconds, so 4 gives 40, and row 12 is expected to show
        // 9 for the 3 stored here. Row 4 keeps its starting value 1, shown as BCD.
        panel.setSetting(12, '3');
        Activity settings = Robolectric.buildActivity(Voicetimersactivity.class).setup().get();
        connected(settings);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(320));
        // Row 12 is waited on, then rows 0 and 4 are asserted directly.
        until(() -> row(settings, 12).equals("9"));
        assertEquals("40", row(settings, 0));
        assertEquals("BCD", row(settings, 4));

        // row 0, " 20 sec": the panel takes it and the read that follows shows it
        ListView list = settings.findViewById(R.id.list);
        // Clicking text1 on a row view opens that row's dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.text1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of row 0's dialog is 20 sec, which the panel stores as '2', in tens of seconds.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();                             // Ok writes the choice,
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(170));    // then the settings are read again
        until(() -> row(settings, 0).equals("20"));
        assertEquals('2', panel.setting(0));

        // row 2, Ok with nothing checked: nothing is sent (not the earlier dialog's choice)
        list.getAdapter().getView(2, null, list).findViewById(R.id.text1).performClick();
        // Ok with nothing checked. If anything were sent, setting 2 would change, and it is
        // checked at the end.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the short reply (eight settings) of the read button
        panel.setLongSettings(false);
        panel.setSetting(1, '7');
        settings.findViewById(R.id.readmenu).performClick();
        until(() -> row(settings, 1).equals("7"));
        // Setting 2 still holds its starting 6, which shows that the empty Ok sent nothing.
        assertEquals('6', panel.setting(2));
    }

    @Test
    public void whenThePanelWasNotThereAtFirstReadConnectsToItLater() throws Exception {
        // Stopped but not set to null: a new server replaces it below, and the teardown stops that
        // one.
        server.stop();
        enterCode("1515");
        Activity settings = Robolectric.buildActivity(Voicetimersactivity.class).setup().get();
        AtomicBoolean tried = new AtomicBoolean();
        AsyncTask.execute(() -> tried.set(true));                    // runs after the screen's first try, which fails
        until(tried::get);
        shadowOf(Looper.getMainLooper()).idle();                     // its end reaches the screen
        // Binds the same host and port, so the screen's next connect reaches it.
        server = new PanelServer().start();
        List<Runnable> connecting = new ArrayList<>();
        // Tasks the tap starts are collected instead of run, so the tap returns before any connect
        // begins.
        ShadowPausedAsyncTask.overrideExecutor(connecting::add);
        settings.findViewById(R.id.readmenu).performClick();         // no socket: it connects again,
        ShadowPausedAsyncTask.overrideExecutor(null);
        connecting.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute); // after the tap, as a connect over WiFi takes longer
        connected(settings);
        // A read once connected; row 1 then shows 5, the panel's starting value.
        settings.findViewById(R.id.readmenu).performClick();
        until(() -> row(settings, 1).equals("5"));
    }

    @Test
    public void leftBeforeItsFirstReadItLeavesNoConnectionThatKeepsTheConsoleWaiting() throws Exception {
        Intent code = enterCode("1515");
        ActivityController<Voicetimersactivity> settings = Robolectric.buildActivity(Voicetimersactivity.class).setup();
        connected(settings.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        settings.pause();                                                     // left at 0.2 s
        AtomicBoolean ended = new AtomicBoolean();
        AsyncTask.execute(() -> ended.set(true));                             // runs once its connection task has ended
        until(ended::get);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));    // the read posted for 320 ms runs
        // Uses the intent from the first code entry. An answer of *p0 shows that the console is
        // answered after the settings screen has left.
        Activity console = Robolectric.buildActivity(Voiceserialconsole.class, code).setup().get();
        until(() -> text(console, R.id.viewserial).equals("*p0"));
    }

    private static String row(Activity settings, int position) {
        ListView list = settings.findViewById(R.id.list);
        // As in the errors test, getView builds the row from the adapter's data for the position.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text2)).getText().toString();
    }
}
