/*
 * Part of the stand-in panel (see PanelServer): the WiFi module's own setup answers.
 * Module setup (Routeruserpass) sends "serialnu" + serial number, "routname" + router name and
 * "password" + router password, one after the other; the module keeps them. With a router name
 * set, the password ends the setup: it answers "*US" and joins that router, and then tells the
 * next app that connects "*ip" (its IP on the router; Userinformation listens for it).
 * The web server stand-in asks "serial?" to learn which panel this is: "*SN" + serial + "\r\n".
 */
package standin;

import java.nio.charset.StandardCharsets;

public class WifiModule {

    public static final String SERIAL_QUERY = "serial?";

    public volatile String serial = "", router = "", password = "";
    private boolean joined, announced;

    /** The bytes answered to one chunk of text from the app; none when the chunk is not for this part. */
    public synchronized byte[] answer(String text) {
        String reply = "";
        if (text.startsWith("serialnu")) {
            serial = text.substring(8);
        } else if (text.startsWith("routname")) {
            router = text.substring(8);
        } else if (text.startsWith("password")) {
            password = text.substring(8);
            if (!router.isEmpty()) {
                joined = true;
                announced = false;
                reply = "*US";
            }
        } else if (text.equals(SERIAL_QUERY)) {
            reply = "*SN" + serial + "\r\n";
        }
        return reply.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** What the module tells an app that has just connected: "*ip" once after it joined its router. */
    public synchronized byte[] connected() {
        if (!joined || announced) return new byte[0];
        announced = true;
        return "*ip".getBytes(StandardCharsets.ISO_8859_1);
    }
}
