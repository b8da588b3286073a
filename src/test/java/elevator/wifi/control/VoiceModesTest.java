/*
 * Checks the modes screen. A call button moves the panel's car, and the panel's reply sets the
 * floor text and the arrow. Frames that arrive split over two reads, or two in one read, are each
 * shown. With nothing listening, a call gives a toast.
 */
package elevator.wifi.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import network.Endpoints;

@RunWith(RobolectricTestRunner.class)
public class VoiceModesTest extends VoiceScreens {

    @Test
    public void callButtonMovesTheCarAndItsAnswerShowsFloorAndArrow() throws Exception {
        // The car starts at 1. The panel answers a call for floor n - 1 with *t8 when that floor
        // is higher, and the screen is expected to show 3 and the anodostoxo arrow.
        panel.setFloor(1);
        Activity modes = Robolectric.buildActivity(Voicemodesactivity.class, enterCode("1515")).setup().get();
        connected(modes);
        modes.findViewById(R.id.call4).performClick();
        until(() -> text(modes, R.id.logo2).equals("3"));
        assertEquals(3, panel.floor());
        assertEquals(R.drawable.anodostoxo,
                shadowOf(((ImageView) modes.findViewById(R.id.toxa)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFrameSplitOverTwoReadsAndTwoFramesInOneReadAllShow() throws Exception {
        // The shared server is stopped and set to null, so stopPanel skips it; here the test
        // writes the panel side by hand to control how the bytes are split.
        server.stop();
        server = null;
        try (ServerSocket fake = new ServerSocket()) {                   // the panel's side, written by hand
            fake.setReuseAddress(true);
            // Same host and port as the panel server, so the screen connects here instead.
            fake.bind(new InetSocketAddress(Endpoints.panelHost(), 80));
            Activity modes = Robolectric.buildActivity(Voicemodesactivity.class, enterCode("1515")).setup().get();
            try (Socket car = fake.accept()) {
                OutputStream out = car.getOutputStream();
                // Half a frame: viewserial shows the raw *p, and logo2 must wait for the digit.
                out.write("*p".getBytes());
                until(() -> text(modes, R.id.viewserial).equals("*p"));
                out.write("4".getBytes());
                until(() -> text(modes, R.id.logo2).equals("4"));
                // Two frames in one write: *p6 sets the floor, and *t9, the panel's answer for a
                // lower floor, selects kathodostoxo.
                out.write("*p6*t9".getBytes());
                until(() -> text(modes, R.id.logo2).equals("6"));
                assertEquals(R.drawable.kathodostoxo,
                        shadowOf(((ImageView) modes.findViewById(R.id.toxa)).getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void withNoPanelACallShowsNoDeviceFound() throws Exception {
        server.stop();
        server = null;
        Activity modes = Robolectric.buildActivity(Voicemodesactivity.class, enterCode("1515")).setup().get();
        modes.findViewById(R.id.call1).performClick();
        // No server is listening, so the call's connection fails and the screen shows this toast
        // text.
        assertEquals("ΔΕΝ ΒΡΕΘΗΚΕ ΣΥΣΚΕΥΗ", ShadowToast.getTextOfLatestToast());
    }
}
