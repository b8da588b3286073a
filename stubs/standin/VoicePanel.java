/*
 * Part of the stand-in panel (see PanelServer): the voice panel.
 */
package standin;

public class VoicePanel {

    /** The bytes answered to one chunk of text from the app; none when the chunk is not for this part. */
    public byte[] answer(String text) {
        return new byte[0];
    }
}
