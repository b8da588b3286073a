/*
 * Robolectric tests of the plus panel's timers, modes, calls and errors screens, each talking to a
 * PanelServer started fresh for the test. The server's plus map holds one value per panel code.
 * Screens are opened from the console's buttons. connect captures the AsyncTask a lifecycle step
 * queues and runs it on its own thread, so the socket connects while the test keeps driving the
 * main looper. Writes tap a row and answer its number or choice dialog, then holds polls the panel
 * for the expected byte. read presses Read and polls until the last row shows. All waiting goes
 * through await, with a 10 s limit.
 */
package elevator.wifi.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.PanelServer;

/** The plus panel's timers, modes, calls and errors screens against the stand-in panel. */
@RunWith(RobolectricTestRunner.class)
public class PlusScreensTest {

    /**
     * Started before and stopped after every test, so no panel values carry between tests.
     */
    private PanelServer panel;
    /**
     * Kept so leaveAndComeBack can pause and resume the very screen instance the test is using.
     */
    private ActivityController<? extends Activity> shown;
    /**
     * Threads running the captured connection tasks; leaveAndComeBack joins them so an old
     * connection has ended before a new one is made.
     */
    private final List<Thread> tasks = new ArrayList<>();

    @Before
    public void startPanel() throws Exception {
        panel = new PanelServer().start();
    }

    @After
    public void stopPanel() throws Exception {
        panel.stop();
    }

    @Test
    public void timersReadAllWriteOneCappedToItsLimitAndReadAgainAfterComingBack() throws Exception {
        panel.plus.set(0x17, 42);                       // timer 0, one byte
        panel.plus.set(0x0b, 0x01);                     // timer 8, two bytes: 0x012c = 300
        panel.plus.set(0x0c, 0x2c);
        panel.plus.set(0x1c, 5);                        // timer 3, one byte
        panel.plus.set(0x19, 0x01);                     // timer 4, two bytes: 0x01f4 = 500
        panel.plus.set(0x1a, 0xf4);
        panel.plus.set(0x2c, 7);                        // timer 26, the last one read
        Activity timers = open(R.id.timers);
        ListView list = timers.findViewById(R.id.list);

        write(list, 8, "700");                          // limit 600: block 02, then 600 - 512 = 0x58
        holds(0x0b, 2);
        holds(0x0c, 0x58);
        // Waits for timer 26, the last one read, before checking earlier rows; timer 8 must now
        // read back the capped 600.
        read(timers, () -> cell(list, 26, R.id.text2).equals("7"));
        assertEquals("42", cell(list, 0, R.id.text2));
        assertEquals("600", cell(list, 8, R.id.text2));
        // Two-byte timer 4 reads 0x01 * 256 + 0xf4 = 256 + 244 = 500.
        assertEquals("5 500", cell(list, 3, R.id.text2) + " " + cell(list, 4, R.id.text2));

        write(list, 26, "300");                         // two codes too: block 01 to 2B, then 0x2c to 2C
        holds(0x2b, 1);
        holds(0x2c, 0x2c);

        // The panel value is changed behind the screen; only a read over the new connection after
        // coming back can show 43.
        panel.plus.set(0x17, 43);
        leaveAndComeBack();
        read(timers, () -> cell(list, 0, R.id.text2).equals("43"));
    }

