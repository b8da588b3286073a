/*
 * Opens the voice console with the default code 1515 and checks where its controls lead. Four
 * buttons each start their own screen, and the close button finishes the console. The settings
 * menu's third item and the options menu entry both open a panel chooser, whose first item starts
 * SerialConsoleActivity and finishes the console. A new console is built for each path, because
 * that choice finishes the console it was made on.
 */
package elevator.wifi.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VoiceConsoleTest extends VoiceScreens {

    @Test
    public void entriesOpenTheirScreensPlusGoesToThePlusConsoleAndCloseEnds() throws Exception {
        ActivityController<Voiceserialconsole> screen =
                Robolectric.buildActivity(Voiceserialconsole.class, enterCode("1515")).setup();
        Activity console = screen.get();
        until(() -> text(console, R.id.viewserial).equals("*p0"));   // the status sent on resume, answered
        // The two arrays pair by index: a click on entries[i] must start screens[i].
        int[] entries = {R.id.modes, R.id.timers, R.id.errors, R.id.inputsbutton};
        Class<?>[] screens = {Voicemodesactivity.class, Voicetimersactivity.class, Voiceerrorsactivity.class,
                VoiceinputsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            console.findViewById(entries[i]).performClick();
            // getNextStartedActivity takes the recorded intent off the queue, so each click is
            // checked against its own start only.
            assertEquals(screens[i].getName(), shadowOf(console).getNextStartedActivity().getComponent().getClassName());
        }

        console.findViewById(R.id.menusetings).performClick();
        // Item 2 of the settings dialog opens the same panel chooser as the options menu entry
        // checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        plusChosen(console);
        screen.pause();

        ActivityController<Voiceserialconsole> fromOptions =
                Robolectric.buildActivity(Voiceserialconsole.class, enterCode("1515")).setup();
        shadowOf(fromOptions.get()).clickMenuItem(R.id.epilogipinaka);   // the same entry in the options menu
        plusChosen(fromOptions.get());
        fromOptions.pause();

        Activity other = Robolectric.buildActivity(Voiceserialconsole.class, enterCode("1515")).setup().get();
        other.findViewById(R.id.close).performClick();
        assertTrue(other.isFinishing());
    }

    /** In the panel dialog that the menu opened, plus and Ok go to the plus console. */
    private static void plusChosen(Activity console) {
        // Idling first lets the chooser that the menu posted appear, so getLatestAlertDialog gives
        // it and not the menu's own dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog panels = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking item 0 (plus) only selects it; the positive button then acts on the selection.
        shadowOf(panels).clickOnItem(0);
        panels.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A second idle runs what Ok posted before the started activity and finishing are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SerialConsoleActivity.class.getName(),
                shadowOf(console).getNextStartedActivity().getComponent().getClassName());
        assertTrue(console.isFinishing());
    }
}
