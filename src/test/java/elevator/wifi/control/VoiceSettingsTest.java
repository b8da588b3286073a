package elevator.wifi.control;

import static org.junit.Assert.assertEquals;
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
public class VoiceSettingsTest extends VoiceScreens {

    @Test
    public void readShowsThePanelsSettingsAndADialogChoiceReachesIt() throws Exception {
        enterCode("1515");
        panel.setSetting(0, '4');
        panel.setSetting(12, '3');
        Activity settings = Robolectric.buildActivity(Voicetimersactivity.class).setup().get();
        connected(settings);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(320));
        until(() -> row(settings, 12).equals("9"));
        assertEquals("40", row(settings, 0));
        assertEquals("BCD", row(settings, 4));

        // row 0, " 20 sec": the panel takes it and the read that follows shows it
        ListView list = settings.findViewById(R.id.list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.text1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> row(settings, 0).equals("20"));
        assertEquals('2', panel.setting(0));

        // the short reply (eight settings) of the read button
        panel.setLongSettings(false);
        panel.setSetting(1, '7');
        settings.findViewById(R.id.readmenu).performClick();
        until(() -> row(settings, 1).equals("7"));
    }

    private static String row(Activity settings, int position) {
        ListView list = settings.findViewById(R.id.list);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text2)).getText().toString();
    }
}
