/*
 * Shows settings rows of three text lines each. For rows at positions 0 to 14, a choice made in a
 * dialog becomes a command frame sent to a controller. Tapping a row's first text opens a dialog
 * of options for that row. On Ok, the last option still checked is mapped to a two-character
 * option code and the position to a row code, and the frame is built as header, address, row code,
 * option code, command and checksum. The frame pieces come from setCodeParts, and the socket,
 * writer and mode come from the static setters, so every instance shares them. With an empty mode
 * the frame goes out over the socket writer, and with mode "internet" it is handed to the
 * activity's server path.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;

class TimerListAdapter2 extends ArrayAdapter<String> {


private final Activity activity;
/**
 * Parallel arrays: labels gives ArrayAdapter its row count, and getView indexes all three by the
 * same position.
 */
private  String[] labels;
private  String[] subLabels;
private  String[] details;
String text="";
/**
 * Shared by all instances. Empty sends over the socket writer, "internet" hands the frame to the
 * activity, and any other value makes sendCommand do nothing.
 */
static String mode="";
/**
 * Set on Ok to "E" plus the position as one hex digit, e.g. position 10 gives "EA". It is a field
 * so that sendCommand's internet branch can read it.
 */
String rowCode="";
/**
 * Position of the row last tapped or confirmed, written both on each tap and on Ok.
 */
Integer selectedRow=0;
/**
 * Two-character code for the chosen option, set on Ok. Each offered option index of each row has a
 * mapping, and the value is kept between dialogs until the next Ok replaces it.
 */
String optionCode="";
Integer pendingIndex=0;
/**
 * Index of the chosen option within the row's list. The Ok handler overwrites it with the last
 * checked index before mapping it to a code.
 */
Integer selectedOption=0;
/**
 * Frame pieces filled by setCodeParts, two characters each after that call. Before it they are
 * empty, so a frame built earlier carries only the row and option codes.
 */
static String address="";
static String command="";
static String checksum="";
static String header="";

/**
 * Set through setSocket. When it is non-null, each Ok builds a fresh auto-flushing writer on its
 * output stream.
 */
static Socket socket;
/**
 * Shared writer read by sendCommand, replaced either by setWriter or by the Ok handler.
 */
static PrintWriter writer;
private String tag="";
static String buffer="";


private final static char[] hexChars =  "0123456789abcdef".toCharArray();




/**
 * The row count comes from labelList. The activity must be a Voicetimersactivity because
 * sendCommand casts it back to call resetAndConnect and the server methods.
 */
public TimerListAdapter2(Voicetimersactivity context,
                        String[] labelList, String[] subLabelList, String[] detailList ) {
    super(context, R.layout.voicelistviewtimers, labelList);
    this.activity = context;
    this.labels = labelList;
    this.subLabels = subLabelList;
    this.details = detailList;
    this.socket = socket;
    this.writer = writer;

}

