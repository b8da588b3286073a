/*
 * Part of the stand-in panel (see PanelServer): the voice panel, a device that can't be had here.
 * Written from the voice screens' requests and reply parsers. A request carries the panel's 4-digit
 * code as two-digit pairs around a 4-character command ("0105" "C8C3" "0105" for 1515); the code
 * change screen sends "46" + old code, "47" + new code + "46", "48" + new code again + "46". The
 * panel answers only its own code (1515 at start). Its values are public for tests to set.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VoicePanel {

    private static final Pattern REQUEST =
            Pattern.compile("0(\\d)0(\\d)(\\w{4})0(\\d)0(\\d)|46((?:0\\d){4})|4([78])((?:0\\d){4})46");
    private static final String TAGS = "123456789ABCDEF";
    /** Error flags, in the order of Voiceerrorsactivity: stop contact, door contact, lock, ... */
    public static final int ERRORS = 14;
    /** Input flags, in the order of VoiceinputsActivity's LEDs: end, stop, door, lock, ... */
    public static final int INPUTS = 9;

    private String code = "1515";
    private boolean oldCodeTaken;
    private String newCode;
    private final char[] settings = "356410151231211".toCharArray();
    private boolean longSettings = true;
    private final boolean[] errors = new boolean[ERRORS];
    private final boolean[] inputs = new boolean[INPUTS];
    private int floor;
    private final Queue<String> reports = new ArrayDeque<>();

    /** The bytes answered to one chunk of text from the app; none when the chunk is not for this part. */
    public synchronized byte[] answer(String text) {
        Matcher m = REQUEST.matcher(text);
        StringBuilder reply = new StringBuilder();
        for (int at = 0; at < text.length(); at = m.end()) {
            if (!m.find(at) || m.start() != at) return new byte[0];
            if (m.group(3) != null) {
                if ((m.group(1) + m.group(2) + m.group(4) + m.group(5)).equals(code)) reply.append(command(m.group(3)));
            } else if (m.group(6) != null) {
                oldCodeTaken = digits(m.group(6)).equals(code);
                newCode = null;
                if (oldCodeTaken) reply.append("*ok");
            } else if (m.group(7).equals("7") && oldCodeTaken) {
                newCode = digits(m.group(8));
                reply.append("*op");
            } else if (m.group(7).equals("8") && newCode != null) {
                boolean same = digits(m.group(8)).equals(newCode);
                if (same) code = newCode;
                reply.append(same ? "*ol" : "*wr");
                oldCodeTaken = false;
                newCode = null;
            }
        }
        return reply.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private String command(String command) {
        if (command.equals("C8C3")) return "*p" + floor;                       // status: the car's floor
        if (command.equals("1002")) return settingsFrame();
        if (command.matches("E\\p{XDigit}0\\d")) {                              // a setting from TimerListAdapter2
            settings[Integer.parseInt(command.substring(1, 2), 16)] = command.charAt(3);
            return "";
        }
        if (command.equals("1112")) return errorsFrame();
        if (command.equals("0B0A")) {
            Arrays.fill(errors, false);
            return "";
        }
        if (command.equals("4142")) {
            StringBuilder frame = new StringBuilder();
            for (int i = 0; i < INPUTS; i++) frame.append('*').append(TAGS.charAt(i)).append(inputs[i] ? '1' : '0');
            return frame + "\r";
        }
        if (command.matches("AA0[1-8]")) {                                     // call the car to floor n - 1
            int to = command.charAt(3) - '1';
            String direction = to > floor ? "*t8" : to < floor ? "*t9" : "*t0";
            floor = to;
            reports.add("*p" + to);
            return direction;
        }
        return "";
    }

    /** Short form: eight settings and "m"; long form: eight, "h", seven more and "\r". */
    private String settingsFrame() {
        StringBuilder frame = new StringBuilder();
        for (int i = 0; i < (longSettings ? 15 : 8); i++) {
            frame.append('*').append(TAGS.charAt(i)).append(settings[i]);
            if (i == 7) frame.append(longSettings ? 'h' : 'm');
        }
        return longSettings ? frame + "\r" : frame.toString();
    }

    /** "ec" and all flags clear, or "e" with the flags ("1" an error), each after its tag; "#" ends it. */
    private String errorsFrame() {
        boolean any = false;
        for (boolean error : errors) any |= error;
        StringBuilder frame = new StringBuilder(any ? "e" : "ec");
        for (int i = 0; i < ERRORS; i++) {
            if (i > 0 || !any) frame.append('*');
            frame.append(TAGS.charAt(i)).append(errors[i] ? '1' : '0');
        }
        return frame + "#";
    }

    private static String digits(String pairs) {
        return "" + pairs.charAt(1) + pairs.charAt(3) + pairs.charAt(5) + pairs.charAt(7);
    }

    /** The next frame the panel sends on its own after an answer (the car reaching a called floor), or null. */
    public synchronized byte[] nextReport() {
        String report = reports.poll();
        return report == null ? null : report.getBytes(StandardCharsets.ISO_8859_1);
    }

    public synchronized String code() { return code; }
    public synchronized void setCode(String code) { this.code = code; }

    /** Setting row 0 to 14 as the panel holds it: one digit (row 0 in tens of seconds). */
    public synchronized char setting(int row) { return settings[row]; }
    public synchronized void setSetting(int row, char value) { settings[row] = value; }
    /** Whether the settings read answers in the long form (15 settings) or the short one (8). */
    public synchronized void setLongSettings(boolean longForm) { longSettings = longForm; }

    public synchronized boolean error(int index) { return errors[index]; }
    public synchronized void setError(int index, boolean on) { errors[index] = on; }
    public synchronized void setInput(int index, boolean on) { inputs[index] = on; }

    public synchronized int floor() { return floor; }
    public synchronized void setFloor(int floor) { this.floor = floor; }
}
