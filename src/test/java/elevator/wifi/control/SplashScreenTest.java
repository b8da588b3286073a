/*
 * Robolectric tests of SplashScreen. They cover its launcher entry and views, its location
 * permission request, the language toggle kept in CommonPrefs, what its buttons and icons open,
 * and the internet access-code dialog. open builds the screen and consumes the permission request
 * it starts first, so later checks of started activities see only what a click started.
 * clickAndNext clicks, drains the looper and returns the next started intent, or null.
 */
package elevator.wifi.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private static Activity open(Intent intent) {
        Activity splash = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
        // Robolectric records the permission request as a started activity; it is taken here and
        // dropped.
        shadowOf(splash).getNextStartedActivity();              // its location permission request
        return splash;
    }

    private static Intent clickAndNext(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensSplashWithItsViews() throws Exception {
        // The launch intent comes from the app's manifest and must name SplashScreen.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("elevator.wifi.control");
        assertTrue(launcher.getComponent().getClassName().endsWith(".SplashScreen"));
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        for (int id : new int[]{R.id.plus, R.id.voice, R.id.internet, R.id.imgLogo, R.id.imgsite,
                R.id.imgmail, R.id.imgphone, R.id.language}) {
            assertNotNull(splash.findViewById(id));
        }
        // asked on Android 6 and newer, not on 6 and 7 only
        assertTrue(Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions)
                .containsAll(List.of(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)));
    }

    /** The toggle stores the other language and the screen reopens in it, both ways. */
    @Test
    public void languageToggleStoresOtherLanguageAndReopensInIt() {
        // An empty intent with no stored language opens the screen in English, offering GR on the
        // toggle.
        Activity en = open(new Intent());
        assertEquals("Elevator WiFi control", text(en, R.id.text1));
        assertEquals("\u21C6GR", text(en, R.id.language));

        // The toggle stores "gr", finishes this screen and starts SplashScreen again.
        Intent again = clickAndNext(en, R.id.language);
        assertEquals("gr", en.getSharedPreferences("CommonPrefs", 0).getString("Language", null));
        assertTrue(en.isFinishing());
        assertEquals(SplashScreen.class.getName(), again.getComponent().getClassName());
        Activity gr = open(again);
        assertEquals("Έλεγχος ανελκυστήρα WiFi", text(gr, R.id.text1));
        // The internet button is a ViewGroup whose first child holds its label.
        assertEquals("Διαδίκτυο", ((TextView) ((android.view.ViewGroup) gr.findViewById(R.id.internet))
                .getChildAt(0)).getText().toString());
        assertEquals("\u21C6ΕΝ", text(gr, R.id.language));

        Activity back = open(clickAndNext(gr, R.id.language));
        // Toggling back stores an empty string rather than removing the key, so getString returns
        // "" and not the null default.
        assertEquals("", gr.getSharedPreferences("CommonPrefs", 0).getString("Language", null));
        assertEquals("Elevator WiFi control", text(back, R.id.text1));
    }

    /** plus and voice open their screens; site and mail hand on their intents; phone shows a toast. */
    @Test
    public void buttonsAndIconsOpenTheirScreensAndIntents() {
        Activity splash = open(new Intent());
        Intent plus = clickAndNext(splash, R.id.plus);
        assertEquals(SerialConsoleActivity.class.getName(), plus.getComponent().getClassName());
        // Each opened screen is set up from its intent to check that it starts without finishing
        // itself.
        assertFalse(Robolectric.buildActivity(SerialConsoleActivity.class, plus).setup().get().isFinishing());
        Intent voice = clickAndNext(splash, R.id.voice);
        assertEquals(Voicekwdikosactivity.class.getName(), voice.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(Voicekwdikosactivity.class, voice).setup().get().isFinishing());

        Intent site = clickAndNext(splash, R.id.imgsite);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.liftmaker.example/", site.getDataString());

        // Mail goes through a chooser that wraps a SENDTO intent with a mailto address; the
        // recipient travels in EXTRA_EMAIL.
        Intent chooser = clickAndNext(splash, R.id.imgmail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("info@liftmaker.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The phone icon starts nothing and only shows a toast.
        assertNull(clickAndNext(splash, R.id.imgphone));
        assertEquals("Contuct with us +30 210 5550100", ShadowToast.getTextOfLatestToast());
    }

    /** Without stored access, "internet" asks for the code; a wrong one says so and opens nothing. */
    @Test
    public void internetWithoutAccessAsksCodeAndRefusesWrongOne() {
        Activity splash = open(new Intent());
        assertNull(clickAndNext(splash, R.id.internet));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        EditText code = (EditText) shadowOf(dialog).getView();
        // The code field accepts only numbers.
        assertEquals(InputType.TYPE_CLASS_NUMBER, code.getInputType());

        code.setText("1111");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A wrong code closes the dialog, shows a toast, starts nothing and writes no
        // powercontrolfile_forint in the files directory.
        assertFalse(dialog.isShowing());
        assertEquals(" wrong password..contact with us", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(new File(splash.getFilesDir(), "powercontrolfile_forint").exists());

        // asked again on the next tap, since nothing was stored
        assertNull(clickAndNext(splash, R.id.internet));
        // A new dialog instance shows that the code is asked for again rather than the old dialog
        // being reused.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog);
    }
}
