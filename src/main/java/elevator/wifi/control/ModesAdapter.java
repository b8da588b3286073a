/*
 * Shows a list of settings, one row per index, and turns a tap on a row's title into a dialog
 * whose answer is written as text over a socket. Rows 6–11 and 22–24 ask for a number, cap it and
 * encode it as hex; rows 0–5, 12–21 and 25 offer a fixed list of options. Each handler updates the
 * row's shown text in values, puts a two-letter opcode and a hex value into the shared fields
 * opcode and hexValue, and then calls sendCommand. sendCommand builds a frame from those two
 * fields and queues it on one background thread, so frames go out in the order they were sent. The
 * socket and writer are static, so every instance shares them, and the constructor, getView,
 * setSocket and setWriter can each replace them.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The position passed to getView selects both the dialog and the opcode. The index sets are fixed
 * in the code, so the order of the titles array must match them. Positions 0–25 each get exactly
 * one click handler, and any higher position gets none.
 */
class ModesAdapter extends ArrayAdapter<String> {
    /**
     * Source of the layout inflater and the theme context for dialogs.
     */
    private final Activity activity;
    /**
     * Row labels, read by position in getView.
     */
    private String[] titles;
    /**
     * Shown value of each row. This is the array passed to the constructor, not a copy, so the
     * dialogs' writes into it are also seen by whoever passed it in.
     */
    private String[] values;
    /**
     * Last frame built by sendCommand; it is rebuilt from opcode and hexValue on every call.
     */
    String command = "" ;
    /**
     * Two hex digits naming the setting. Every dialog sets it just before calling sendCommand, so
     * it is only meaningful at that moment.
     */
    String opcode = "";
    /**
     * Value part of the frame. Choice rows set it as a two-digit string and timer rows set it from
     * the number entered.
     */
    String hexValue = "";
    String text = "";
    /**
     * Static, so one writer serves all instances. getView and setWriter both assign it, and the
     * last assignment is the one sendCommand uses.
     */
    static PrintWriter writer;
    /**
     * Static and shared. The constructor and setSocket overwrite it, and getView only reads it to
     * build the writer.
     */
    static Socket socket ;
    // Android allows no network use on the UI thread, so the writes run here, in the order sent.
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * Shared by all dialogs of this adapter and set to -5 (no option) when a choice dialog opens,
     * so pressing Ok without touching the list sends nothing.
     */
    Integer selectedOption = 0;
    /**
     * Raw text from the timer dialog, replaced by "0" when empty or by the cap when over it, and
     * then stored in values.
     */
    private String inputText= "";

