package elevator.wifi.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InternetSearchTest extends InternetStandIns {

    @After
    public void backToWifi() {
        // These are static settings that outlive a test in the same JVM, so each is reset to the
        // empty mode for the next test.
        Voicetimersactivity.setConnection("", null);
        TimerListAdapter2.setMode("");
        Voiceerrorsactivity.setConnectionInfo("", "");
        Voiceserialconsole.setConnectionMode("");
        VoiceinputsActivity.setConnection("", "");
    }

    static Map<String, String> panel(String address, String serial) {
        // Builds one server panel record keyed like the JSON fields of ControlPanelInfo.
        return Map.of("paneladdress", address, "serialnumberpanel", serial);
    }

    @Test
    public void aCustomerCodeListsItsPanelsAndTheOneChosenAsVoiceIsReadAndWrittenThroughTheServer() throws Exception {
        panel.module.serial = "SN-900";
        panel.voice.setCode("2468");
        panel.voice.setSetting(12, '3');
        panel.voice.setError(7, true);
        panel.voice.setInput(0, true);
        // C11's panel must not appear in the results, which shows the search filters by customer
        // code.
        server.panels.put("C77", new ArrayList<>(List.of(panel("Odos 5", "SN-700"), panel("Odos 9", "SN-900"))));
        server.panels.put("C11", new ArrayList<>(List.of(panel("Elsewhere 1", "SN-100"))));
        Searchpanel search = openFromHub(R.id.searchpanel, Searchpanel.class);
        ((EditText) search.findViewById(R.id.usercode)).setText("C77");
        search.findViewById(R.id.search).performClick();
        ListView list = search.findViewById(R.id.listsearch);
        until("the customer's panels", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The rows show panel addresses in the order the server stored them.
        assertEquals(List.of("Odos 5", "Odos 9"), List.of(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));

        // Row 1 is SN-900; picking item 1 in the dialog and confirming must open
        // Voicekwdikosactivity, as the next assertion checks.
        list.performItemClick(null, 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's click handler run, so the started activity is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent codeScreen = shadowOf(search).getNextStartedActivity();
        assertEquals(Voicekwdikosactivity.class.getName(), codeScreen.getComponent().getClassName());
        Activity code = Robolectric.buildActivity(Voicekwdikosactivity.class, codeScreen).setup().get();
        ((EditText) code.findViewById(R.id.codetext)).setText("2468");
        code.findViewById(R.id.sinexeia).performClick();
        Activity console = Robolectric.buildActivity(Voiceserialconsole.class, shadowOf(code).getNextStartedActivity()).setup().get();

        Activity settings = open(console, R.id.timers);
        // The test waits for row 12, the seeded setting, to show its read value, so the list holds
        // panel data before any change is made.
        until("the settings", () -> row(settings, R.id.list, 12, R.id.text2).equals("9"));
        ListView rows = settings.findViewById(R.id.list);
        for (int item : new int[]{1, 2, 3, 0}) {                   // four changes in one visit, each read back
            rows.getAdapter().getView(0, null, rows).findViewById(R.id.text1).performClick();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Item n must show as "(n+1)0" on the row and be stored as the character '1'+n. For
            // example, item 2 gives "30" and '3'.
            shadowOf(dialog).clickOnItem(item);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The wait is needed because each write and read-back travels through the server on
            // other threads.
            until("the changed setting", () -> row(settings, R.id.list, 0, R.id.text2).equals((item + 1) + "0"));
            assertEquals((char) ('1' + item), panel.voice.setting(0));
        }

        Activity errors = open(console, R.id.errors);
        // Error 7 was seeded as set; row 0 shows its text once the errors have been read.
        until("the errors", () -> row(errors, R.id.listerrors, 0, R.id.text2errors).equals("ΘΕΡΜΙΚΟ"));
        errors.findViewById(R.id.deleteerrors).performClick();
        // Confirming the delete dialog must clear error 7 in the panel and show the no-errors text
        // in row 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("the deleted errors", () -> row(errors, R.id.listerrors, 0, R.id.text2errors).equals("ΔΕΝ ΒΡΕΘΗΚΑΝ ΣΦΑΛΜΑΤΑ"));
        assertFalse(panel.voice.error(7));
        Activity inputs = open(console, R.id.inputsbutton);
        // With input 0 seeded on, the test waits until endled's background is the on drawable.
        until("the inputs", () -> shadowOf(inputs.findViewById(R.id.endled).getBackground()).getCreatedFromResId()
                == R.drawable.roundbuttonledon);

        ((EditText) search.findViewById(R.id.usercode)).setText("C00");          // a code with no panels
        search.findViewById(R.id.search).performClick();
        // until is needed because the toast appears only after the server's reply reaches the main
        // thread.
        until("the no-panels toast", () -> "Δεν βρέθηκαν πινακες".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, list.getVisibility());                            // no stale row to tap
    }

    @Test
    public void aReadOverTheServerWhileAnotherWaitsEndsTheEarlierWatchdog() throws Exception {
        panel.module.serial = "SN-900";
        // Puts the three screens in internet mode for SN-900 and enters code 1515 before any
        // screen opens, so each one reads at once.
        Voicetimersactivity.setConnection("internet", "SN-900");
        TimerListAdapter2.setMode("internet");
        Voiceerrorsactivity.setConnectionInfo("internet", "SN-900");
        VoiceinputsActivity.setConnection("internet", "SN-900");
        VoiceScreens.enterCode("1515");
        // Pairs each screen class with the name of its watchdog thread field, which is read by
        // reflection below.
        Map<Class<? extends Activity>, String> watchdogs = Map.of(Voicetimersactivity.class, "watchdogThread",
                Voiceerrorsactivity.class, "pollingThread", VoiceinputsActivity.class, "timeoutThread");
        for (Map.Entry<Class<? extends Activity>, String> watchdog : watchdogs.entrySet()) {
            Activity screen = Robolectric.buildActivity(watchdog.getKey()).setup().get();
            // 320 ms of looper time lets the first read start, so the field holds a live thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(320));      // the first read starts its watchdog
            Thread first = ReflectionHelpers.getField(screen, watchdog.getValue());
            // A second read starts while the first is still waiting, and the earlier thread must
            // then end rather than linger.
            screen.findViewById(R.id.readmenu).performClick();                  // before its answer is shown
            until("the end of the first watchdog of " + watchdog.getKey().getSimpleName(), () -> !first.isAlive());
        }
    }

    /**
     * Clicks a console button and builds the activity the click started, loading its class by the
     * name in the intent.
     */
    static Activity open(Activity console, int button) throws Exception {
        console.findViewById(button).performClick();
        Intent next = shadowOf(console).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    /**
     * Builds the row view through the adapter directly, so rows that are not on screen can be read
     * too.
     */
    static String row(Activity screen, int listId, int position, int textId) {
        ListView list = screen.findViewById(listId);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }
}
