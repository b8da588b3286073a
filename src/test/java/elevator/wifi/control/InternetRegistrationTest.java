package elevator.wifi.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InternetRegistrationTest extends InternetStandIns {

    /**
     * fill's values go to these fields in this order; leaving the fifth empty brings the " insert
     * panel password" toast in the second test.
     */
    static final int[] FIELDS = {R.id.name, R.id.lastname, R.id.paneladres, R.id.usercode, R.id.kwdikostext, R.id.panelid};

    static void login(String email, String password) {
        Login login = openFromHub(R.id.login, Login.class);
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginbutton).performClick();
    }

    static Userinformation fill(String... values) {
        Userinformation form = openFromHub(R.id.userinformation, Userinformation.class);
        for (int i = 0; i < FIELDS.length; i++) ((EditText) form.findViewById(FIELDS[i])).setText(values[i]);
        return form;
    }

    @Test
    public void afterLoginTheFormReachesTheServerWhichThenHoldsThePanel() throws Exception {
        login("anna@example.org", "secret");
        fill("Anna", "Papa", "Odos 5, Athens", "C77", "4321", "SN-700").findViewById(R.id.senddata).performClick();

        // until is needed because the POST runs on a worker thread. The server keys its stored
        // panels by the customer code, the fourth value.
        until("the server to hold the panel", () -> server.panels.containsKey("C77"));
        Map<String, String> stored = server.panels.get("C77").get(0);
        assertEquals("anna@example.org", stored.get("email"));
        assertEquals("Odos 5, Athens", stored.get("paneladdress"));
        assertEquals("SN-700", stored.get("serialnumberpanel"));
        until("the accepted message", () -> "Η εγγραφή σας εγινε δεκτη".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutLoginOrWithAnEmptyFieldNothingIsSent() throws Exception {
        fill("Anna", "Papa", "Odos 5", "C77", "4321", "SN-700").findViewById(R.id.senddata).performClick();
        assertEquals(" please log in first", ShadowToast.getTextOfLatestToast());

        login("anna@example.org", "");
        assertEquals(" insert password", ShadowToast.getTextOfLatestToast());
        // No e-mail file exists because the empty password is rejected before either file is
        // written.
        assertFalse(new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "powercontrolfile_email").exists());

        login("anna@example.org", "secret");
        fill("Anna", "Papa", "Odos 5", "C77", "", "SN-700").findViewById(R.id.senddata).performClick();
        assertEquals(" insert panel password", ShadowToast.getTextOfLatestToast());
        // The short real sleep gives any stray worker time to reach the server before the test
        // asserts that it stayed empty.
        Thread.sleep(500);
        assertTrue(server.panels.isEmpty());
    }
}
