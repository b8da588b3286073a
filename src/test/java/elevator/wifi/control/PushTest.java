/*
 * Robolectric tests of push handling. SplashScreen starts RegistrationIntentService 1 s after
 * opening, and that service stores the Firebase token in preferences and in three static googleKey
 * fields. For each message, MyFcmListenerService opens Transparentalert, which shows a dialog and
 * plays the alarm sound. alarm builds a push and returns the alert activity it started; text reads
 * a TextView in a dialog.
 */
package elevator.wifi.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** SplashScreen starts the registration 1 s after it opens; the token is stored and handed on. */
    @Test
    public void splashStartsRegistrationWhichStoresAndHandsOnToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // frames of the logo's 1 s slide-in would move the clock on by themselves
        ShadowChoreographer.setPaused(true);
        Robolectric.buildActivity(SplashScreen.class).setup();
        // At 900 ms no service has started yet; the next 100 ms reaches the 1 s delay, and exactly
        // then the service starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(app).peekNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());

        // The three keys are emptied so the loop below can tell when the service has written them;
        // it polls Login.googleKey for at most 100 × 100 ms = 10 s.
        Userinformation.googleKey = Forwebserver.googleKey = Login.googleKey = "";
        Robolectric.buildService(RegistrationIntentService.class, service).create().startCommand(0, 1);
        // The token is read from the same FirebaseInstanceId the service uses, so all four stored
        // copies must equal it.
        String token = FirebaseInstanceId.getInstance().getToken();
        for (int i = 0; i < 100 && Login.googleKey.isEmpty(); i++) {
            Thread.sleep(100); // the IntentService's own worker thread
        }
        assertEquals(token, app.getSharedPreferences("googlekeyid", 0).getString("googlekeyid", null));
        assertEquals(token, Userinformation.googleKey);
        assertEquals(token, Forwebserver.googleKey);
        assertEquals(token, Login.googleKey);
    }

    private static Activity alarm(String title, String address) {
        // title sets the alarm text, dieuthinsipinaka the address shown in the dialog.
        Intent push = new Intent().putExtra("title", title).putExtra("dieuthinsipinaka", address)
                .putExtra("message", "alarm");
        Robolectric.buildService(MyFcmListenerService.class, push).create().startCommand(0, 1);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Transparentalert.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(Transparentalert.class, started).setup().get();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** A coded and a plain title each open the alarm with its text, address and sound; OK and cancel close it and its sound. */
    @Test
    public void pushOpensAlarmWithTitleAddressAndSoundAndButtonsCloseIt() {
        // Registers the app's alertsong resource with ShadowMediaPlayer as 3000 ms long, so the
        // alert's player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.alertsong),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        int[] buttons = {R.id.dialogButtonOK, R.id.dialogButtoncancel};
        // Each pair holds a push title and the text the dialog must show for it: a coded title is
        // shown as its text, a plain one as it is.
        String[][] pushes = {{"*s2", "ΕΠΑΦΗ ΣΤΟΠ"}, {"Door left open", "Door left open"}};
        for (int i = 0; i < 2; i++) {
            Transparentalert alert = (Transparentalert) alarm(pushes[i][0], "Main St " + i);
            assertTrue(alert.alarmPlayer.isPlaying());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Main St " + i, text(dialog, R.id.apotext));
            assertEquals(pushes[i][1], text(dialog, R.id.sfalmatext));
            dialog.findViewById(buttons[i]).performClick();
            // Either button must dismiss the dialog and finish the alert; the player's END state
            // means it was released, not just paused.
            assertTrue(!dialog.isShowing() && alert.isFinishing());
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(alert.alarmPlayer).getState());  // the sound stops
        }
    }
}