    @Test
    public void modesWriteAChoiceAndANumberThenReadShowsThePanelsValues() throws Exception {
        panel.plus.set(0x3c, 2);                        // row 0, a choice: BY INTERNAL
        // 0x01 * 256 + 0x2c = 256 + 44 = 300.
        panel.plus.set(0x50, 0x01);                     // row 11, two bytes: 300
        panel.plus.set(0x51, 0x2c);
        panel.plus.set(0x56, 1);                        // row 25, the last one read: ENABLE
        Activity modes = open(R.id.modes);              // writes with no read before
        ListView list = modes.findViewById(R.id.list);

        choose(row(list, 1).findViewById(R.id.text1), "APB");       // a choice dialog
        choose(row(list, 2).findViewById(R.id.text1), null);        // Ok with nothing chosen
        write(list, 6, "40");                                       // a number dialog, limit 31
        holds(0x4c, 3);
        holds(0x4f, 31);
        assertEquals(0, panel.plus.get(0x4a));                      // sent before 4f, if at all

        // Waits for the last row, then checks that the read shows the panel's own values next to
        // the ones just written (APB, and 31 after capping).
        read(modes, () -> cell(list, 25, R.id.text2).equals("ENABLE"));
        assertEquals("BY INTERNAL", cell(list, 0, R.id.text2));
        assertEquals("300", cell(list, 11, R.id.text2));
        assertEquals("APB", cell(list, 1, R.id.text2));
        assertEquals("31", cell(list, 6, R.id.text2));

        choose(row(list, 5).findViewById(R.id.text1), "DISABLE");   // 02, as the read shows it
        holds(0x52, 2);
        write(list, 11, "1000");                                    // as it is read: 0x03 to 50, 0xe8 to 51
        holds(0x50, 3);
        holds(0x51, 0xe8);
        write(list, 11, "70000");                                   // the dialog's 65000: 0xfd, 0xe8
        holds(0x50, 0xfd);
    }

    @Test
    public void callsSendARowsFloorDoorAndDirection() throws Exception {
        // The calls screen has no read; each edit of a row sends one byte to 0x64, built from the
        // floor, the door and the direction.
        Activity calls = open(R.id.callin);
        ListView list = calls.findViewById(R.id.list);

        type(row(list, 0).findViewById(R.id.text2), "5");           // floor 5: Up, door A, 00101
        holds(0x64, 0x05);

        // Door B adds 0x20 to the floor's 0x05, giving 0x25; Down then adds 0x80, giving 0xa5, and
        // the floor and door are kept.
        choose(row(list, 0).findViewById(R.id.text3), "B");
        holds(0x64, 0x25);
        choose(row(list, 0).findViewById(R.id.text4), "Down");
        holds(0x64, 0xa5);
        assertEquals("B", cell(list, 0, R.id.text3));
        // Ok with nothing chosen leaves row 1's door at its default A.
        choose(row(list, 1).findViewById(R.id.text3), null);
        assertEquals("A", cell(list, 1, R.id.text3));

        type(row(list, 0).findViewById(R.id.text2), "40");          // the dialog's 1-31: 10111111
        holds(0x64, 0xbf);
        // The row shows the capped value that was sent, not the typed 40; the byte is 0x80 + 0x20
        // + 31 = 0xbf.
        assertEquals("31", cell(list, 0, R.id.text2));
    }

    @Test
    public void errorsReadShowsThePanelsEntries() throws Exception {
        // Each entry takes three codes from 0x74: entry i starts at 0x74 + 3i. Entry 9's last code
        // is therefore 0x74 + 27 + 2 = 0x91.
        int[] entries = {5, 2, 7, 9, 0, 3};                         // error, from floor, to floor
        for (int i = 0; i < entries.length; i++) panel.plus.set(0x74 + i, entries[i]);
        panel.plus.set(0x91, 1);                                    // last code of entry 9
        Activity errors = open(R.id.errors);
        ListView list = errors.findViewById(R.id.list);

        // Waits on entry 9's to-floor, the last code read, then checks the first two entries.
        read(errors, () -> cell(list, 9, R.id.tofloor).equals("1"));
        assertEquals("5 2 7", cell(list, 0, R.id.text2errors) + " " + cell(list, 0, R.id.textfloor) + " " + cell(list, 0, R.id.tofloor));
        assertEquals("9 0 3", cell(list, 1, R.id.text2errors) + " " + cell(list, 1, R.id.textfloor) + " " + cell(list, 1, R.id.tofloor));
    }

