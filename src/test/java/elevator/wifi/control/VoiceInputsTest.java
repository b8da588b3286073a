/*
 * Sets the panel's nine input flags, opens the inputs screen, and checks each LED's background
 * drawable against the pattern those inputs must light.
 */
package elevator.wifi.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceInputsTest extends VoiceScreens {

    /**
     * Same order as the panel's input flags, so LEDS[i] shows input i.
     */
    private static final int[] LEDS = {R.id.endled, R.id.stopled, R.id.doorled, R.id.lockled, R.id.panwprotermaled,
            R.id.katwprotermaled, R.id.sintirisiled, R.id.ipervaroled, R.id.thermistorled};

    @Test
    public void readLightsTheLedsOfTheInputsThePanelReports() throws Exception {
        enterCode("1515");
        // maintenance (6) and thermistor (8) light when their input is off
        boolean[] on = {true, false, true, false, false, true, false, false, true};
        for (int i = 0; i < on.length; i++) panel.setInput(i, on[i]);
        Activity inputs = Robolectric.buildActivity(VoiceinputsActivity.class).setup().get();
        connected(inputs);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(320));
        // The end LED lights for input 0, so its change marks the panel's reply as applied to the
        // screen.
        until(() -> led(inputs, R.id.endled) == R.drawable.roundbuttonledon);
        // Equal to on except at indexes 6 and 8, which are inverted: on[6] false gives 1, and
        // on[8] true gives 0.
        int[] lit = {1, 0, 1, 0, 0, 1, 1, 0, 0};
        for (int i = 0; i < LEDS.length; i++) {
            assertEquals("led " + i, lit[i] == 1 ? R.drawable.roundbuttonledon : R.drawable.roundbuttonled, led(inputs, LEDS[i]));
        }
    }

    private static int led(Activity inputs, int id) {
        // getCreatedFromResId gives the drawable resource the background came from, which is
        // compared with the R.drawable ids.
        return shadowOf(inputs.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
