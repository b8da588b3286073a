/*
 * Part of the stand-in panel (see PanelServer): the plus panel's timers, modes, calls and errors.
 */
package standin;

public class PlusPanel {

    /** The bytes answered to one chunk of text from the app; none when the chunk is not for this part. */
    public byte[] answer(String text) {
        return new byte[0];
    }
}
