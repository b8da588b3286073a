/*
 * Part of the stand-in panel (see PanelServer): the WiFi module's own setup answers.
 */
package standin;

public class WifiModule {

    /** The bytes answered to one chunk of text from the app; none when the chunk is not for this part. */
    public byte[] answer(String text) {
        return new byte[0];
    }
}
