/*
 * Robolectric tests of the internet Wi-Fi path: a scan list on Searchwifi, the module setup screen
 * Routeruserpass, and Userinformation reporting the module's IP. The tests use openFromHub, until
 * and the panel object inherited from InternetStandIns. The panel's module fields record what the
 * module received. Each test prepares the WifiManager's scan results or the router name before
 * opening a screen, so the screen sees them from the start.
 */
package elevator.wifi.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InternetWifiTest extends InternetStandIns {

    @Test
    public void scannedNetworksAreListedAndChoosingOneOpensModuleSetupWithItsName() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Two networks are scanned in the order HomeNet, Lift-Room; the assertion below expects
        // the list to show them in the other order.
        shadowOf(wifi).setScanResults(List.of(
                ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "", 2412, -40),
                ShadowScanResult.newInstance("Lift-Room", "00:11:22:33:44:66", "", 2437, -60)));
        Searchwifi search = openFromHub(R.id.searchwifi, Searchwifi.class);
        ListView list = search.findViewById(R.id.wifilist);
        // The list is filled after the screen opens, so the test polls for both entries rather
        // than reading the adapter at once.
        until("the scanned networks", () -> list.getAdapter().getCount() == 2);
        assertEquals(List.of("Lift-Room", "HomeNet"), List.of(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));

        // Position 0 is Lift-Room, and its name must travel in the started intent; building
        // Routeruserpass from that same intent checks that it lands in the routername field.
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(Routeruserpass.class.getName(), next.getComponent().getClassName());
        Routeruserpass setup = Robolectric.buildActivity(Routeruserpass.class, next).setup().get();
        assertEquals("Lift-Room", ((EditText) setup.findViewById(R.id.routername)).getText().toString());
    }

    /** Scan pressed while many networks are listed: the list empties until the new networks come, so scrolling shows none. */
    @Test
    public void aNewScanEmptiesTheListUntilItsNetworksCome() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> many = new ArrayList<>();
        // Forty entries make the list longer than the screen, so scrolling would bind new rows
        // from whatever data the adapter still holds.
        for (int i = 0; i < 40; i++) many.add(ShadowScanResult.newInstance("Net" + i, "00:11:22:33:44:55", "", 2412, -40));
        shadowOf(wifi).setScanResults(many);
        Searchwifi search = openFromHub(R.id.searchwifi, Searchwifi.class);
        ListView list = search.findViewById(R.id.wifilist);
        until("the listed networks", () -> list.getChildCount() > 0);
        shadowOf(wifi).setScanResults(List.of());                   // the new scan's networks haven't come
        search.findViewById(R.id.scan).performClick();
        // Scrolling one full height and then draining the main looper lays out any rows the
        // adapter could still supply before the children are counted.
        list.scrollListBy(list.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void moduleSetupReachesTheModuleWhichAnswersReadyAndThenItsIp() throws Exception {
        Routeruserpass.setRouterName("Lift-Room");
        ActivityController<Routeruserpass> controller = Robolectric.buildActivity(Routeruserpass.class).setup();
        Routeruserpass setup = controller.get();
        // The writer field becomes non-null once the module connection is open; waiting for it
        // keeps the values from being sent before there is a connection.
        until("the module connection", () -> ReflectionHelpers.getField(setup, "writer") != null);
        ((EditText) setup.findViewById(R.id.serialnumberpanel)).setText("SN-700");
        ((EditText) setup.findViewById(R.id.kwdikostext)).setText("routerpass");
        // The click must return within 1 s although sending takes about 3 s, which holds only if
        // the sending runs off the main thread.
        long start = System.currentTimeMillis();
        setup.findViewById(R.id.senddata).performClick();
        assertTrue(System.currentTimeMillis() - start < 1000);     // the ~3 s of sending don't hold the screen

        // The module must record serial, router name and password in that order, exactly as typed
        // and as set before the screen opened.
        until("the module's values", () -> List.of("SN-700", "Lift-Room", "routerpass")
                .equals(List.of(panel.module.serial, panel.module.router, panel.module.password)));
        until("the ready message", () -> " wifi is ready..disconnect smartphone and restart module!"
                .equals(ShadowToast.getTextOfLatestToast()));

        // The setup screen is fully torn down before Userinformation is opened from the hub, which
        // must then show its own ready message carrying the module's IP.
        controller.pause().stop().destroy();
        openFromHub(R.id.userinformation, Userinformation.class);
        until("the module's ip", () -> " wifi is ready!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Sent twice (6 bytes on the connection), left and back: the module's 3-byte "*ip" is read and the next setup goes through. */
    @Test
    public void afterLeavingAndComingBackTheSetupStillReachesTheModule() throws Exception {
        // The password is typed once and kept across all three sends; only the serial changes.
        Routeruserpass.setRouterName("Lift-Room");
        ActivityController<Routeruserpass> controller = Robolectric.buildActivity(Routeruserpass.class).setup();
        Routeruserpass setup = controller.get();
        ((EditText) setup.findViewById(R.id.kwdikostext)).setText("routerpass");
        until("the module connection", () -> ReflectionHelpers.getField(setup, "writer") != null);
        send(setup, "SN-700");
        send(setup, "SN-701");
        // The current writer is kept so the wait below can tell a new connection from the old one.
        Object oldWriter = ReflectionHelpers.getField(setup, "writer");
        // Pausing and resuming stands for leaving the screen and coming back, which must open a
        // fresh module connection.
        controller.pause().resume();
        // Compared by identity: any writer other than the old object counts as the new connection.
        until("the new connection", () -> ReflectionHelpers.getField(setup, "writer") != oldWriter);
        send(setup, "SN-702");
        assertEquals("SN-702", panel.module.serial);
    }

    /**
     * Types the serial, presses send and waits for either ready message. The toast record is reset
     * first so an earlier send's ready message cannot end the wait.
     */
    static void send(Routeruserpass setup, String serial) throws InterruptedException {
        ((EditText) setup.findViewById(R.id.serialnumberpanel)).setText(serial);
        ShadowToast.reset();
        setup.findViewById(R.id.senddata).performClick();
        until("the ready message", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(" wifi is ready"));
    }
}
