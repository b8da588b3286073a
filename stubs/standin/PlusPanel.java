/*
 * Part of the stand-in panel (see PanelServer): the plus panel, a device that can't be had here.
 * It holds one byte value per code (0 until set or written) and answers the frames that the plus
 * screens send as hex text (TimersActivity, ModesActivity, ErrorsActivity read; TimerListAdapter,
 * ModesAdapter, CallinListAdapter write):
 *  - read  "16100205aa01a000" + code + "1003": the bytes 16 10 02 06 aa 02 a0 00, code, value, 10 03;
 *  - write "16100206aa03a000" + code + value + "1003": stores the value, answers nothing;
 *  - anything else, such as the fixed "16100205aa06a0ffcc1003" after each write: nothing.
 * Codes and values are two hex digits in either case; one chunk may hold several frames. A
 * two-byte value lives in two codes, high byte in the first, as the screens read and write it.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlusPanel {

    private static final Pattern FRAME = Pattern.compile(
            "16100205aa01a000(\\p{XDigit}{2})1003|16100206aa03a000(\\p{XDigit}{2})(\\p{XDigit}{2})1003",
            Pattern.CASE_INSENSITIVE);

    private final int[] values = new int[256];

    /** Sets the value (0 to 255) the panel holds at a code (0x00 to 0xff). */
    public synchronized void set(int code, int value) {
        values[code] = value & 0xff;
    }

    /** The value the panel holds at a code. */
    public synchronized int get(int code) {
        return values[code];
    }

    /** The bytes answered to one chunk of text from the app; none when the chunk is not for this part. */
    public synchronized byte[] answer(String text) {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        Matcher frame = FRAME.matcher(text);
        while (frame.find()) {
            if (frame.group(1) != null) {
                int code = Integer.parseInt(frame.group(1), 16);
                reply.writeBytes(new byte[]{0x16, 0x10, 0x02, 0x06, (byte) 0xaa, 0x02, (byte) 0xa0, 0x00,
                        (byte) code, (byte) values[code], 0x10, 0x03});
            } else {
                values[Integer.parseInt(frame.group(2), 16)] = Integer.parseInt(frame.group(3), 16);
            }
        }
        return reply.toByteArray();
    }
}