// Inflates a new row on every call; the convert view is not reused.
@Override
public View getView(final int position, View view, ViewGroup parent) {
    LayoutInflater inflater = activity.getLayoutInflater();

   View convertView = inflater.inflate(R.layout.voicelistviewtimers, null, true);



    TextView labelText = (TextView) convertView.findViewById(R.id.text1);
    TextView subLabelText = (TextView) convertView.findViewById(R.id.text2);
    TextView  detailsText =  (TextView) convertView.findViewById(R.id.text3);

convertView.setClickable(true);


// Each position must exist in all three arrays, or these lines throw
// ArrayIndexOutOfBoundsException.
labelText.setText(labels[position]);
subLabelText.setText(subLabels[position]);
detailsText.setText(details[position]);

// Only the first text line opens the dialog. The listener captures position, which is final so the
// inner listeners can read it.
labelText.setOnClickListener(new View.OnClickListener() {
@Override

    public void onClick(View view) {


    // Positions 0 through 14 open a dialog, and a tap on any other position only updates
    // selectedRow further down.
    if(position==0 ||position==1||position==2||position==3||position==4||position==5||position==6||position==7||position==8||position==9||position==10||position==11||position==12||position==13||position==14) {

        // Position 0 keeps this default list, and each check below replaces it for exactly one
        // position. The Ok handler maps the chosen index to a code, so the order of each list must
        // match that mapping.
        CharSequence[] options = {" 10 sec", " 20 sec", " 30 sec", " 40 sec" };

            if(position==1) {

        options = new CharSequence[]{" 2 sec", " 3 sec", " 4 sec", " 5 sec", " 6 sec", " 7 sec", " 8 sec"};
    }
               if(position==2) {

        options = new CharSequence[]{" 4 sec", " 5 sec", " 6 sec", " 7 sec", " 8 sec", " 9 sec"};
    }
              if(position==3) {

        options = new CharSequence[]{" 2 ", " 3 ", " 4 ", " 5 ", " 6 ", " 7 ", " 8 " };
    }
               if(position==4) {

        options = new CharSequence[]{" BCD ", " DECIMAL "};
    }
               if(position==5) {

        options = new CharSequence[]{" ΑΠΛΟ ", " ΑΥΤΟΜΑΤΟ "};
    }
               if(position==6) {

        options = new CharSequence[]{" ON ", " OFF " };
    }
               if(position==7) {

        options = new CharSequence[]{" Volume 1 ", " Volume 2", " Volume 3 ", " Volume 4 ", " Volume 5 ", " Volume 6 ", " Volume 7 ", " Volume 8", " Volume 9"};
    }
               if(position==8) {

        options = new CharSequence[]{" 0 sec", " 1 sec", " 2 sec", " 3 sec", " 4 sec", " 5 sec"};
    }
               if(position==9) {

        options = new CharSequence[]{" ΑΠΛΕΣ ", " ΑΥΤΟΜΑΤΕΣ "};
    }
               if(position==10) {

        options = new CharSequence[]{" 2 sec", " 3 sec", " 4 sec", " 5 sec", " 6 sec", " 7 sec", " 8 sec", " 9 sec"};
    }
               if(position==11) {

        options = new CharSequence[]{" ΑΝΕΝΕΡΓΟ ", " ΕΝΕΡΓΟ "};
    }
               if(position==12) {

        options = new CharSequence[]{" 3 min", " 6 min", " 9 min", " 12 min", " 15 min", " 18 min", " 21 min", " 24 min", " 27 min"};
    }
               if(position==13) {

        options = new CharSequence[]{" ΙΣΟΓΕΙΟ ", " 1ος  ", " 2ος ", " 3ος " };
    }
               if(position==14) {

        options = new CharSequence[]{ " ON ", " OFF ", " TEST"};
    }

            // Holds the indexes checked in this dialog, in the order they were checked. It is
            // created per tap, so choices never carry over between dialogs, and an index leaves it
            // when unchecked, so each appears at most once.
            final ArrayList<Integer>selectedItemsList=new ArrayList<>();
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MyThemegri));
            // Back presses and outside touches do not dismiss the dialog, so it closes only
            // through Ok or Cancel.
            dialogBuilder.setCancelable(false);
            dialogBuilder.setSingleChoiceItems(options, -1, null);

            // Custom title view. Its default text is replaced for every position from 0 to 14, and
            // only those positions reach this code.
            TextView title = new TextView(activity);
            title.setText("Select control panel");
if(position==0) {
    title.setText("ΧΡ.ΔΙΑΔΡΟΜΗΣ");


    }
            if(position==1) {
                title.setText("ΧΡ.ΛΕΙΤΟΥΡΓΙΑΣ");

            }
            if(position==2) {
                title.setText("ΧΡ.ΦΩΤΙΣΜΟΥ");

            }
            if(position==3) {
                title.setText("ΣΤΑΣΕΙΣ");
            }
            if(position==4) {
                title.setText("DECIMAL/BCD");
            }
            if(position==5) {
                title.setText("ΑΠΛΟ/ΑΥΤΟΜΑΤΟ");
            }
            if(position==6) {
                title.setText("ΑΝΑΓΓ/ΣΦΑΛΜΑΤΩΝ");
            }
            if(position==7) {
                title.setText("ΕΝΤΑΣΗ");
            }
            if(position==8) {
                title.setText("ΧΡΟΝΙΚΟ.ΑΣΤ/ΤΡΙΓ");
            }
            if(position==9) {
                title.setText("ΤΥΠΟΣ ΘΥΡΩΝ");
            }
            if(position==10) {
                title.setText("ΧΡΟΝΙΚΟ ΘΥΡΩΝ");
            }

            if(position==11) {
                title.setText("PARKING");
            }
            if(position==12) {
                title.setText("ΧΡΟΝΙΚΟ PARKING");
            }
            if(position==13) {
                title.setText("ΟΡΟΦΟΣ PARKING");
            }
            if(position==14) {
                title.setText("ΒΑΛΒΙΔΑ Α3");
            }


            // Only this listener records the choice. selectedOption takes the index last checked,
            // and unchecking leaves it unchanged; Ok takes the last index still checked, and with
            // nothing checked it sends nothing.
            dialogBuilder.setMultiChoiceItems(options, null, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    if (isChecked) {
                        selectedItemsList.add(which);
                        if(which==0){

                          selectedOption=0;
                        }
                        if(which==1){

                           selectedOption=1;
                        }
                        if(which==2){

                          selectedOption=2;

                        }
                        if(which==3){

                          selectedOption=3;

                        }
                        if(which==4){

                          selectedOption=4;
                        }
                        if(which==5){

                          selectedOption=5;
                        }
                        if(which==6){

                          selectedOption=6;
                        }
                        if(which==7){

                          selectedOption=7;
                        }
                        if(which==8){

                          selectedOption=8;
                        }
                        if(which==9){

                          selectedOption=9;
                        }
                        if(which==10){

                          selectedOption=10;
                        }
                        if(which==11){

                          selectedOption=11;
                        }
                        if(which==12){

                          selectedOption=12;
                        }
                        if(which==13){

                          selectedOption=13;
                        }
                        if(which==14){

                          selectedOption=14;
                        }
                    } else if (selectedItemsList.contains(which)) {
                        // Removal goes by value through Integer.valueOf, because remove(int) would
                        // instead drop the element at that list position.
                        selectedItemsList.remove(Integer.valueOf(which));
                    }
                    }
            }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // Returning here also leaves selectedRow, rowCode and optionCode as
                            // they were and skips notifyDataSetChanged.
                            if (selectedItemsList.isEmpty()) {
                                return;
                            }
                            // The last element is the most recent check still in place. For
                            // example, checking 1, then 3, then unchecking 3 leaves [1], so option
                            // 1 is used.
                            selectedOption = selectedItemsList.get(selectedItemsList.size() - 1);
                            // Row 0 maps index i to code i+1, so " 30 sec" at index 2 gives "03".
                            if(position==0) {

                                if(selectedOption==0){
                                    optionCode = "01";

                                }
                                if(selectedOption==1){
                                    optionCode = "02";

                                }
                                if(selectedOption==2){
                                    optionCode = "03";

                                }
                                if(selectedOption==3) {
                                    optionCode = "04";
                                }
                            }



                            // Row 1 maps i to i+2, matching the seconds in its labels: " 5 sec" at
                            // index 3 gives "05".
                            if(position==1) {
                                if (selectedOption == 0) {
                                    optionCode = "02";

                                }
                                if (selectedOption == 1) {
                                    optionCode = "03";

                                }
                                if (selectedOption == 2) {
                                    optionCode = "04";

                                }
                                if (selectedOption == 3) {
                                    optionCode = "05";

                                }
                                if (selectedOption == 4) {
                                    optionCode = "06";

                                }
                                if (selectedOption == 5) {
                                    optionCode = "07";

                                }
                                if (selectedOption == 6) {
                                    optionCode = "08";

                                }
                            }

                            // Row 2 maps i to i+4, so " 9 sec" at index 5 gives "09".
                            if(position==2){

                                if (selectedOption == 0) {
                                    optionCode = "04";

                                }
                                if (selectedOption == 1) {
                                    optionCode = "05";

                                }
                                if (selectedOption == 2) {
                                    optionCode = "06";

                                }
                                if (selectedOption == 3) {
                                    optionCode = "07";

                                }
                                if (selectedOption == 4) {
                                    optionCode = "08";

                                }
                                if (selectedOption == 5) {
                                    optionCode = "09";

                                }
                            }

                            // Row 3 also maps i to i+2, so the label " 6 " at index 4 gives "06".
                            if(position==3){
                                if(selectedOption==0){
                                    optionCode = "02";

                                }
                                if(selectedOption==1){
                                    optionCode = "03";

                                }
                                if(selectedOption==2){
                                    optionCode = "04";

                                }
                                if(selectedOption==3){
                                    optionCode = "05";

                                }
                                if(selectedOption==4){
                                    optionCode = "06";

                                }
                                if(selectedOption==5){
                                    optionCode = "07";

                                }
                                if(selectedOption==6){
                                    optionCode = "08";

                                }

                            }

                            // Rows 4, 5 and 6 share an inverted two-way map: index 0 gives "01"
                            // and index 1 gives "00".
                            if(position==4){
                                if(selectedOption==0){
                                    optionCode = "01";

                                }
                                if(selectedOption==1){
                                    optionCode = "00";

                                }
                            }
                            if(position==5){
                                if(selectedOption==0){
                                    optionCode = "01";

                                }
                                if(selectedOption==1){
                                    optionCode = "00";

                                }
                            }
                            if(position==6){
                                if(selectedOption==0){
                                    optionCode = "01";

                                }
                                if(selectedOption==1){
                                    optionCode = "00";

                                }
                            }
                            // Row 7 maps i to i+1, so " Volume 9" at index 8 gives "09".
                            if(position==7){
                                if(selectedOption==0){
                                    optionCode = "01";

                                }
                                if(selectedOption==1){
                                    optionCode = "02";

                                }
                                if(selectedOption==2){
                                    optionCode = "03";

                                }
                                if(selectedOption==3){
                                    optionCode = "04";

                                }
                                if(selectedOption==4){
                                    optionCode = "05";

                                }
                                if(selectedOption==5){
                                    optionCode = "06";

                                }
                                if(selectedOption==6){
                                    optionCode = "07";

                                }
                                if(selectedOption==7){
                                    optionCode = "08";

                                }
                                if(selectedOption==8){
                                    optionCode = "09";

                                }
                            }
                            // Row 8 sends the index itself, matching its 0 to 5 second labels, so
                            // " 3 sec" gives "03".
                            if(position==8){
                                if(selectedOption==0){
                                    optionCode = "00";

                                }
                                if(selectedOption==1){
                                    optionCode = "01";

                                }
                                if(selectedOption==2){
                                    optionCode = "02";

                                }
                                if(selectedOption==3){
                                    optionCode = "03";

                                }
                                if(selectedOption==4){
                                    optionCode = "04";

                                }
                                if(selectedOption==5){
                                    optionCode = "05";

                                }
                            }
                            // Row 9 maps i to i+1, so its second option gives "02".
                            if(position==9){
                                if(selectedOption==0){
                                    optionCode = "01";

                                }
                                if(selectedOption==1){
                                    optionCode = "02";

                                }
                            }
                            // Row 10 maps i to i+1, so its first label " 2 sec" gives "01". Its
                            // list offers indexes 0 to 7.
                            if(position==10){
                                if(selectedOption==0){
                                    optionCode = "01";

                                }
                                if(selectedOption==1){
                                    optionCode = "02";

                                }
                                if(selectedOption==2){
                                    optionCode = "03";

                                }
                                if(selectedOption==3){
                                    optionCode = "04";

                                }
                                if(selectedOption==4){
                                    optionCode = "05";

                                }
                                if(selectedOption==5){
                                    optionCode = "06";

                                }
                                if(selectedOption==6){
                                    optionCode = "07";

                                }
                                if(selectedOption==7){
                                    optionCode = "08";

                                }
                                if(selectedOption==8){
                                    optionCode = "09";

                                }
                            }
                            // Row 11 maps i to i+1, so index 1 gives "02".
                            if(position==11){
                                if(selectedOption==0){
                                    optionCode = "01";

                                }
                                if(selectedOption==1){
                                    optionCode = "02";

                                }
                            }
                            // Row 12 maps i to i+1, so " 9 min" at index 2 gives "03".
                            if(position==12){
                                if(selectedOption==0){
                                    optionCode = "01";

                                }
                                if(selectedOption==1){
                                    optionCode = "02";

                                }
                                if(selectedOption==2){
                                    optionCode = "03";

                                }
                                if(selectedOption==3){
                                    optionCode = "04";

                                }
                                if(selectedOption==4){
                                    optionCode = "05";

                                }
                                if(selectedOption==5){
                                    optionCode = "06";

                                }
                                if(selectedOption==6){
                                    optionCode = "07";

                                }
                                if(selectedOption==7){
                                    optionCode = "08";

                                }
                                if(selectedOption==8){
                                    optionCode = "09";

                                }
                            }
                            // Row 13 maps i to i+1, so the fourth option gives "04".
                            if(position==13){
                                if(selectedOption==0){
                                    optionCode = "01";

                                }
                                if(selectedOption==1){
                                    optionCode = "02";

                                }
                                if(selectedOption==2){
                                    optionCode = "03";

                                }
                                if(selectedOption==3){
                                    optionCode = "04";

                                }

                            }
                            // Row 14 maps i to i+1, so " TEST" at index 2 gives "03".
                            if(position==14){
                                if(selectedOption==0){
                                    optionCode = "01";

                                }
                                if(selectedOption==1){
                                    optionCode = "02";

                                }
                                if(selectedOption==2){
                                    optionCode = "03";

                                }
                            }



                            // Recorded before the send. notifyDataSetChanged makes the list
                            // rebuild its rows, which re-reads the texts from the arrays.
                            selectedRow=position;
                            notifyDataSetChanged();

                            // The row code is "E" followed by the position as one hex digit:
                            // position 11 gives "EB" and position 14 gives "EE".
                            if(position==0){
                                rowCode="E0";


                            }
                            if(position==1){
                                rowCode="E1";

                            }
                            if(position==2){

                                rowCode="E2";

                            }
                            if(position==3){
                                rowCode="E3";

                            }
                            if(position==4){
                                rowCode="E4";

                            }
                            if(position==5){
                                rowCode="E5";

                            }
                            if(position==6){
                                rowCode="E6";

                            }
                            if(position==7){
                                rowCode="E7";

                            }
                            if(position==8){

                                rowCode="E8";
                            }
                            if(position==9){
                                rowCode="E9";

                            }
                            if(position==10){
                                rowCode="EA";

                            }
                            if(position==11){
                                rowCode="EB";

                            }
                            if(position==12){
                                rowCode="EC";

                            }
                            if(position==13){
                                rowCode="ED";

                            }
                            if(position==14){
                                rowCode="EE";

                            }


// When a socket is present, a new auto-flushing writer replaces the shared one, overwriting any
// writer given to setWriter. On IOException the trace is printed and the previous writer stays.
if(socket!=null) {
    try {
        writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
    } catch (IOException e) {
        e.printStackTrace();
    }

}
// The door type row is not sent while a mode is set
if(position!=9 || mode.equals("")) {


    // Example with parts "AABBCCDD" from setCodeParts, position 1 and option index 2: "AA", "BB",
    // "E1", "04", "CC", "DD" give "AABBE104CCDD".
    sendCommand(header + address + rowCode + optionCode + command + checksum);
                           }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // Cancel leaves rowCode and optionCode as they were, though checks
                            // made in the dialog have already updated selectedOption.
                            notifyDataSetChanged();
                        };
                    });

            title.setBackgroundColor(Color.GRAY);
            title.setPadding(10, 10, 10, 10);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.WHITE);
            title.setTextSize(20);
            dialogBuilder.setCustomTitle(title);
            // A new dialog is built and shown on each tap, holding only this tap's position and
            // selection list.
            Dialog dialog=dialogBuilder.create();
            dialog.show();
        }


         // Runs on every tap on the first text, including positions outside 0 to 14, and before
         // the dialog is answered.
         selectedRow = position;


    }
});



    return convertView;
}

