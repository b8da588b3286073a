/*
 * Shows one editable row per call in a list and turns each edit into a call frame sent over a
 * socket. Tapping a row's floor, door or direction opens a dialog; its OK stores the choice in the
 * floors, doors or directions array, sets selectedRow, then calls buildHexCode and sendCommand.
 * That order matters because sendCommand reads the callCode and hexCode that buildHexCode leaves
 * in fields. The socket and writer are static, so every instance writes through the same
 * connection, and each tap rebuilds the writer on the current socket before its dialog opens.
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
import android.view.WindowManager;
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

class CallinListAdapter extends ArrayAdapter<String> {
    private final Activity activity;
    /**
     * Static, so the constructor and setSocket both replace the one socket every adapter uses; the
     * click handlers read it to rebuild printWriter.
     */
    static Socket socket;
    String command = "";
    static PrintWriter printWriter;
    // Android allows no network use on the UI thread, so the writes run here, in the order sent.
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * Set by buildHexCode from selectedRow and read by sendCommand; it keeps its last value when
     * selectedRow is above 15.
     */
    String callCode = "";
    /**
     * Two lowercase hex digits holding the packed direction, door and floor byte, written by
     * buildHexCode.
     */
    String hexCode = "";
    private String[] labels;
    private String[] floors;
    String floorBits = "";
    String doorBits = "";
    String directionBits = "";
    String combinedBits = "";
    String hexValue = "";
    /**
     * Scratch values for buildHexCode; doorIndex and directionIndex carry over between calls when
     * a row's text matches none of the known values.
     */
    Integer floorNumber = 0;
    Integer doorIndex = 0;
    Integer directionIndex = 0;
    private String floorInput = "";
    String spareText = "";
    /**
     * Row whose edit is being sent; null until the first OK, and buildHexCode indexes the arrays
     * with it, so it must be set before that call.
     */
    Integer selectedRow;
    /**
     * Shared by all rows and set to -5 when a dialog opens, so an OK with nothing checked leaves
     * the row's door or direction unchanged.
     */
    Integer directionChoice = 0;
    /**
     * Same -5 rule as directionChoice, used by the door dialog; the door Cancel does not reset it.
     */
    Integer doorChoice = 0;

    private String[] doors;
    private String[] directions;

    /**
     * Keeps references to the arrays, not copies, so the dialogs' writes land in the caller's
     * arrays; labels also backs the ArrayAdapter and so fixes the row count, and floors, doors and
     * directions must be at least that long because getView reads them at each position.
     */
    public CallinListAdapter(CallinActivity context, String[] labels,
                             String[] floors, String[] doors, String[] directions, Socket socket) {
        super(context, R.layout.listviewcallin, labels);
        this.activity = context;
        this.labels = labels;
        this.floors = floors;
        this.socket = socket;
        this.doors = doors;
        this.directions = directions;
        this.printWriter = printWriter;
    }

    /**
     * Inflates a new row on every call instead of reusing view, and binds three click listeners
     * that capture this position, so each dialog edits and sends only this row.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.listviewcallin, null, true);

        final TextView labelsText = (TextView) rowView.findViewById(R.id.text1);
        final TextView floorsText = (TextView) rowView.findViewById(R.id.text2);
        final TextView doorsText = (TextView) rowView.findViewById(R.id.text3);
        final TextView directionsText = (TextView) rowView.findViewById(R.id.text4);
        rowView.setClickable(true);

        labelsText.setText(labels[position]);
        floorsText.setText(floors[position]);
        doorsText.setText(doors[position]);
        directionsText.setText(directions[position]);

        floorsText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Recreate the writer on the current socket
                        if (socket != null) {
                            try {
                                // autoFlush covers only println, printf and format, so
                                // sendCommand's print calls flush explicitly.
                                printWriter = new PrintWriter(new BufferedWriter(
                                        new OutputStreamWriter(socket.getOutputStream())), true);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }


                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyThemegri));

                        // Back and outside taps do not close the dialog, so it ends only through
                        // OK or Cancel.
                        builder.setCancelable(false);

                        builder.setTitle("Write floor 1-31");

                        final EditText input = new EditText(activity);
                        input.setInputType(InputType.TYPE_CLASS_NUMBER);
                        builder.setView(input);

                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Forces the soft keyboard up so the number can be typed at once; OK and
                        // Cancel toggle it again to hide it.
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);


                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                floorInput = input.getText().toString();


                                // An empty field counts as floor 0, so OK with nothing typed sends
                                // floor bits 00000.
                                if (floorInput.equals("")) {
                                    floorInput = "0";
                                }
                                // A floor takes five bits, so one above 31 is written as 31. Parsed
                                // as a double, so ten or more digits don't overflow.
                                if (Double.parseDouble(floorInput) > 31) {
                                    floorInput = "31";
                                }
                                // Stored as typed apart from the two replacements above, so "07"
                                // stays "07" here while buildHexCode still parses it as 7.
                                floors[position] = floorInput;

                                LayoutInflater inflater = activity.getLayoutInflater();
                                View rowView = inflater.inflate(R.layout.listviewcallin, null, true);

                                final TextView floorsText = (TextView) rowView.findViewById(R.id.text2);
                                floorsText.setText(floors[position]);


                                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                // Keeps the keyboard hidden for the activity's window after the
                                // dialog closes.
                                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                // Must be set before buildHexCode, which keys callCode and all
                                // three arrays on it.
                                selectedRow = position;

                                buildHexCode();

                                // Redraws the list from floors, so the visible row shows the
                                // stored value.
                                notifyDataSetChanged();

                                // Only queues the frame; the write itself happens later on the
                                // sender thread.
                                sendCommand();

                            }

                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                                dialog.cancel();
                            }
                        });


                        builder.show();

                    }
                });


        doorsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Recreate the writer on the current socket
                if (socket != null) {
                    try {
                        printWriter = new PrintWriter(new BufferedWriter(
                                new OutputStreamWriter(socket.getOutputStream())), true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Item order matters: index 0, 1 and 2 become doorChoice 0, 1 and 2, which the OK
                // maps to A, B and C.
                final CharSequence[] items = {" A ", " B ", " C "};
                final ArrayList<Integer> selectedItemList = new ArrayList<>();
                doorChoice = -5;


                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyThemegri));
                builder.setCancelable(false);
                builder.setSingleChoiceItems(items, -1, null);
                builder.setTitle("Door");
                builder.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {


                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                        // doorChoice follows the item checked last; unchecking changes only
                        // selectedItemList, so checking A, then B, then unchecking B still leaves
                        // B.
                        if (b) {
                            selectedItemList.add(i);

                            if (i == 0) {
                                // A
                                doorChoice = 0;
                            }
                            if (i == 1) {
                                // B
                                doorChoice = 1;
                            }
                            if (i == 2) {
                                // C
                                doorChoice = 2;
                            }


                        } else if (selectedItemList.contains(i)) {
                            selectedItemList.remove(Integer.valueOf(i));
                        }
                    }
                })
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {


                                // With nothing checked, doorChoice is -5 and the row keeps its
                                // door.
                                if (doorChoice == 0) {
                                    // A
                                    doors[position] = "A";
                                }
                                if (doorChoice == 1) {
                                    // B
                                    doors[position] = "B";
                                }
                                if (doorChoice == 2) {
                                    // C
                                    doors[position] = "C";
                                }


                                // Each OK sends the whole row, so a door change resends the row's
                                // current floor and direction too.
                                selectedRow = position;

                                buildHexCode();

                                sendCommand();

                                notifyDataSetChanged();

                            }

                        })

                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only redraws; doors is untouched, so the row keeps its
                                // door.
                                notifyDataSetChanged();


                            }
                        });
                android.app.AlertDialog dialog = builder.create();
                dialog.show();
            }
        });


        directionsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Recreate the writer on the current socket
                if (socket != null) {
                    try {
                        printWriter = new PrintWriter(new BufferedWriter(
                                new OutputStreamWriter(socket.getOutputStream())), true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                // Index 0 maps to Up and 1 to Down, matching the single direction bit buildHexCode
                // writes.
                final CharSequence[] items = {" Up ", " Down "};
                final ArrayList<Integer> selectedItemList = new ArrayList<>();
                directionChoice = -5;


                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyThemegri));
                builder.setCancelable(false);
                builder.setTitle("Direction");
                builder.setSingleChoiceItems(items, -1, null);
                builder.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {


                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                        if (b) {
                            selectedItemList.add(i);

                            if (i == 0) {
                                // Up
                                directionChoice = 0;
                            }
                            if (i == 1) {
                                // Down
                                directionChoice = 1;
                            }


                        } else if (selectedItemList.contains(i)) {
                            selectedItemList.remove(Integer.valueOf(i));
                        }
                    }
                })
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {


                                // With nothing checked, directionChoice is -5, so the OK leaves
                                // the row's direction unchanged.
                                if (directionChoice == 0) {
                                    // Up
                                    directions[position] = "Up";
                                }
                                if (directionChoice == 1) {
                                    // Down
                                    directions[position] = "Down";
                                }


                                selectedRow = position;

                                buildHexCode();
                                sendCommand();

                                notifyDataSetChanged();

                            }

                        })

                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                directionChoice = -5;
                                notifyDataSetChanged();

                            }
                        });
                android.app.AlertDialog dialog = builder.create();
                dialog.show();


            }
        });


        return rowView;

    }


    /**
     * Takes effect at the next tap, when a click handler rebuilds printWriter on this socket.
     */
    public static void setSocket(CallinActivity.ConnectionHolder connectionHolder, Socket socket) {
        CallinListAdapter.socket = socket;
    }

    /**
     * Replaces the shared writer; the next tap overwrites it with a writer on the static socket
     * whenever that socket is non-null.
     */
    public static void setPrintWriter(CallinActivity.ConnectionHolder connectionHolder, PrintWriter printWriter) {
        CallinListAdapter.printWriter = printWriter;
    }

    /**
     * Sends the call frame built from callCode and hexCode, then a fixed second frame, both as
     * hex text rather than raw bytes, on the sender thread. Example: row 0 with hexCode "a5" gives
     * "16100206aa03a00064a51003". When the writer is null or in error nothing is sent, but the
     * trailing pause still runs.
     */
    public void sendCommand() {
        // Once callCode and hexCode hold two characters each, the frame is 16 header characters
        // plus 2, 2 and the 4-character trailer, 24 in all.
        command = "16100206aa03a000" + callCode + hexCode + "1003".trim();
        Log.d("send---->", command);
        // Copied into a local so the queued task sends this frame even if command changes before
        // the task runs.
        final String frame = command;
        sender.execute(() -> {
        // Checked when the task runs on the sender thread, so it uses whatever writer the static
        // field holds then, not when the task was queued.
        if (printWriter != null && !printWriter.checkError()) {
            printWriter.print(frame);

            printWriter.flush();
            // The 1 ms pause between the two frames runs on the sender thread.
            try {
                // 设置延时
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Follows every call frame on the same writer, so each edit produces this pair back to
            // back.
            printWriter.print("16100205aa06a0ffcc1003");

            printWriter.flush();

        }
        });


        // This pause runs on the calling thread, which for the dialog buttons is the UI thread.
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Packs the row's direction, door and floor into one byte written as two hex digits, and picks
     * callCode from the row. It reads floors, doors and directions at selectedRow, so those slots
     * and selectedRow must be set first. Example: Down, door B, floor 5 gives 1 + 01 + 00101 =
     * 10100101 = 0xa5, so hexCode is "a5".
     */
    public void buildHexCode() {
        // Rows 0 to 15 map to 0x64 to 0x73, that is row + 100 in hex; any other row keeps the
        // callCode from the previous call.
        if (selectedRow == 0) {
            callCode = "64";
        }
        if (selectedRow == 1) {
            callCode = "65";
        }
        if (selectedRow == 2) {
            callCode = "66";
        }
        if (selectedRow == 3) {
            callCode = "67";
        }
        if (selectedRow == 4) {
            callCode = "68";
        }
        if (selectedRow == 5) {
            callCode = "69";
        }
        if (selectedRow == 6) {
            callCode = "6A";
        }
        if (selectedRow == 7) {
            callCode = "6B";
        }
        if (selectedRow == 8) {
            callCode = "6C";
        }
        if (selectedRow == 9) {
            callCode = "6D";
        }
        if (selectedRow == 10) {
            callCode = "6E";
        }
        if (selectedRow == 11) {
            callCode = "6F";
        }
        if (selectedRow == 12) {
            callCode = "70";
        }
        if (selectedRow == 13) {
            callCode = "71";
        }
        if (selectedRow == 14) {
            callCode = "72";
        }
        if (selectedRow == 15) {
            callCode = "73";
        }

        // parseInt on the next line accepts leading zeros, so a stored "007" gives floorNumber 7.
        floorBits = floors[selectedRow];
        // The floor dialog turns empty input into "0" and caps the floor at 31 before this runs.
        floorNumber = Integer.parseInt(floorBits);

        // toBinaryString drops leading zeros, e.g. 5 gives "101", hence the padding below.
        floorBits = Integer.toBinaryString(floorNumber);

        // Pads to five bits so every floor 0 to 31 takes exactly five digits. Floors 16 to 31
        // already have five.
        if (floorBits.equals("0")) {
            floorBits = "00000";
        }
        if (floorBits.equals("1")) {
            floorBits = "00001";
        }
        if (floorBits.equals("10")) {
            floorBits = "00010";
        }
        if (floorBits.equals("11")) {
            floorBits = "00011";
        }
        if (floorBits.equals("100")) {
            floorBits = "00100";
        }
        if (floorBits.equals("101")) {
            floorBits = "00101";
        }
        if (floorBits.equals("110")) {
            floorBits = "00110";
        }
        if (floorBits.equals("111")) {
            floorBits = "00111";
        }
        if (floorBits.equals("1000")) {
            floorBits = "01000";
        }

        if (floorBits.equals("1100")) {
            floorBits = "01100";
        }
        if (floorBits.equals("1101")) {
            floorBits = "01101";
        }
        if (floorBits.equals("1110")) {
            floorBits = "01110";
        }
        if (floorBits.equals("1111")) {
            floorBits = "01111";
        }
        if (floorBits.equals("1010")) {
            floorBits = "01010";
        }
        if (floorBits.equals("1001")) {
            floorBits = "01001";
        }
        if (floorBits.equals("1011")) {
            floorBits = "01011";
        }
        // Changes nothing: 16 already has five digits.
        if (floorBits.equals("10000")) {
            floorBits = "10000";
        }


        System.out.println("bit1 to write is " + floorBits);


        // Door text other than A, B or C leaves doorIndex at its value from an earlier call.
        if (doors[selectedRow].equals("A")) {
            doorIndex = 0;
        }
        if (doors[selectedRow].equals("B")) {
            doorIndex = 1;
        }
        if (doors[selectedRow].equals("C")) {
            doorIndex = 2;
        }


        // Pads to two digits; index 2 already gives "10", so A, B and C become 00, 01 and 10.
        doorBits = Integer.toBinaryString(doorIndex);
        if (doorBits.equals("0")) {
            doorBits = "00";
        }
        if (doorBits.equals("1")) {
            doorBits = "01";
        }

        System.out.println("bit2 to write is " + doorBits);

        // Up is 0 and Down is 1; any other text keeps the previous directionIndex.
        if (directions[selectedRow].equals("Up")) {
            directionIndex = 0;
        }
        if (directions[selectedRow].equals("Down")) {
            directionIndex = 1;
        }


        // Always one digit, since directionIndex is only ever 0 or 1.
        directionBits = Integer.toBinaryString(directionIndex);

        System.out.println("bit3to write is " + directionBits);


        // Direction Bit + doorIndex bit + floor number bit , i.e. 1 + 00 + 00001

        combinedBits = directionBits + doorBits + floorBits;

        System.out.println("bitsinolo " + combinedBits);


        // For floors up to 31 this is eight bits, so packedByte is 0 to 255.
        int packedByte = Integer.parseInt(combinedBits, 2);

        // toHexString drops leading zeros, so values below 16 get one added: Up, door A, floor 3
        // gives 00000011 = 3 and hexCode "03".
        if (packedByte < 16) {
            hexValue = "0" + Integer.toHexString(packedByte);
        }
        if (packedByte > 15) {
            hexValue = Integer.toHexString(packedByte);
        }
        // Lowercase, as toHexString returns it, while callCode uses uppercase letters such as
        // "6A".
        hexCode = hexValue;
        System.out.println("hex is " + hexValue);

    }
}
