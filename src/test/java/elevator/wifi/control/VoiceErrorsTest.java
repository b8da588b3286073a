/*
 * Sets error flags on the panel and opens the errors screen, then reads the list rows back through
 * the adapter. Delete with confirmation must clear both the list and the panel's flags. After a
 * pause and resume, the read button must show the panel's current errors again.
 */
package elevator.wifi.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VoiceErrorsTest extends VoiceScreens {

    @Test
    public void readShowsThePanelsErrorsDeleteClearsThemAndAfterComingBackReadShowsThemAgain() throws Exception {
        enterCode("1515");
        // Flags 1, 7 and 13 give three rows, in flag order, one per set flag.
        panel.setError(1, true);
        panel.setError(7, true);
        panel.setError(13, true);
        ActivityController<Voiceerrorsactivity> screen = Robolectric.buildActivity(Voiceerrorsactivity.class).setup();
        Activity errors = screen.get();
        connected(errors);
        // Moving the looper clock 320 ms lets the read the screen posts with a delay run; idle
        // alone runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(320));
        // Row 2 fills last, so once it has its text, rows 0 and 1 can be asserted without waiting.
        until(() -> row(errors, 2).equals("ΖΩΝΗ ΔΙΟΡΘΩΣΗΣ"));
        assertEquals("ΕΠΑΦΗ ΠΟΡΤΑΣ", row(errors, 0));
        assertEquals("ΘΕΡΜΙΚΟ", row(errors, 1));

        errors.findViewById(R.id.deleteerrors).performClick();
        // The positive button confirms the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> row(errors, 0).equals("ΔΕΝ ΒΡΕΘΗΚΑΝ ΣΦΑΛΜΑΤΑ"));
        assertEquals("", row(errors, 1));
        // Flag 7 cleared on the panel shows that the delete reached it, not just the list.
        assertFalse(panel.error(7));

        // Flag 9 is set while the screen is away, and all other flags are clear, so after the read
        // it alone fills row 0.
        panel.setError(9, true);
        screen.pause().resume();                                     // leave the screen and come back
        connected(errors);
        errors.findViewById(R.id.readmenu).performClick();
        until(() -> row(errors, 0).equals("ΕΠΑΦΗ ΚΑΤΩ ΠΡΟΤΕΡΜΑΤΙΚΟΥ"));
    }

    private static String row(Activity errors, int position) {
        ListView list = errors.findViewById(R.id.listerrors);
        // getView builds a new row for the position from the adapter's data, whether or not the
        // list has laid it out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text2errors)).getText().toString();
    }
}