    /**
     * Opens the screen from the plus console's button, as the app does, and waits for its
     * connection, which is made (as on a phone) after the screen is drawn.
     */
    private Activity open(int button) throws Exception {
        // A new console is built for each open, and the screen's class is taken from whatever
        // intent the button started.
        Activity console = Robolectric.buildActivity(SerialConsoleActivity.class).setup().get();
        console.findViewById(button).performClick();
        Intent intent = shadowOf(console).getNextStartedActivity();
        shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent);
        // setup runs inside connect so the connection task it queues is captured instead of left
        // on the paused executor.
        connect(shown::setup);
        return shown.get();
    }

    /**
     * Leaves the screen (pause) and comes back to it (resume), which makes a new connection once
     * the old connection's task has ended, as AsyncTask's serial executor runs them on a phone.
     */
    private void leaveAndComeBack() throws Exception {
        shown.pause();
        // Waits up to 10 s for each earlier connection task before resuming.
        for (Thread task : tasks) task.join(10_000);
        connect(shown::resume);
    }

    /** Runs the lifecycle step, starts the connection it asks for on a thread of its own and waits for it. */
    private void connect(Runnable step) throws Exception {
        // getDeclaredField looks only on the screen's own class, so each screen must declare
        // socket itself. The socket held before the step is kept so it is not mistaken for the new
        // one.
        Field socket = shown.get().getClass().getDeclaredField("socket");
        socket.setAccessible(true);
        Object before = socket.get(shown.get());
        List<Runnable> connecting = new ArrayList<>();
        // Collects the AsyncTasks the step starts instead of running them. The override is removed
        // right after, so later tasks use the normal executor.
        ShadowPausedAsyncTask.overrideExecutor(connecting::add);
        step.run();
        ShadowPausedAsyncTask.overrideExecutor(null);
        connecting.forEach(task -> {
            tasks.add(new Thread(task));
            tasks.get(tasks.size() - 1).start();
        });
        // Done once the screen holds a socket and it differs from the one held before the step.
        await(() -> socket.get(shown.get()) != null && socket.get(shown.get()) != before);
    }

    private void read(Activity screen, Callable<Boolean> done) throws Exception {
        screen.findViewById(R.id.readmenu).performClick();
        await(done);
    }

    /** Taps a row's title and types the value into its number dialog. */
    private static void write(ListView list, int position, String value) {
        type(row(list, position).findViewById(R.id.text1), value);
    }

    /**
     * Assumes the cell opens a dialog whose whole view is an EditText; ok then confirms the value
     * and drains the looper.
     */
    private static void type(View cell, String value) {
        cell.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(value);
        ok(dialog);
    }

    /** Taps the cell and picks the item of its choice dialog that reads the label (none for null). */
    private static void choose(View cell, String label) {
        cell.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Labels are trimmed before comparing, since dialog items may carry spaces. A null
            // label matches nothing, so Ok is pressed with no item picked.
            if (items.getItem(i).toString().trim().equals(label)) shadowOf(dialog).clickOnItem(i);
        }
        ok(dialog);
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the panel to hold the value at the code. */
    private void holds(int code, int value) throws Exception {
        await(() -> panel.plus.get(code) == value);
    }

    /** The row as the list shows it, scrolled to when below the screen. */
    private static View row(ListView list, int position) {
        // Scrolls only when the row is below the last visible one. Children are indexed from the
        // first visible row, so the position is shifted by it.
        if (position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String cell(ListView list, int position, int id) {
        // A fresh view is built from the adapter instead of using the on-screen row, so rows off
        // screen can be read and the adapter's current data is shown.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Every 10 ms it drains the main looper so posted UI updates land, then checks. After 10 s
        // it fails, naming the calling frame, which is index 1 of a new stack trace.
        for (long end = System.currentTimeMillis() + 10_000; ; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out at " + new Throwable().getStackTrace()[1]);
        }
    }
}
