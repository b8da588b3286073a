/*
 * Drives the voice code screen and the code change screen against the panel server that
 * VoiceScreens starts. The first test sets the panel's code and floor, enters a code, and checks
 * that the console it opens is answered. The second test passes the change screen's three steps
 * and checks that the panel then holds the new code.
 */
package elevator.wifi.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class VoiceCodeTest extends VoiceScreens {

    @Test
    public void aCodeOpensTheConsoleAndAnEmptyCodeIs1515() throws Exception {
        panel.setCode("4321");
        panel.setFloor(2);
        Intent console = enterCode("4321");
        assertEquals(Voiceserialconsole.class.getName(), console.getComponent().getClassName());
        // An answer of *p2, the floor set above, shows that the panel took 4321 as its own code.
        statusAnswered(console, "*p2");

        panel.setCode("1515");
        panel.setFloor(5);
        // The panel now holds 1515, so a floor answer for an empty entry shows that the screen
        // uses 1515 when nothing is typed.
        statusAnswered(enterCode(""), "*p5");
    }

    @Test
    public void afterComingBackOldNewAndRepeatedCodeMakeThePanelTakeTheNewCode() throws Exception {
        Activity code = Robolectric.buildActivity(Voicekwdikosactivity.class).setup().get();
        code.findViewById(R.id.newcode).performClick();
        ActivityController<Voicepalioskwdikosactivity> screen = Robolectric.buildActivity(Voicepalioskwdikosactivity.class,
                shadowOf(code).getNextStartedActivity()).setup();
        Activity change = screen.get();
        connected(change);
        // The first visit's socket is kept so that the wait below can tell that resuming opened a
        // new connection instead of keeping this one.
        Socket left = ReflectionHelpers.getField(change, "socket");
        screen.pause().resume();                                     // leave the screen and come back
        until(() -> ReflectionHelpers.getField(change, "socket") != left);
        connected(change);
        // Each Ok is one step: the old code, then the new code, then the new code repeated. The
        // prompt text changes after each accepted step, and the next step must wait for that
        // change.
        type(change, "1515");
        until(() -> text(change, R.id.oldcodetext).equals(change.getString(R.string.newcode)));
        type(change, "2468");
        until(() -> text(change, R.id.oldcodetext).equals(change.getString(R.string.repeatnewcode)));
        type(change, "2468");
        // The screen finishes only after the repeat matches. It shows OK, and the panel's code()
        // reads 2468, because the panel stores a new code only when the repeat equals it.
        until(change::isFinishing);
        assertEquals("OK", text(change, R.id.oldcodetext));
        assertEquals("2468", panel.code());
    }

    /** The console sends its status on resume; the panel answers it (its floor) only for its own code. */
    private static void statusAnswered(Intent console, String floor) throws Exception {
        ActivityController<Voiceserialconsole> screen = Robolectric.buildActivity(Voiceserialconsole.class, console).setup();
        until(() -> text(screen.get(), R.id.viewserial).equals(floor));
        screen.pause();
    }

    /**
     * Fills the code field and presses Ok, which is one step of the exchange waited on above.
     */
    private static void type(Activity change, String digits) {
        ((EditText) change.findViewById(R.id.codetext)).setText(digits);
        change.findViewById(R.id.okbutton).performClick();
    }
}
