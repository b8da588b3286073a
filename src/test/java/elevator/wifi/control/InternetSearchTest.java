package elevator.wifi.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InternetSearchTest extends InternetStandIns {

    @After
    public void backToWifi() {
        Voicetimersactivity.setConnection("", null);
        TimerListAdapter2.setMode("");
        Voiceerrorsactivity.setConnectionInfo("", "");
        Voiceserialconsole.setError("");
        VoiceinputsActivity.setConnection("", "");
    }

    static Map<String, String> panel(String address, String serial) {
        return Map.of("paneladdress", address, "serialnumberpanel", serial);
    }

    @Test
    public void aCustomerCodeListsItsPanelsAndChoosingOneAsVoiceOpensTheVoiceCodeScreen() throws Exception {
        server.panels.put("C77", new ArrayList<>(List.of(panel("Odos 5", "SN-700"), panel("Odos 9", "SN-900"))));
        server.panels.put("C11", new ArrayList<>(List.of(panel("Elsewhere 1", "SN-100"))));
        Searchpanel search = openFromHub(R.id.searchpanel, Searchpanel.class);
        ((EditText) search.findViewById(R.id.usercode)).setText("C77");
        search.findViewById(R.id.search).performClick();
        ListView list = search.findViewById(R.id.listsearch);
        until("the customer's panels", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(List.of("Odos 5", "Odos 9"), List.of(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));

        list.performItemClick(null, 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Voicekwdikosactivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertEquals("SN-900", Voicetimersactivity.serialNumber);
    }
}
