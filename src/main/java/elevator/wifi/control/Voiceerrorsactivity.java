/*
 * Shows the elevator panel's stored error list and lets the user reread or clear it. It talks to
 * the panel either over a raw TCP socket opened on resume or, when connectionMode is "internet",
 * through an HTTP relay server. Each request is a text command made of the four two-character
 * pairs from setCode around a fixed middle part, and every reply becomes a lowercase hex string
 * held in buf. An 84-character reply is read as fourteen flag bytes, each set flag adding one
 * label to errors, while an 88-character reply beginning "6563" yields the single no-errors row.
 * Progress dialogs and the startPolling watchdog thread limit how long a request waits, and
 * retryCount limits how often the server path asks again.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import network.Endpoints;
import network.HttpPostTask;

public class Voiceerrorsactivity extends Activity {
    ImageButton   deleteButton;

    ListView list_errors;
    private Socket socket;
    private PrintWriter writer;
    /**
     * Static and shared by every instance, set through setConnectionInfo. "" selects the direct
     * socket path and "internet" the server relay; with any other value requestErrors sends
     * nothing.
     */
    static String connectionMode = "";
    static String serialNumber = "";

    String  resetCode="";
    String reply ="";

    /**
     * Counts server retries for the current read. The response callback retries while it is below
     * 3 and the error callback while it is below 2; parseErrors, the watchdog timeout and onResume
     * set it back to 0.
     */
    int retryCount=0;
    /**
     * Hex text of the latest reply, shared by the socket reader, the HTTP callback and
     * parseErrors; each writer sets it just before the decode checks run.
     */
    String buf="";
    String hexChunk="";
 /**
  * Scratch output of toHexPair that setCode reads right after each call, so a character toHexPair
  * does not recognize leaves the previous pair in place.
  */
 static String hex;
 TimerTask timerTask;
    static String code;
    String    command="";

    /**
     * Two-character forms of the four code digits, set by setCode. Every command is digit1+digit2,
     * a four-character middle part, then digit3+digit4, so setCode must run before any request;
     * otherwise string concatenation puts "null" into the command text.
     */
    static String digit1;
    static String digit2;
    static String digit3;
    static String digit4;


    /**
     * Index of the last filled row of errors. Every read sets it to -1 so the first label found
     * lands at errors[0], and the no-errors row is written only while it is still -1.
     */
    Integer errorIndex=0;
    Integer requestFlag=0;
    /**
     * Number of characters of the socket stream already passed to the UI thread by SocketTask.
     */
    int offset =0;
    ImageButton refreshButton;
    ImageButton backButton;
    /**
     * Created with the activity on the main thread, so the Runnables the watchdog posts through it
     * run on the UI thread.
     */
    private Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voiceerrors);
        hideFragments(null);

        // Allows network calls on the main thread, which sendBytes needs because the click and
        // menu handlers write to the socket directly from there.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The adapter receives the numbers and errors arrays themselves, not copies made here;
        // refreshadapter later builds a fresh adapter over the same arrays to redraw.
        ErrorListAdapter adapter = new ErrorListAdapter(this, numbers, errors);
        list_errors=(ListView)findViewById(R.id.listerrors);
        list_errors.setAdapter(adapter);
        refreshButton = (ImageButton)findViewById(R.id.readmenu);
        deleteButton=(ImageButton) findViewById(R.id.deleteerrors);

        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reloadErrors();



            }


        });

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }


        });
        backButton=(ImageButton)findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // CLEAR_TASK together with NEW_TASK drops this screen and everything below it, and
                // starts Voiceserialconsole as the root of a new task.
                Intent myIntent =  new Intent(getApplicationContext(),Voiceserialconsole.class);
                myIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK);
                myIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK ) ;

                startActivity(myIntent);
            }


        });






        // The first read waits 320 ms, by which time onResume has started SocketTask, so the
        // socket field may already be set. If it is still null in local mode, requestErrors only
        // shows the no-device toast.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable() {

            @Override

            public void run() {

                reloadErrors();
            }}
            , 320);






    }
    ProgressDialog dialog = null;
    /**
     * Turns a code of at least four characters into the four pairs used in every command. For
     * example, "1234" gives digit1 "01", digit2 "02", digit3 "03" and digit4 "04", so a read
     * command becomes "010211120304". A shorter code throws StringIndexOutOfBoundsException, and a
     * character outside 0-9 keeps whatever pair hex held before.
     */
    public  static void setCode(String newCode) {
        code = newCode;
        digit1 = String.valueOf(code.charAt(0));
        toHexPair(digit1);
        digit1 = hex;

        digit2 = String.valueOf(code.charAt(1));
        toHexPair(digit2);
        digit2 = hex;

        digit3 = String.valueOf(code.charAt(2));
        toHexPair(digit3);
        digit3 = hex;

        digit4 = String.valueOf(code.charAt(3));
        toHexPair(digit4);
        digit4 = hex;

    }

    protected void onResume() {
        super.onResume();
        // Each resume starts a new reader task, whose socket replaces the one onPause closed and
        // set to null.
        new SocketTask(Endpoints.panelHost(),300 ).execute();

        retryCount=0;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the watchdog ends with the screen
        if (pollingThread != null) {
            pollingThread.interrupt();
        }
    }

    /**
     * Closing the socket also ends SocketTask's blocking read with an IOException. Setting socket
     * to null makes later writes show the no-device toast until the next onResume reconnects.
     */
    protected void onPause() {
        super.onPause();
        resetBuffers();

        if (socket != null) {
            try {
                if(timerTask!=null)
                    timerTask.cancel();

                OutputStream rawOutputStream = socket.getOutputStream();
                DataOutputStream outputStream = new DataOutputStream(rawOutputStream);
                outputStream.close();

                socket.close();
                socket = null;
            } catch (IOException e) {
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.voiceerrorsmenu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Sends the command with middle part "0000" at once, with no dialog and no reread
        // afterward.
        if (id == R.id.delete){
            command=digit1+digit2+"0000"+digit3+digit4;


            try {
                sendBytes(command.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
        if (id == R.id.read){
            // Blanks the first ten rows and redraws before asking, so old labels disappear while
            // the new reply is awaited.
            errors[0]="";
            errors[1]="";
            errors[2]="";
            errors[3]="";
            errors[4]="";
            errors[5]="";
            errors[6]="";
            errors[7]="";
            errors[8]="";
            errors[9]="";


            refreshadapter();


            if ((socket != null)) {
                // The dialog appears only when a socket exists. If it is still showing after 4 s,
                // the handler closes it and asks the user to try again; a decoded reply closes it
                // earlier.
                dialog = ProgressDialog.show(Voiceerrorsactivity.this, "", "Please wait..");
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            Log.d("stop","progress");
                            Toast.makeText(getApplicationContext(),"Please try again", Toast.LENGTH_LONG).show();
                        }
                    }
                }, 4000);


            }


            requestFlag=1;
            resetCode="17";
            errorIndex=-1;


            requestErrors();

            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the read command, middle part "1112", by the path connectionMode selects. The
     * viewserial text is cleared first because SocketTask uses it as the buffer that collects
     * reply bytes, and leftovers would change the next frame's length. The no-device toast appears
     * only when there is no socket and the mode is local; in internet mode a missing socket does
     * not matter.
     */
    public void  requestErrors(){

        TextView viewSerial = (TextView) findViewById(R.id.viewserial);
        viewSerial.setText("");
        if ((socket == null) && (connectionMode.equals(""))) {
            Toast.makeText(getApplicationContext(), "ΔΕΝ ΒΡΕΘΗΚΕ ΣΥΣΚΕΥΗ", Toast.LENGTH_SHORT).show();
        } else
        {requestFlag=1;
            command=digit1+digit2+"1112"+digit3+digit4;
            if (connectionMode.equals("")) {
                try {
                    sendBytes(command.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connectionMode.equals("internet")) {
                try {
                    // startPolling runs before the post so the waiting dialog and the watchdog
                    // cover the whole round trip.
                    startPolling();
                    postToServer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }


    public void sendBytes(byte[] data) throws IOException {
        writeBytes(data, 0, data.length);
    }


    /**
     * With no socket, only a toast appears and nothing is thrown. Otherwise the command text is
     * written once in the platform default encoding, which for these digit characters is one byte
     * each, e.g. twelve bytes for "010211120304".
     */
    public void writeBytes(byte[] data, int offset, int count) throws IOException {
        if (socket == null){
            Toast.makeText(getApplicationContext(), "ΔΕΝ ΒΡΕΘΗΚΕ ΣΥΣΚΕΥΗ", Toast.LENGTH_SHORT).show();
        }else{
            // Always sends the current command, not the passed bytes
            OutputStream rawOutputStream = socket.getOutputStream();
            DataOutputStream outputStream = new DataOutputStream(rawOutputStream);
            for (int i =0;i<1;i++){
                outputStream.write(command.getBytes());}
        }
    }


    /**
     * Row labels 1 to 31, matched by position with errors; both arrays have 31 entries.
     */
    final String[] numbers={" 1"," 2"," 3"," 4"," 5"," 6"," 7"," 8"," 9"," 10"," 11"," 12"," 13"," 14"," 15",
            " 16"," 17"," 18"," 19"," 20"," 21"," 22"," 23"," 24"," 25"," 26"," 27"," 28"," 29"," 30",
            " 31"};
    /**
     * Decoded labels, filled from index 0 onward through errorIndex; the list shows what is stored
     * here after refreshadapter.
     */
    public	String[] errors= {" "," "," "," "," "," "," "," "," "," "," "," "," "," "," ", "", " "," "," ",
            " "," "," "," "," "," "," "," "," "," "," "," "};


    /**
     * Builds a new adapter over the same numbers and errors arrays and sets it on the list, so the
     * list redraws with the current labels.
     */
    public void refreshadapter(){
        ErrorListAdapter adapter = new ErrorListAdapter(this, numbers, errors);
        list_errors=(ListView)findViewById(R.id.listerrors);

        list_errors.setAdapter(adapter);
    }
    /**
     * Produces two lowercase hex digits per byte. Negative bytes come out as their unsigned value,
     * so -1 gives "ff", and the result is always twice data.length characters long.
     */
    public static String toHex(byte [] data) {
        StringBuilder sb = new StringBuilder();
        for(int i=0; i< data.length; i++){
            sb.append(String.format("%02x", data[i]));
        }

        return sb.toString();
    }
    /**
     * Maps a single character 0-9 to a zero-padded two-character pair; any other input leaves hex
     * unchanged.
     */
    public static void toHexPair(String digit) {
        if(digit.equals("0"))  hex="00";
        if(digit.equals("1"))  hex="01";
        if(digit.equals("2"))  hex="02";
        if(digit.equals("3"))  hex="03";
        if(digit.equals("4"))  hex="04";
        if(digit.equals("5"))  hex="05";
        if(digit.equals("6"))  hex="06";
        if(digit.equals("7"))  hex="07";
        if(digit.equals("8"))  hex="08";
        if(digit.equals("9"))  hex="09";

    }

    /**
     * Starts a fresh read: it blanks the first ten rows and shows the 4 s dialog only for a local
     * connection that has a socket. It then resets errorIndex to -1 and calls requestErrors; in
     * internet mode the dialog comes from startPolling instead.
     */
    private void reloadErrors() {
        errors[0] = "";
        errors[1] = "";
        errors[2] = "";
        errors[3] = "";
        errors[4] = "";
        errors[5] = "";
        errors[6] = "";
        errors[7] = "";
        errors[8] = "";
        errors[9] = "";


        refreshadapter();
        if (socket != null) {
            if(connectionMode.equals("")) {
                dialog = ProgressDialog.show(Voiceerrorsactivity.this, "", "Please wait..");
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            Log.d("stop", "progress");
                            Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                        }
                    }
                }, 4000);
            }
        }


        requestFlag=1;
        resetCode="17";
        errorIndex=-1;


        requestErrors();
    }
    /**
     * Asks for confirmation, then sends the clear command with middle part "0B0A" by the path
     * connectionMode selects.
     */
    public void showDeleteDialog(){
        new AlertDialog.Builder(this)
                .setTitle("Delete Errors")

                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                        StrictMode.setThreadPolicy(policy);
                        if (connectionMode.equals("")) {

                         command=digit1+digit2+"0B0A"+digit3+digit4;


                        try {
                            sendBytes(command.getBytes());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Waits 630 ms on the UI thread so the panel can handle the clear
                            // before reloadErrors asks for the list again; the screen does not
                            // respond during the wait.
                            Thread.sleep(630);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    reloadErrors();
                }

                if (connectionMode.equals("internet")) {
                    // Makes the watchdog's first sleep 12 s instead of 8 s, giving the clear more
                    // time before the timeout toast.
                    slowPolling=1;
                    command=digit1+digit2+"0B0A"+digit3+digit4;
                    try {
                        startPolling();
                        // Any retry from the callbacks replaces command with the read command, so
                        // the clear is posted once and retries only reread the list.
                        postToServer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                    }})
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }})
                .setIcon(R.drawable.error5)
                .show();
    }

    /**
     * Static, so it can be called without an instance; the values stay for every later instance in
     * the same process.
     */
    static void setConnectionInfo(String mode, String serial) {
        connectionMode = mode;
        serialNumber   = serial;
    }
    /**
     * Posts command and serialNumber as the JSON fields "forsend" and "serialnumberpanel" to the
     * relay's mobiletocontrolpanel path on a new thread, then decodes the reply. Rows are blanked,
     * errorIndex is reset to -1 and buf is emptied first, so onError can tell that no reply
     * arrived because buf is still empty.
     */
    public void postToServer() throws JSONException {

        JSONObject params = new JSONObject();
        params.put("forsend", command);
        params.put("serialnumberpanel", serialNumber);
        errors[0]="";
        errors[1]="";
        errors[2]="";
        errors[3]="";
        errors[4]="";
        errors[5]="";
        errors[6]="";
        errors[7]="";
        errors[8]="";
        errors[9]="";



        refreshadapter();


        requestFlag=1;
        resetCode="17";
        errorIndex=-1;
        buf="";


    HttpPostTask poster = new HttpPostTask();

        new Thread(new Runnable() {
            @Override
            public void run() {
              poster.post(Voiceerrorsactivity.this,
                      Endpoints.serverUrl() + "mobiletocontrolpanel",
                      params,
                        new HttpPostTask.PostCallback() {
                            @Override
                            public void onResponse(String response) {
                                if (!response.equals("")) {
                                    String replyText = response.toString();
                                    // Drops the reply's first eight characters and surrounding
                                    // whitespace; an empty reply skips decoding and leaves buf
                                    // empty.
                                    replyText = replyText.substring(8).trim();
                                    buf = "";
                                    try {
                                        // ISO-8859-1 maps each character 0-255 to one byte, so buf
                                        // gets exactly two hex characters per reply character.
                                        byte[] b = replyText.getBytes("ISO-8859-1");
                                        buf = toHex(b);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    if (replyText.length() > 30) {
                                        requestFlag = 1;
                                        resetCode = "17";
                                        errorIndex = -1;
                                    }
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Fewer than 30 hex characters (15 bytes) counts as no
                                        // usable reply. Up to three retries repost the read
                                        // command, restarting the watchdog and its dialog if one
                                        // is showing.
                                        if (buf.length()<30 && retryCount<3){
                                            try {
                                                retryCount=retryCount+1;
                                                if(dialog!=null) {
                                                    if (dialog.isShowing()) {
                                                        dialog.dismiss();
                                                        pollingThread.interrupt();
                                                        startPolling();
                                                    }
                                                }
                                                command=digit1+digit2+"1112"+digit3+digit4;
                                                postToServer();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Anything over 83 hex characters is decoded after its
                                        // last byte is dropped. For example, 43 bytes give 86
                                        // characters, cut to 84, the flag frame, and 45 bytes give
                                        // 90, cut to 88, the no-errors frame; other lengths reach
                                        // parseErrors but match neither case.
                                        if (buf.length() > 83) {
                                            buf = buf.substring(0, buf.length() - 2);
                                            parseErrors();
                                        }
                                    }
                                });




                            }
                            @Override
                            public void onError() {
                                // Retries at most twice, and only while buf is still empty.
                                if (buf.length() == 0 && retryCount < 2) {
                                    try {
                                        retryCount = retryCount + 1;
                                        if (dialog != null) {
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                                pollingThread.interrupt();
                                                startPolling();
                                            }
                                        }
                                        command = digit1 + digit2 + "1112" + digit3 + digit4;
                                        postToServer();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                  );
            }
        }).start();

    }







    /**
     * Keeps one panel connection open while the screen is active. It reads on a background thread
     * and hands each new chunk to the UI thread, which collects the chunks and decodes complete
     * frames.
     */
    public class SocketTask extends AsyncTask<Void, Void, Void> {
        String dstAddress;
        int dstPort;
        String response = "";

        SocketTask(String addr, int port) {
            dstAddress = addr;
            dstPort = port;

        }

        protected Void readFromSocket(Void... arg0) {

            try {
                if (socket == null) {
                    // Connects to panelHost on port 80; a closed socket is replaced the same way.
                    socket = new Socket(Endpoints.panelHost(), 80);
                    socket.setReuseAddress(true);
                    socket.setKeepAlive(true);
                }
                if (socket.isClosed()) {
                    socket = new Socket(Endpoints.panelHost(), 80);
                    socket.setKeepAlive(true);
                }

                // this task's buffer starts empty, so nothing of it has been passed on yet
                offset = 0;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
                final byte[] buffer = new byte[1024];
                int bytesRead;
                InputStream inputStream = socket.getInputStream();

                writer = new PrintWriter(new BufferedWriter(
                        new OutputStreamWriter(socket.getOutputStream())), true);

                /*
                 * notice: inputStream.read() will block if no data return
                 */
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, bytesRead);
                    Log.i(logTag, "irthan data ..");

                    // Decoding the whole stream and cutting it at offset yields only the new
                    // characters. For example, after reads of 20 and 23 bytes, the second chunk is
                    // characters 20 to 42 and offset becomes 43.
                    response = byteArrayOutputStream.toString("ISO-8859-1").substring(offset);

                    offset = byteArrayOutputStream.toString("ISO-8859-1").length();
                    final byte[] b = response.getBytes("ISO-8859-1");

                    // The viewserial text holds every hex chunk since the last clear, so a frame
                    // split across reads is joined there. buf is that text without its last byte,
                    // e.g. 86 collected hex characters give 84.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {TextView viewSerial = (TextView) findViewById(R.id.viewserial);

                            hexChunk= toHex(b);
                            buf= viewSerial.getText().toString();

                            viewSerial.setText(buf+hexChunk);

                            buf= viewSerial.getText().toString();

                            buf = buf.substring(0, buf.length() - 2);


                            // Uses the same no-errors and flag checks as parseErrors, but this
                            // 88-character branch does not clear viewserial.
                            if (buf.length() == 88 && buf.substring(0, 2).equals("65") && errorIndex == -1&& buf.substring(2, 4).equals("63")) {
                                dialog.dismiss();
                                errorIndex=errorIndex+1;
                                errors[errorIndex]="ΔΕΝ ΒΡΕΘΗΚΑΝ ΣΦΑΛΜΑΤΑ";
                                refreshadapter();
                            }

                            // Only this 84-character branch clears viewserial and hexChunk, so the
                            // next reply starts from an empty buffer. The fourteen flags sit every
                            // sixth hex character from index 4, which is bytes 2, 5, and so on up
                            // to 41 of the frame; each pair equal to "31" adds its label at the
                            // next errorIndex.
                            if (buf.length() == 84 && buf.substring(0, 2).equals("65")) {
                                dialog.dismiss();
                                viewSerial.setText("");
                                hexChunk="";
                                if (buf.substring(4, 6).equals("31")){
                                    errorIndex=errorIndex+1;
                                    errors[errorIndex]="ΕΠΑΦΗ ΣΤΟΠ";
                                    requestFlag=1;

                                }

                                refreshadapter();

                                if(buf.substring(10, 12).equals("31")) {
                                    errorIndex = errorIndex + 1;
                                    errors[errorIndex] = "ΕΠΑΦΗ ΠΟΡΤΑΣ";
                                }

                                if(buf.substring(16, 18).equals("31")) {
                                    errorIndex = errorIndex + 1;
                                    errors[errorIndex] = "ΕΠΑΦΗ ΚΛΕΙΔΑΡΙΑΣ";
                                }
                                if (buf.substring(22, 24).equals("31")) {
                                    errorIndex = errorIndex + 1;
                                    errors[errorIndex] = "ΧΡΟΝΙΚΟ ΔΙΑΔΡΟΜΗΣ";
                                }
                                if(buf.substring(28, 30).equals("31")) {
                                    errorIndex = errorIndex + 1;
                                    errors[errorIndex] = "ΧΡΟΝΙΚΟ ΜΑΓΝΗΤΗ";
                                }
                                if(buf.substring(34, 36).equals("31")) {
                                    errorIndex = errorIndex + 1;
                                    errors[errorIndex] = "ΠΡΟΤΕΡΜΑΤΑ ΑΝΟΙΧΤΑ";
                                }
                                if(buf.substring(40, 42).equals("31")) {
                                    errorIndex = errorIndex + 1;
                                    errors[errorIndex] = "ΠΟΥΡΑΚΙΑ";
                                }
                                if(buf.substring(46, 48).equals("31")) {
                                    errorIndex = errorIndex + 1;
                                    errors[errorIndex] = "ΘΕΡΜΙΚΟ";
                                }
                                if(buf.substring(52, 54).equals("31")) {
                                    errorIndex = errorIndex + 1;
                                    errors[errorIndex] = "ΕΠΑΦΗ ΑΝΩ ΠΡΟΤΕΡΜΑΤΙΚΟΥ";
                                }
                                if(buf.substring(58, 60).equals("31")) {

                                    errorIndex = errorIndex + 1;
                                    errors[errorIndex] = "ΕΠΑΦΗ ΚΑΤΩ ΠΡΟΤΕΡΜΑΤΙΚΟΥ";
                                }
                                if(buf.substring(64, 66).equals("31")) {
                                    errorIndex = errorIndex + 1;
                                    errors[errorIndex] = "ΧΡΟΝΙΚΟ ΑΣΦΑΛΕΙΑΣ";
                                }
                                if(buf.substring(70, 72).equals("31")) {
                                    errorIndex = errorIndex + 1;
                                    errors[errorIndex] = "ΤΕΡΜΑ ΔΙΑΔΡΟΜΗΣ";
                                }
                                if(buf.substring(76, 78).equals("31")) {
                                    errorIndex = errorIndex + 1;
                                    errors[errorIndex] = "ΧΡ.ΔΙΟΡΘΩΣΗΣ";
                                }
                                if(buf.substring(82, 84).equals("31")) {

                                    errorIndex = errorIndex + 1;
                                    errors[errorIndex] = "ΖΩΝΗ ΔΙΟΡΘΩΣΗΣ";
                                }

                            }


                        }
                    });
                }

            } catch (UnknownHostException e) {
                e.printStackTrace();
                response = "UnknownHostException: " + e.toString();
            } catch (IOException e) {
                e.printStackTrace();
                response = "IOException: " + e.toString();
            } finally {
                // Runs on every exit from the read loop, so after a failure no reading happens
                // until the next onResume starts a new SocketTask.
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


            return null;
        }

        @Override
        protected Void doInBackground(Void... params) {


            return readFromSocket(params);
        }

    }

    public void hideFragments(View view) {
    }



    /**
     * Log tag for SocketTask's read messages; it takes SerialConsoleActivity's simple name, so
     * those lines appear under that name.
     */
    private final String logTag = SerialConsoleActivity.class.getSimpleName();
    /**
     * Decodes buf as filled by the HTTP callback. retryCount is set to 0 before the checks, so any
     * reply long enough to get here ends the retries, even one that matches neither frame. An
     * 88-character buffer starting "6563" with no rows yet gives the single no-errors row, and an
     * 84-character buffer starting "65" gives one row per flag pair equal to "31", in frame order.
     * Both branches close the dialog and stop the watchdog.
     */
    public void parseErrors() {
        retryCount=0;
        TextView viewSerial = (TextView) findViewById(R.id.viewserial);

        if (buf.length() == 88 && buf.substring(0, 2).equals("65")&&errorIndex==-1&& buf.substring(2, 4).equals("63")) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    pollingThread.interrupt();
                }
            }   errorIndex=errorIndex+1;
            errors[errorIndex]="ΔΕΝ ΒΡΕΘΗΚΑΝ ΣΦΑΛΜΑΤΑ";
            refreshadapter();
        }

        if (buf.length() == 84 && buf.substring(0, 2).equals("65")) {

            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    Log.d("eftase","ok");
                    pollingThread.interrupt();
                }
            }
            viewSerial.setText("");
            hexChunk="";
            if (buf.substring(4, 6).equals("31")){
                errorIndex=errorIndex+1;
                errors[errorIndex]="ΕΠΑΦΗ ΣΤΟΠ";
                requestFlag=1;

            }

            // The list is redrawn after the first flag; later rows are written into the same
            // errors array that the new adapter holds.
            refreshadapter();

            if(buf.substring(10, 12).equals("31")) {
                errorIndex = errorIndex + 1;
                errors[errorIndex] = "ΕΠΑΦΗ ΠΟΡΤΑΣ";
            }

            if(buf.substring(16, 18).equals("31")) {
                errorIndex = errorIndex + 1;
                errors[errorIndex] = "ΕΠΑΦΗ ΚΛΕΙΔΑΡΙΑΣ";
            }
            if (buf.substring(22, 24).equals("31")) {
                errorIndex = errorIndex + 1;
                errors[errorIndex] = "ΧΡΟΝΙΚΟ ΔΙΑΔΡΟΜΗΣ";
            }
            if(buf.substring(28, 30).equals("31")) {
                errorIndex = errorIndex + 1;
                errors[errorIndex] = "ΧΡΟΝΙΚΟ ΜΑΓΝΗΤΗ";
            }
            if(buf.substring(34, 36).equals("31")) {
                errorIndex = errorIndex + 1;
                errors[errorIndex] = "ΠΡΟΤΕΡΜΑΤΑ ΑΝΟΙΧΤΑ";
            }
            if(buf.substring(40, 42).equals("31")) {
                errorIndex = errorIndex + 1;
                errors[errorIndex] = "ΠΟΥΡΑΚΙΑ";
            }
            if(buf.substring(46, 48).equals("31")) {
                errorIndex = errorIndex + 1;
                errors[errorIndex] = "ΘΕΡΜΙΚΟ";
            }
            if(buf.substring(52, 54).equals("31")) {
                errorIndex = errorIndex + 1;
                errors[errorIndex] = "ΕΠΑΦΗ ΑΝΩ ΠΡΟΤΕΡΜΑΤΙΚΟΥ";
            }
            if(buf.substring(58, 60).equals("31")) {

                errorIndex = errorIndex + 1;
                errors[errorIndex] = "ΕΠΑΦΗ ΚΑΤΩ ΠΡΟΤΕΡΜΑΤΙΚΟΥ";
            }
            if(buf.substring(64, 66).equals("31")) {
                errorIndex = errorIndex + 1;
                errors[errorIndex] = "ΧΡΟΝΙΚΟ ΑΣΦΑΛΕΙΑΣ";
            }
            if(buf.substring(70, 72).equals("31")) {
                errorIndex = errorIndex + 1;
                errors[errorIndex] = "ΤΕΡΜΑ ΔΙΑΔΡΟΜΗΣ";
            }
            if(buf.substring(76, 78).equals("31")) {
                errorIndex = errorIndex + 1;
                errors[errorIndex] = "ΧΡ.ΔΙΟΡΘΩΣΗΣ";
            }
            if(buf.substring(82, 84).equals("31")) {

                errorIndex = errorIndex + 1;
                errors[errorIndex] = "ΖΩΝΗ ΔΙΟΡΘΩΣΗΣ";
            }

        }

    }
    /**
     * Set to 1 by the internet clear; the watchdog then sleeps 12 s once and sets it back to 0.
     */
    int slowPolling =0;

    /**
     * Number of completed watchdog sleeps. Checks posted while it is 0 do nothing, so the timeout
     * can fire only after a full sleep.
     */
    int count = 0;
    /**
     * Only read here; the watchdog loop ends through an interrupt.
     */
    public volatile boolean running = true;

    Thread pollingThread;
    /**
     * Starts the timeout for a server request: the old watchdog is interrupted and its dialog
     * dismissed, a new dialog is shown, and count restarts at 0. Each loop posts a check to the UI
     * thread and then sleeps. The check posted after the first full sleep finds count at 1 and, if
     * the dialog is still up, shows a retry toast, sets retryCount to 0 and stops the thread. The
     * toast therefore comes about 8 s after the request, or 12 s after an internet clear.
     */
    void startPolling() {
        // a watchdog started before ends here, with its dialog, so only the newest one runs
        if (pollingThread != null) {
            pollingThread.interrupt();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = ProgressDialog.show(Voiceerrorsactivity.this, "", "Connecting to power control server \nPlease wait..");
        count = 0;
        pollingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (count > 0) {
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                                        retryCount=0;
                                        dialog.dismiss();
                                        pollingThread.interrupt();
                                        count = 0;
                                    }
                                }
                            }
                        }
                    });
                    try {
                        if (slowPolling==0) {
                            Thread.sleep(8000);
                        }
                        if (slowPolling==1) {
                            Thread.sleep(12000);
                            slowPolling=0;
                        }
                        count++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt during the sleep, or one set before the next sleep starts,
                        // lands here and ends the loop.
                        break;
                    }
                }
            }
        });
        pollingThread.start();
    }

    private void resetBuffers() {
    }


}