/**
 * Sends one frame by one of two routes, chosen by mode. With an empty mode and a usable writer,
 * the frame is printed and flushed, and resetAndConnect runs 170 ms later. With mode "internet"
 * the frame is stored through setMessage, the watchdog starts, then sendToServer runs, and any
 * exception there is printed and swallowed.
 */
public void sendCommand(String command){

// checkError flushes and reports whether the writer has ever failed. Once it returns true it keeps
// doing so, so a failed writer blocks sends until a new one is set.
if(writer!=null&& !writer.checkError() && mode.equals("")){
    writer.print(command);
    writer.flush();

    // The connection is reset 170 ms after flushing. The caller is a dialog button, so this is
    // posted rather than slept on the UI thread.
    new Handler().postDelayed(new Runnable() {
        public void run() {
            ((Voicetimersactivity) activity).resetAndConnect();
        }
    }, 170);
}

if(mode.equals("internet")){
    try {

        // TimerListAdapter2.command names the static field, which the parameter command hides. The
        // frame is rebuilt from the shared fields, so it equals the parameter when called from the
        // Ok handler.
        Voicetimersactivity.setMessage(header + address + rowCode + optionCode + TimerListAdapter2.command + checksum);
        ((Voicetimersactivity) activity).startConnectionWatchdog();
        ((Voicetimersactivity) activity).sendToServer();
    }

    catch(Exception e) {
        e.printStackTrace();
}
}

}

/**
 * Stores the socket for all instances; each later Ok builds a writer on it.
 */
public static void setSocket(Voicetimersactivity.SocketTask holder, Socket newSocket) {
    socket=newSocket;
}

/**
 * Stores the writer that sendCommand uses until a later Ok with a socket set replaces it.
 */
public static void setWriter(Voicetimersactivity.SocketTask holder, PrintWriter newWriter) {
    writer=newWriter;
}

/**
 * Splits the first eight characters into four two-character parts, e.g. "AABBCCDD" gives header
 * "AA", address "BB", command "CC" and checksum "DD". Fewer than eight characters throws
 * StringIndexOutOfBoundsException, and anything past the eighth is ignored.
 */
public static void setCodeParts(String currentText) {
header=currentText.substring(0, 2);
address=currentText.substring(2, 4);
command=currentText.substring(4, 6);
checksum=currentText.substring(6, 8);
}

/**
 * Empty selects the socket route in sendCommand, "internet" the server route, and any other value
 * disables sending. Any non-empty value also stops row 9 from calling sendCommand.
 */
public static void setMode(String newMode) {
mode=newMode;
}

}
