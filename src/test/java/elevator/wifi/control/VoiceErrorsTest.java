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
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VoiceErrorsTest extends VoiceScreens {

    @Test
    public void readShowsThePanelsErrorsAndDeleteClearsThem() throws Exception {
        enterCode("1515");
        panel.setError(1, true);
        panel.setError(7, true);
        panel.setError(13, true);
        Activity errors = Robolectric.buildActivity(Voiceerrorsactivity.class).setup().get();
        connected(errors);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(320));
        until(() -> row(errors, 2).equals("ΖΩΝΗ ΔΙΟΡΘΩΣΗΣ"));
        assertEquals("ΕΠΑΦΗ ΠΟΡΤΑΣ", row(errors, 0));
        assertEquals("ΘΕΡΜΙΚΟ", row(errors, 1));

        errors.findViewById(R.id.deleteerrors).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> row(errors, 0).equals("ΔΕΝ ΒΡΕΘΗΚΑΝ ΣΦΑΛΜΑΤΑ"));
        assertEquals("", row(errors, 1));
        assertFalse(panel.error(7));
    }

    private static String row(Activity errors, int position) {
        ListView list = errors.findViewById(R.id.listerrors);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text2errors)).getText().toString();
    }
}