    /**
     * Creates the adapter.
     *
     * @param activity
     * Owning activity
     * @param titles
     * Array of titles
     * @param values
     * Array of values
     * @param socket
     * Communication socket
     */
    public ModesAdapter(ModesActivity activity, String[] titles, String[] values, Socket socket) {
        // The super call hands titles to ArrayAdapter, so the row count comes from titles. values
        // must therefore be at least as long as titles, or the lookup by position fails.
        super(activity, R.layout.listviewmodes, titles);
        this.activity = activity;
        this.titles = titles;
        this.values = values;
        // Assigned to the static field, so creating a second adapter changes the socket that every
        // earlier instance uses.
        ModesAdapter.socket = socket;
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row view is inflated on each call and the recycled view argument is ignored, so
        // every row gets fresh views and fresh listeners.
        View rowView = inflater.inflate(R.layout.listviewmodes, null, true);
        TextView titleText = (TextView) rowView.findViewById(R.id.text1);
        TextView valueText = (TextView) rowView.findViewById(R.id.text2);

        // The listeners below are attached to titleText, not to rowView, so only a tap on the
        // title opens a dialog.
        rowView.setClickable(true);
        valueText.setText(values[position]);
        titleText.setText(titles[position]);

        // Only when a socket is present is a new writer built. If getOutputStream throws, the
        // previous static writer stays in place, and it may be null.
        if (socket != null)
        { try {
            // Autoflush is on, but it applies only to println, printf and format. sendCommand uses
            // print, so it flushes by hand.
            writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        }

        // Numeric rows. Position 11 is in this set too but has its own cap and its own two-byte
        // encoding further down.
        if ( position == 6 || position == 7 || position ==8 || position ==9 || position ==10 || position ==11 || position ==22 || position ==23 || position ==24 )
            titleText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { //open dialog for writing a timer
                    // The dialog is not cancelable, so it closes only through OK or Cancel, and
                    // each of those toggles the soft keyboard again.
                    AlertDialog.Builder builder = new AlertDialog.Builder( new ContextThemeWrapper(activity, R.style.MyThemegri));
                    builder.setCancelable(false);

                    // Row 11 gets a wider range and is the only timer row with a cap other than 31.
                    if ( position == 6 || position == 7 || position ==8 || position ==9 || position ==10 || position == 22 || position ==23 || position ==24 )
                        builder.setTitle("Write timer 1-31");

                    // Only row 11 gets this title. The two title checks do not overlap, so each
                    // timer row gets exactly one title.
                    if ( position == 11 )
                        builder.setTitle("Write timer 1-65000");

                    final EditText input = new EditText(activity);
                    // Number input keeps the text to digits, which lets Double.parseDouble below
                    // accept it. An empty field is handled separately.
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    builder.setView(input);
                    // The keyboard is forced open when the dialog opens. The OK and Cancel
                    // handlers each call toggleSoftInput again.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            inputText = input.getText().toString();
                            String timerText = inputText;
                            // An empty field counts as 0. It is stored as "0" and sent as hex "00"
                            // with the row's opcode.
                            if (timerText.equals(""))
                            { inputText = "0";
                                timerText = inputText;
                            }
                            // The row shows the number as typed. If a cap applies below, this is
                            // overwritten with the cap.
                            values [position] = inputText; // this is the decimal value received from dialog
                            // Casting the double to int saturates. For example, "99999999999"
                            // parses to about 1e11, casts to Integer.MAX_VALUE, and then falls to
                            // the cap of 31 or 65000.
                            int timerValue = (int) Double.parseDouble(timerText); // this is the correct user's input (a double, so ten or more digits don't overflow)

                            // Eight timer rows share the cap of 31. For example, 40 becomes 31,
                            // values shows "31", and the hex becomes "1f".
                            if (position == 6 || position == 7 || position ==8 || position ==9 || position ==10 || position ==22 || position ==23 || position ==24 )
                                if (timerValue > 31) { //maximum value is 1F
                                    inputText = "31";
                                    timerText = inputText;
                                    // Parsing the cap string again resets timerValue, so the hex
                                    // encoding below uses the capped number and not the typed one.
                                    timerValue = Integer.parseInt(timerText);
                                    values [position] = inputText;
                                }
                            // Only row 11 is capped at 65000, which still fits in the two bytes
                            // sent below. For example, 70000 becomes 65000 and is shown as
                            // "65000".
                            if (position == 11)
                                if (timerValue > 65000) { //the dialog's maximum, two bytes
                                    inputText = "65000";
                                    timerText = inputText;
                                    timerValue = Integer.parseInt(timerText);
                                    values [position] = inputText;
                                }
                            // Pads to two hex digits, so 9 becomes "09" and 31 becomes "1f".
                            // Integer.toHexString gives lowercase letters, while the opcodes are
                            // uppercase. Row 11's two bytes are set below.
                            if (timerValue < 16)//up to F, pad to two digits
                                hexValue = "0" + Integer.toHexString(timerValue);
                            // For row 11, values above 255 give three or four hex digits here, for
                            // example 300 gives "12c". The row 11 block replaces this before
                            // anything is sent.
                            if (timerValue > 15) //more than F
                                hexValue = Integer.toHexString(timerValue);
                            // Logs the hex for every timer row; for row 11 it shows the value from
                            // before the split into bytes.
                            System.out.println("Hex to write is " + hexValue);


                            // This inflated row is not attached to the list. The list itself is
                            // refreshed by the notifyDataSetChanged call that follows.
                            LayoutInflater inflater = activity.getLayoutInflater();
                            View rowView = inflater.inflate(R.layout.listviewmodes, null, true);
                            TextView valueText = (TextView) rowView.findViewById(R.id.text2);
                            valueText.setText(values[position]);
                            // Makes the ListView call getView again, which reads the updated
                            // values[position] into each row.
                            notifyDataSetChanged();
                            // Toggles the keyboard that was forced open when the dialog was built.
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            // Each timer row maps to one fixed opcode. Row 11 is not in this chain
                            // and gets its opcodes in the block below.
                            if (position == 6)
                                opcode = "4F";
                            if (position == 7)
                                opcode = "4E";
                            if (position == 8)
                                opcode = "53";
                            if (position ==9)
                                opcode = "54";
                            if (position == 10)
                                opcode = "3E";
                            if ( position == 22)
                                opcode = "47";
                            if (position == 23)
                                opcode = "48";
                            if (position == 24)
                                opcode = "49";
                            // Row 11 is written as it is read: the high byte to 50, the low byte to 51.
                            if (position == 11) {
                                // Example: 300 sends opcode 50 with "01" (300 / 256) and then
                                // opcode 51 with "2c" (300 % 256). At the cap of 65000, the bytes
                                // are "fd" and "e8".
                                opcode = "50";
                                hexValue = String.format("%02x", timerValue / 256);
                                // The first sendCommand call captures the high-byte frame into a
                                // local before queuing it. Setting opcode and hexValue again right
                                // after therefore does not change the frame that is already
                                // queued.
                                sendCommand();
                                opcode = "51";
                                hexValue = String.format("%02x", timerValue % 256);
                            }


                            // For row 11 this sends the low byte. For every other timer row it is
                            // the only frame sent, built from the single opcode chosen above.
                            sendCommand();
                        }
                    });
                    // Cancel sends nothing and leaves values[position] unchanged. It only toggles
                    // the keyboard and closes the dialog.
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            dialog.cancel();
                        }
                    });
                    // show() returns at once, so getView and the click handler do not wait for the
                    // user's answer.
                    builder.show();
                }
            });

        // Choice rows. Position 0 has no branch below, so it keeps the default two options.
        if ( position ==0 || position ==1 || position ==2 || position ==3 || position ==4 || position == 5 || position ==12 ||
                position ==13 || position ==14 || position ==15 || position ==16|| position ==17 || position ==18 || position ==19|| position ==20 || position ==21 || position ==25) {
            titleText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) { //open dialog with multichoice
                    // Each option's index in this array is what the OK handler matches on. Option
                    // index n is sent as hex value 0n+1, for example the third option is sent as
                    // "03".
                    CharSequence[] multichoice = {"BY MAIN", "BY INTERNAL"};
                    if (position == 1)
                        multichoice = new CharSequence[]{" FULL COLLECTIVE ", " DOWN COLLECTIVE ", " APB "};
                    if (position == 2)
                        multichoice = new CharSequence[]{" ON MOVE ", " ON CALL ", " ON ZERO "};
                    if (position == 3)
                        multichoice = new CharSequence[]{" ON CHANGE FLOOR ", " AT STATION "};
                    if (position == 4 || position == 20)
                        multichoice = new CharSequence[]{" POSITIVE ", " NEGATIVE "};
                    if (position == 18)
                        multichoice = new CharSequence[]{" DISABLE ", " ENABLE "};
                    // Rows 5, 15, 21 and 25 list ENABLE first, while row 18 lists DISABLE first.
                    // The OK handler follows each row's own order.
                    if (position == 5 || position == 15 || position == 21 || position == 25)
                        multichoice = new CharSequence[]{" ENABLE ", " DISABLE "};
                    if (position == 12)
                        multichoice = new CharSequence[]{" NEXT FLOOR ", " TO TARGET "};
                    if (position == 13)
                        multichoice = new CharSequence[]{" STOP ", " INIT "};
                    if (position == 14)
                        multichoice = new CharSequence[]{" STOP ", " INIT ", " CONTINUE "};
                    // This is the longest list, with six options. That is why the check handler
                    // below maps indexes up to 5.
                    if (position == 16)
                        multichoice = new CharSequence[]{" BUCHER ", " IV VALVES ", " ||| VALVES ", " VVVF ", " || SPEED ", " | SPEED "};
                    if (position == 17)
                        multichoice = new CharSequence[]{" POSITION 3 ", " POSITION 5 "};
                    if (position == 19)
                        multichoice = new CharSequence[]{" AUTO CLOSED ", " AUTO OPEN ", " SEMI AUTO "};
                    // Holds the checked indexes as boxed Integers. remove is given an Integer so
                    // that it removes the element rather than the item at that index.
                    final ArrayList selectedItems = new ArrayList();
                    // selectedOption is a field shared by all dialogs, so it is reset each time a
                    // dialog opens. Pressing Ok without checking anything then matches no branch
                    // and sends nothing.
                    selectedOption = -5; // no option selected yet

                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyThemegri));
                    builder.setCancelable(false);
                    // Set the dialog title
                    builder.setTitle("Modes");
                    // Specify the list array, the items to be selected by default (null for none),
                    // and the listener through which to receive callbacks when items are selected
                    builder.setSingleChoiceItems(multichoice, -1, null);
                    // setMultiChoiceItems is called after setSingleChoiceItems, so the dialog
                    // shows check boxes with nothing checked at first.
                    builder.setMultiChoiceItems(multichoice, null,
                            new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which,
                                                    boolean isChecked) {
                                    // Several boxes can be checked at once, but selectedOption
                                    // keeps only the most recently checked index. For example,
                                    // checking 0 and then 2 leaves 2, so only the frame for option
                                    // 2 is sent.
                                    if (isChecked) {
                                        // If the user checked the item, add it to the selected items
                                        selectedItems.add(which);
                                        // which is the index into multichoice, from 0 to 5, so
                                        // each branch copies it unchanged into selectedOption.
                                        if (which == 0)
                                            selectedOption = 0;
                                        if (which == 1)
                                            selectedOption = 1;
                                        if (which == 2)
                                            selectedOption = 2;
                                        if (which == 3)
                                            selectedOption = 3;
                                        if (which == 4)
                                            selectedOption = 4;
                                        if (which == 5)
                                            selectedOption = 5;

                                    } else if (selectedItems.contains(which)) {
                                        // Else, if the item is already in the array, remove it
                                        selectedItems.remove(Integer.valueOf(which));
                                        // Unchecking any box clears the choice, even if another
                                        // box is still checked. With 0 and 2 checked, unchecking 0
                                        // sends nothing on Ok.
                                        selectedOption = -5; // no option selected

                                    }
                                }
                            })
                            // Set the action buttons
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    // Each branch pairs one position with one option index. At
                                    // most one branch matches, so Ok sends at most one frame. The
                                    // shown text is the option label without padding, and some
                                    // labels are shortened, such as "INTERNAL" here.
                                    if (selectedOption == 0 && position == 0)//by main
                                    { opcode = "3C";
                                        hexValue = "01";
                                        values[position] = "BY MAIN";
                                        sendCommand();
                                    }
                                    if (selectedOption == 1 && position == 0) //by internal
                                    { opcode = "3C";
                                        hexValue = "02";
                                        values[position] = "INTERNAL";
                                        sendCommand();
                                    }

                                    if (selectedOption == 0 && position == 1) //full collective
                                    { opcode = "4C";
                                        hexValue = "01";
                                        values[position] = "FULL COLLECTIVE";
                                        sendCommand();
                                    }

                                    if (selectedOption == 1 && position == 1) //down collective
                                    { opcode = "4C";
                                        hexValue = "02";
                                        values[position] = "DOWN COLLECTIVE";
                                        sendCommand();
                                    }

                                    if (selectedOption == 2 && position == 1) //apb
                                    { opcode = "4C";
                                        hexValue = "03";
                                        values[position] = "APB";
                                        sendCommand();
                                    }

                                    if (selectedOption == 0 && position == 2) // on move
                                    { opcode = "4A";
                                        hexValue = "01";
                                        values[position] = "ON MOVE";
                                        sendCommand();
                                    }


                                    if (selectedOption == 1 && position == 2) // on call
                                    { opcode = "4A";
                                        hexValue = "02";
                                        values[position] = "ON CALL";
                                        sendCommand();
                                    }

                                    if (selectedOption == 2 && position == 2) // on zero
                                    { opcode = "4A";
                                        hexValue = "03";
                                        values[position] = "ON ZERO";
                                        sendCommand();
                                    }

                                    if (selectedOption == 0 && position == 3) // on ch floor
                                    { opcode = "4B";
                                        hexValue = "01";
                                        // The shown text differs from the dialog label " ON CHANGE
                                        // FLOOR ", but the value sent is still "01".
                                        values[position] = "ON CHAN FLOOR";
                                        sendCommand();
                                    }


                                    if (selectedOption == 1 && position == 3) // at station
                                    {
                                        opcode = "4B";
                                        hexValue = "02";
                                        values[position] = "AT STATION";
                                        sendCommand();
                                    }

                                    if (selectedOption == 0 && position == 4)
                                    { opcode = "44";
                                        hexValue = "01";
                                        values[position] = "POSITIVE";
                                        sendCommand();
                                    }

                                    if (selectedOption == 1 && position == 4)
                                    { opcode = "44";
                                        hexValue = "02";
                                        values[position] = "NEGATIVE";
                                        sendCommand();
                                    }
                                    // Row 20 has the same options and value bytes as row 4 but
                                    // sends opcode 40 instead of 44.
                                    if (selectedOption == 0 && position == 20)
                                    { opcode = "40";
                                        hexValue = "01";
                                        values[position] = "POSITIVE";
                                        sendCommand();
                                    }

                                    if (selectedOption == 1 && position == 20)
                                    { opcode = "40";
                                        hexValue = "02";
                                        values[position] = "NEGATIVE";
                                        sendCommand();
                                    }

                                    if (selectedOption == 0 && position == 5)
                                    { opcode = "52";
                                        hexValue = "01";
                                        values[position] = "ENABLE";
                                        sendCommand();
                                    }

                                    if (selectedOption == 1 && position == 5)
                                    { opcode = "52";
                                        hexValue = "02";
                                        values[position] = "DISABLE";
                                        sendCommand();
                                    }

                                    if (selectedOption == 0 && position == 15)
                                    { opcode = "4D";
                                        hexValue = "01";
                                        values[position] = "ENABLE";
                                        sendCommand();
                                    }

                                    if (selectedOption == 1 && position == 15)
                                    { opcode = "4D";
                                        hexValue = "02";
                                        values[position] = "DISABLE";
                                        sendCommand();
                                    }

                                    // Row 18 is in reverse order: option 0 is DISABLE and sends
                                    // "01", and option 1 is ENABLE and sends "02".
                                    if (selectedOption == 0 && position == 18)
                                    { opcode = "55";
                                        hexValue = "01";
                                        values[position] = "DISABLE";
                                        sendCommand();
                                    }

                                    if (selectedOption == 1 && position == 18)
                                    { opcode = "55";
                                        hexValue = "02";
                                        values[position] = "ENABLE";
                                        sendCommand();
                                    }

                                    if (selectedOption == 0 && position == 21)
                                    { opcode = "46";
                                        hexValue = "01";
                                        values[position] = "ENABLE";
                                        sendCommand();
                                    }

                                    if (selectedOption == 1 && position == 21)
                                    { opcode = "46";
                                        hexValue = "02";
                                        values[position] = "DISABLE";
                                        sendCommand();
                                    }

                                    if (selectedOption == 0 && position == 25)
                                    { opcode = "56";
                                        hexValue = "01";
                                        values[position] = "ENABLE";
                                        sendCommand();
                                    }

                                    if (selectedOption == 1 && position == 25)
                                    { opcode = "56";
                                        hexValue = "02";
                                        values[position] = "DISABLE";
                                        sendCommand();
                                    }

                                    if (selectedOption == 0 && position == 12)
                                    { opcode = "41";
                                        hexValue = "01";
                                        values[position] = "NEXT FLOOR";
                                        sendCommand();
                                    }

                                    if (selectedOption == 1 && position == 12)
                                    { opcode = "41";
                                        hexValue = "02";
                                        values[position] = "TO TARGET";
                                        sendCommand();
                                    }

                                    if (selectedOption == 0 && position == 13)
                                    { opcode = "42";
                                        hexValue = "01";
                                        values[position] = "STOP";
                                        sendCommand();
                                    }

                                    if (selectedOption == 1 && position == 13)
                                    { opcode = "42";
                                        hexValue = "02";
                                        values[position] = "INIT";
                                        sendCommand();
                                    }

                                    if (selectedOption == 0 && position == 14)
                                    { opcode = "43";
                                        hexValue = "01";
                                        values[position] = "STOP";
                                        sendCommand();
                                    }

                                    if (selectedOption == 1 && position == 14)
                                    { opcode = "43";
                                        hexValue = "02";
                                        values[position] = "INIT";
                                        sendCommand();
                                    }

                                    if (selectedOption == 2 && position == 14)
                                    { opcode = "43";
                                        hexValue = "03";
                                        values[position] = "CONTINUE";
                                        sendCommand();
                                    }

                                    // Row 16 uses all six indexes and sends values "01" to "06" in
                                    // the order of its option array.
                                    if (selectedOption == 0 && position == 16)
                                    { opcode = "3D";
                                        hexValue = "01";
                                        values[position] = "BUCHER";
                                        sendCommand();
                                    }

                                    if (selectedOption == 1 && position == 16)
                                    { opcode = "3D";
                                        hexValue = "02";
                                        values[position] = "IV VALVES";
                                        sendCommand();
                                    }

                                    if (selectedOption == 2 && position == 16)
                                    { opcode = "3D";
                                        hexValue = "03";
                                        values[position] = "||| VALVES";
                                        sendCommand();
                                    }

                                    if (selectedOption == 3 && position == 16)
                                    { opcode = "3D";
                                        hexValue = "04";
                                        values[position] = "VVVF";
                                        sendCommand();
                                    }

                                    if (selectedOption == 4 && position == 16)
                                    { opcode = "3D";
                                        hexValue = "05";
                                        values[position] = "|| SPEED";
                                        sendCommand();
                                    }

                                    if (selectedOption == 5 && position == 16)
                                    { opcode = "3D";
                                        hexValue = "06";
                                        values[position] = "| SPEED";
                                        sendCommand();
                                    }

                                    if (selectedOption == 0 && position == 17)
                                    { opcode = "45";
                                        hexValue = "01";
                                        values[position] = "POSITION 3";
                                        sendCommand();
                                    }

                                    if (selectedOption == 1 && position == 17)
                                    { opcode = "45";
                                        hexValue = "02";
                                        values[position] = "POSITION 5";
                                        sendCommand();
                                    }

                                    if (selectedOption == 0 && position == 19) // auto closed
                                    { opcode = "3F";
                                        hexValue = "01";
                                        values[position] = "AUTO CLOSED";
                                        sendCommand();
                                    }

                                    if (selectedOption == 1 && position == 19) // auto open
                                    { opcode = "3F";
                                        hexValue = "02";
                                        values[position] = "AUTO OPEN";
                                        sendCommand();
                                    }

                                    if (selectedOption == 2 && position == 19) // semi auto
                                    { opcode = "3F";
                                        hexValue = "03";
                                        values[position] = "SEMI AUTO";
                                        sendCommand();
                                    }
                                    // Runs even when no branch matched, so the list is redrawn
                                    // whether or not a frame was queued.
                                    notifyDataSetChanged();

                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancel sends nothing and only redraws the list.
                                    // selectedOption is reset the next time any choice dialog
                                    // opens.
                                    notifyDataSetChanged();
                                }
                            });
                    // create() is needed here because the builder chain above returns a builder.
                    // show() then displays the dialog without blocking.
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }
        // Returns the new row, whose click handler captured this position.
        return rowView;
    }


    /**
     * Sends the frame for the current opcode and hexValue on the sender thread, then waits 1 ms
     * whether or not anything was written.
     */
    public void sendCommand()
    { command= "16100206aa03a000" + opcode + hexValue + "1003";
        // The string is built only from fixed hex literals and the two fields, so trim leaves it
        // as it is unless opcode or hexValue carries spaces.
        command = command.trim();
        //Send a command on configuration screen
        Log.d("send---->", command);
        // Copies the frame into a final local, so the task below sends the frame as it is now. A
        // later call that changes opcode or hexValue, as row 11 does, cannot alter a frame that is
        // already queued.
        final String frame = command;
        // The single-thread executor runs tasks one at a time in submission order. For example,
        // row 11's high-byte frame is always written before its low-byte frame.
        sender.execute(() -> {
        // If there is no writer, or the stream has already reported an error, the frame is dropped
        // without notice, and neither the caller nor the list is told.
        if (writer != null && writer.checkError() != true)

        {


            // Example: row 6 with 9 gives the frame "16100206aa03a0004F091003", where the part
            // after the fixed prefix is the opcode, then the value, then "1003".
            writer.print(frame);
            writer.flush();
            try {
                // Waits 1 ms on the sender thread between the frame and the fixed string that
                // follows it.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // After each frame the same fixed string is written, so every sendCommand call puts
            // two writes on the stream.
            writer.print("16100205aa06a0ffcc1003");
            writer.flush();
        }
        });
        // This sleep runs on the calling thread, usually the UI thread, right after queuing. It
        // does not wait for the write, which may not have happened yet.
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the socket.
     *
     * @param connectTask
     * Communication task
     * @param socket
     * Communication socket
     */
    public static void setSocket ( ModesActivity.ConnectTask connectTask , Socket socket )
    { ModesAdapter.socket = socket;
    }

    /**
     * Sets the writer.
     *
     * @param connectTask
     * Communication task
     * @param writer
     * Communication writer
     */
    public static void setWriter ( ModesActivity.ConnectTask connectTask , PrintWriter writer )
    { ModesAdapter.writer = writer;
    }
}
