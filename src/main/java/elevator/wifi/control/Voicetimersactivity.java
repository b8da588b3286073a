/*
 * Reads fifteen panel settings and shows them as a list, either over a raw socket to the panel
 * host or by posting to a server when connectionState is "internet". setCode splits a
 * four-character code into two-character pairs, and every read command is those pairs joined
 * around "1002". sendCommand writes that command to the socket, and sendToServer posts it as JSON.
 * Replies are fixed-width runs of '*'-led fields, each holding a marker character and a value
 * character. The shared counters parseStep and slotIndex walk those fields in order and fill
 * parameters, which refreshTimerList puts on screen. Progress dialogs, an 8-second watchdog and a
 * three-attempt retry counter bound how long a read can wait.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.app.ProgressDialog;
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
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import network.Endpoints;
import network.HttpPostTask;

/**
 * One screen instance owns the socket, the dialog and the parse counters, while the code, the
 * connection mode and the command text are static and shared by every instance.
 */
public class Voicetimersactivity extends Activity {

    /**
     * The watchdog from the latest startConnectionWatchdog call. It is interrupted when the screen
     * is destroyed, when a server reply finishes parsing, on each server retry and when it times
     * out by itself.
     */
    Thread              watchdogThread;
    /**
     * Counts the watchdog's 8-second sleeps. The first check is posted before any sleep while this
     * is still 0, so a timeout can fire no sooner than about 8 seconds after start.
     */
    int                 timeoutCount = 0;
    /**
     * Set only in SocketTask, with auto-flush turned on, and handed to TimerListAdapter2 together
     * with the socket.
     */
    private PrintWriter writer;
    /**
     * Built while the activity is constructed on the main thread, so the watchdog's posts through
     * it run on the UI thread, where they can touch the dialog.
     */
    private Handler     uiHandler    = new Handler();

    /**
     * Static, so it outlives any one screen. "" selects direct socket mode and "internet" selects
     * server mode. The button and the delayed start test only these two values, so any other value
     * makes them do nothing.
     */
    static String connectionState = "";
    /**
     * Sent as "serialnumberpanel" in every server post. Only setConnection sets it.
     */
    static String serialNumber;

    private static final char[] hexArray = "0123456789abcdef".toCharArray();

    public static boolean active = false;

    /**
     * How many characters of the socket task's running buffer have already been handed on.
     * onResume sets it back to 0 before it starts a task, which matches the new task's empty
     * buffer.
     */
    int responseOffset         = 0;
    /**
     * Loop condition of the watchdog thread. It is volatile because that thread reads it while
     * another thread may write it.
     */
    public volatile boolean running = true;
    /**
     * Server re-posts since the last good reply. Both callbacks stop retrying at 3. A parsed
     * server reply, onResume and a watchdog timeout each set it back to 0.
     */
    int retryCount = 0;

    // define socket
    private Socket socket;
    // the screen's connection task, none once the screen is left
    private SocketTask socketTask;

    /**
     * Output slot of padDigit, read right after each call. Because it is static and shared, a call
     * with input other than "0" to "9" leaves the previous result in place, and the caller picks
     * up that stale pair.
     */
    static String          paddedDigit;
    /**
     * digit1 to digit4 hold the two-character pairs from setCode. For code "1234" the read command
     * digit1+digit2+"1002"+digit3+digit4 becomes "010210020304".
     */
    static String digit1;
    static String digit2;
    static String digit3;
    static String digit4;

    /**
     * The text that is actually sent. Both transports read it at send time, and each read path
     * rebuilds it from the digit pairs first, so a value left by setMessage is replaced before a
     * read.
     */
    static String commandToSend;
    /**
     * The raw code exactly as it was passed to setCode, before any padding.
     */
    static String lastCode;

    /**
     * Set to "17" at each read start and on each recognised server reply.
     */
    String stateCode;

    ListView list;


    /**
     * The tag takes SerialConsoleActivity's simple name, so socket log lines show under that name.
     */
    private final String  TAG        = SerialConsoleActivity.class.getSimpleName();

    /**
     * The reply being parsed. In socket mode it is the text of the viewserial TextView, which
     * accumulates the chunks. In server mode it is the trimmed slice of the HTTP reply. It is
     * cleared before each send so that old text cannot match a length check.
     */
    String          responseText        = "";
    /**
     * The newest socket chunk, decoded and appended to the viewserial text.
     */
    String          lastChunk = " ";
    /**
     * Value characters taken from each field of the last matching reply. The first eight sit at
     * positions 2, 5, 8 … 23, and the rest at 27, 30 … 45 because the eighth field is one
     * character wider.
     */
    String          firstDigit = "";
    String          secondDigit = "";
    String          thirdDigit = "";
    String          fourthDigit = "";
    String          fifthDigit = "";
    String          sixthDigit = "";
    String          seventhDigit = "";
    String          eighthDigit = "";
    String          ninthDigit = "";
    String          tenthDigit = "";
    String          eleventhDigit = "";
    String          twelfthDigit = "";
    String          thirteenthDigit = "";
    String          fourteenthDigit = "";
    String          fifteenthDigit = "";

    /**
     * Set when the socket text is exactly 25 characters and ends in 'm', and cleared as soon as
     * the short parse starts. It gates the short-form parse in SocketTask.
     */
    int             shortResponseFlag = 0;
    /**
     * Set when the socket text is exactly 47 characters with 'h' at index 24. It gates the
     * long-form parse and is cleared when that parse starts.
     */
    int             longResponseFlag = 0;
    /**
     * Index in parameters that receives the next value. It moves from 0 to 14 in step with
     * parseStep, one slot behind it.
     */
    Integer         slotIndex = 0;
    /**
     * Number of the field expected next, from 1 to 15. The short form ends at 41, which matches no
     * block, so further short replies store nothing new until a read start sets it back to 1.
     */
    Integer         parseStep = 0;
    /**
     * Set to 0 at every read start and on each recognised server reply.
     */
    Integer         pendingCount;


    /**
     * Cancelled in onPause if set.
     */
    TimerTask       refreshTask;
    /**
     * One progress dialog shared by the menu read, resetAndConnect, the watchdog and the parsers.
     * Each path that opens a new one replaces this reference.
     */
    ProgressDialog waitDialog=null;

    /**
     * The fifteen displayed values, one per row, indexed by slotIndex. Slots that show numbers
     * start at "0" and slots that show labels start at "", and the reset code keeps that split.
     */
    String[]           parameters = {"0", "0", "0", "0", "", "", "", "", "0", "", "0", "", "0", "", ""};
    /**
     * Placeholder names that onCreate replaces with the timers_arrayvoice resource before the
     * first adapter is built.
     */
    String[]             timerNames       = {"light timer",
                                         "operation timer",
                                         "find home timer",
                                         "route timer",
                                         "em start timer"};
    /**
     * Per-row suffix shown with each value. It uses the same index as parameters, so both arrays
     * must stay fifteen long.
     */
    String[]           units = {"sec    ", "sec    ", "sec    ", "   ", "   ", "   ", "   ", "   ", "sec   ", "   ", "sec   ", "   ",
                                "min   ", "   ", "   "};

    ImageButton readMenuButton;
    ImageButton backButton;


    /**
     * A single-thread executor, so tasks submitted to it would run one at a time in the order
     * given.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();


	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must provide list, readmenu, back and viewserial, because the methods below
        // look up these ids.
        setContentView(R.layout.voicetimers);

 		// This array must give a name for every row the adapter shows alongside parameters and
 		// units.
 		timerNames=getResources().getStringArray(R.array.timers_arrayvoice);

        TimerListAdapter2 adapter = new TimerListAdapter2(this, timerNames, parameters, units);
        list=(ListView)findViewById(R.id.list);
        list.setAdapter(adapter);

        // permitAll lifts StrictMode's main-thread network checks for this thread. sendCommand
        // writes to the socket straight from click and menu handlers on the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);



        //  Read Settings
        readMenuButton = (ImageButton) findViewById(R.id.readmenu);
        // Manual read. In socket mode it resets the list and sends the command. In server mode it
        // starts a watchdog and posts through the server. resetAndConnect does not change
        // connectionState, so at most one branch runs.
        readMenuButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {


                // resetAndConnect starts a new socket task only when the previous one has
                // finished, then clears every slot and sends the read command.
                if (connectionState.equals("")) {
                    resetAndConnect();
                }

                if (connectionState.equals("internet")) {

                    // The watchdog opens the wait dialog and ends it with a toast if no full reply
                    // arrives in about 8 seconds.
                    startConnectionWatchdog();

                    // Joins the pairs around "1002". With code "1234" this gives "010210020304".
                    commandToSend = digit1 + digit2 + "1002" + digit3 + digit4;

                    // sendToServer throws JSONException only from building the JSON. The post
                    // itself runs on a new thread, so network failures reach onError and never get
                    // here.
                    try {
                        sendToServer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        });

        // Goes back to the console screen. NEW_TASK together with CLEAR_TASK starts it in a fresh
        // task and ends the activities of the current task, this screen among them.
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

                Intent consoleIntent = new Intent(getApplicationContext(), Voiceserialconsole.class);

                consoleIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			    consoleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(consoleIntent);

            }

        });


        // read settings shortly after the screen is shown
        Handler handler = new Handler(Looper.getMainLooper());
        // Runs the same read as the button once, 320 ms after start. It is posted to the main
        // looper, so it runs after onResume has started the socket task. If that task has not
        // opened its socket yet, sendBytes only shows a toast.
        handler.postDelayed(new Runnable() {

            public void run() {

                if (connectionState.equals("")) {
                    resetAndConnect();
                }

                if (connectionState.equals("internet")) {

                    startConnectionWatchdog();

                    // The command is rebuilt here rather than taken from commandToSend, because
                    // setMessage may have left other text in that static field.
                    commandToSend = digit1 + digit2 + "1002" + digit3 + digit4;

                    try {
                        sendToServer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 320);

    }


    @Override
	protected void onPause() {
        // Dropping the task reference before the close means resetAndConnect, which needs a
        // finished non-null task, starts no new connection until onResume creates one.
        super.onPause();
        socketTask = null;

		// Closing the socket makes the socket task's blocked read throw, which ends its loop. The
		// task's finally block then sees a null field or an already closed socket.
		if (socket != null) {

			try {

                // The timer task is cancelled before the socket goes, so it no longer runs once
                // the socket is closed.
                if (refreshTask != null) {
                    refreshTask.cancel();
                }

				try {
					// Closing the DataOutputStream also closes the socket's stream. The second
					// close of the socket below has no further effect on an already closed socket.
					OutputStream os = socket.getOutputStream();
					DataOutputStream dos = new DataOutputStream(os);
					dos.close();
					socket.close();
				} catch (IOException e) {
				}
				socket.close();
				// Clearing the field makes the next socket task open a new connection instead of
				// reusing this one.
				socket = null;
			} catch (IOException e1) {
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the watchdog ends with the screen
		if (watchdogThread != null) {
			// The interrupt ends the watchdog at its next sleep, or at once if it is sleeping, so
			// it posts no more checks to a screen that is gone.
			watchdogThread.interrupt();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();


		// A new socket task starts with an empty buffer, so the offset into it must start at 0 as
		// well.
		responseOffset = 0;
		// Each return to the screen allows three fresh server retries.
		retryCount = 0;


			try {
				// Dropping any old reference makes the socket task below open its own connection.
				socket = null;
			} catch (Exception e) {
			}

        // update message to write
        TimerListAdapter2   .setCodeParts(digit1 + digit2 + digit3 + digit4);

            // Each resume starts a new background task. It connects to the panel host and keeps
            // reading until the socket closes or fails, and onPause ends it by closing the socket.
            socketTask = new SocketTask(Endpoints.panelHost(), 300);
            socketTask.execute();

	}


	/**
	 * The code must have at least four characters, or charAt throws. Only the first four are used,
	 * and each is padded through padDigit's shared slot.
	 */
	static void setCode(String theCode) {
		lastCode = theCode;
		// Each character becomes a one-character string because padDigit compares whole strings.
		// For '7', padDigit sets paddedDigit to "07".
		digit1 = theCode.charAt(0) + "";
        padDigit(digit1);
        digit1 = paddedDigit;
		digit2 = theCode.charAt(1) + "";
        padDigit(digit2);
        digit2 = paddedDigit;
        digit3 = theCode.charAt(2) + "";
        padDigit(digit3);
        digit3 = paddedDigit;
        digit4 = theCode.charAt(3) + "";
        padDigit(digit4);
        digit4 = paddedDigit;


	}
    /**
     * Sets the transport for every instance. "" selects the socket and "internet" the server, and
     * the serial number goes into server posts.
     */
    static void setConnection(String newConnectionState, String newSerialNumber) {
        connectionState = newConnectionState;
        serialNumber = newSerialNumber;
    }


    /**
     * Only stores the text. The read paths build their own command before sending, so this value
     * is used only if something sends before a read rebuilds it.
     */
    public static void setMessage(final String command) {
        commandToSend = command;
    }


    /**
     * Builds a new adapter over the same three arrays instead of notifying the old one, so every
     * change to parameters appears. It touches views, so callers must be on the UI thread, which
     * the socket parser makes sure of with runOnUiThread.
     */
    public void refreshTimerList() {

        TimerListAdapter2   adapter = new TimerListAdapter2(Voicetimersactivity.this, timerNames, parameters, units);
        list = ((ListView)findViewById(R.id.list));
        list.setAdapter(adapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The menu read clears only the first seven slots. Slots 7 to 14 keep their old values
        // until a long reply overwrites them.
        if (id == R.id.read) {   // READ

            // reset the first seven parameters
            parameters[0] = "0";
            parameters[1] = "0";
            parameters[2] = "0";
            parameters[3] = "0";
            parameters[4] = "";
            parameters[5] = "";
            parameters[6] = "";

            refreshTimerList();
            // Parsing restarts at the first field. sendCommand sets this again, so both orders
            // work.
            parseStep = 1;


            // The dialog appears only when a socket object exists. The delayed check dismisses it
            // with a toast after 6 seconds, unless a parser has already dismissed it on success.
            if (socket != null) {
                waitDialog = ProgressDialog.show(this, "", "Please wait..");

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    public void run() {
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                            Log.d("stop", "progress");
                            Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();

                        }
                    }
                }, 6000);
            }



            // Each read starts from the first slot, matching parseStep 1.
            stateCode = "17";
            slotIndex = 0;

            sendCommand();



            return true;
        }




        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the read command in socket mode only. Clearing viewserial and responseText first
     * matters because the socket parser builds each reply in that view and matches on its exact
     * length.
     */
    public void sendCommand() {


        TextView txtSerial = (TextView) findViewById(R.id.viewserial);
        txtSerial.setText("");

        responseText = "";
        parseStep = 1;
        // Read starts reset this counter to 0, as a recognised server reply also does.
        pendingCount = 0;

        commandToSend = digit1+digit2+"1002"+digit3+digit4;



        // In server mode this method only resets state. The callers post through sendToServer
        // themselves.
        if (connectionState.equals("")) {
            try {
                sendBytes(commandToSend.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Covers the whole array. The three-argument form below does the writing.
     */
    public void sendBytes(byte[] myByteArray) throws IOException {
        sendBytes(myByteArray, 0, myByteArray.length);
    }

    /**
     * With no socket it only shows a toast with a fixed label. Otherwise it writes the bytes of
     * commandToSend once on the calling thread. The DataOutputStream is left open, because closing
     * it would close the socket's stream.
     */
    public void sendBytes(byte[] myByteArray, int start, int len)
            throws IOException {

        if (socket == null) {
            Toast.makeText(getApplicationContext(), "\u0394\u0395\u039d \u0392\u03a1\u0395\u0398\u0397\u039a\u0395 \u03a3\u03a5\u03a3\u039a\u0395\u03a5\u0397", Toast.LENGTH_SHORT).show();
        } else {
            // The policy is applied again here because a thread policy belongs to one thread, and
            // this call may come from a thread other than the one onCreate set.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);


            OutputStream out = socket.getOutputStream();
            DataOutputStream dos = new DataOutputStream(out);


            for (int i = 0; i < 1; i++) {
                dos.write(commandToSend.getBytes());
            }
        }

    }

    // pads a single digit with a leading zero
    public static void padDigit(String theDigit) {


        if (theDigit.equals("0")) {
            paddedDigit = "00";
        }
        if (theDigit.equals("1")) {
            paddedDigit = "01";
        }
        if (theDigit.equals("2")) {
            paddedDigit = "02";
        }
        if (theDigit.equals("3")) {
            paddedDigit = "03";
        }
        if (theDigit.equals("4")) {
            paddedDigit = "04";
        }
        if (theDigit.equals("5")) {
            paddedDigit = "05";
        }
        if (theDigit.equals("6")) {
            paddedDigit = "06";
        }
        if (theDigit.equals("7")) {
            paddedDigit = "07";
        }
        if (theDigit.equals("8")) {
            paddedDigit = "08";
        }
        if (theDigit.equals("9")) {
            paddedDigit = "09";
        }

    }






    public void resetAndConnect() {

        // check first socket: a new connection only while the screen is shown and its last one has ended
        // (an ended task leaves no open socket: it found no panel, or its finally closed the socket)

        if (socketTask != null && socketTask.getStatus() == AsyncTask.Status.FINISHED) {
                socketTask = new SocketTask(Endpoints.panelHost(), 300);
                socketTask.execute();

        }


        // reset all parameters
        parameters[0] = "0";
        // All fifteen slots are cleared, unlike the menu read, so a reply of either length fills a
        // blank list.
        parameters[1] = "0";
        parameters[2] = "0";
        parameters[3] = "0";
        parameters[4] = "";
        parameters[5] = "";
        parameters[6] = "";
        parameters[7] = "";
        parameters[8] = "0";
        parameters[9] = "";
        parameters[10] = "0";

        parameters[11] = "";
        parameters[12] = "0";
        parameters[13] = "";
        parameters[14] = "";

        // The cleared values are shown before the reply arrives, so a failed read leaves an empty
        // list on screen.
        refreshTimerList();
        parseStep = 1;




        // The 6-second dialog is shown only in direct mode with a socket object. Server mode uses
        // the watchdog's dialog instead.
        if (socket != null) {
            if (connectionState.equals("")) {
                waitDialog = ProgressDialog.show(this, "", "Please wait..");

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    public void run() {
                        if (waitDialog.isShowing()) {
                            waitDialog.dismiss();
                            Log.d("stop", "progress");
                            Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                        }
                    }
                }, 6000);


            }
        }


        // Counters restart at the first field and slot, so the next reply is read from the start.
        stateCode = "17";
        slotIndex = 0;

        // The socket task started above opens its connection in the background, so this command
        // goes out over whatever socket exists at this moment.
        sendCommand();



    }


    /**
     * Posts the current command and serial number as JSON, clears the list and returns before any
     * reply. The reply callbacks decide whether to parse it or to post again.
     */
    public void sendToServer() throws JSONException {

        final JSONObject jsonResult = new JSONObject();

        // Callers set commandToSend just before calling, and retries rebuild it, so each post
        // carries the read command.
        jsonResult.put("forsend", commandToSend);
        jsonResult.put("serialnumberpanel", serialNumber);




        // reset all parameters
        parameters[0] = "0";
        parameters[1] = "0";
        parameters[2] = "0";
        parameters[3] = "0";
        parameters[4] = "";
        parameters[5] = "";
        parameters[6] = "";
        parameters[7] = "";
        parameters[8] = "0";
        parameters[9] = "";
        parameters[10] = "0";

        parameters[11] = "";
        parameters[12] = "0";
        parameters[13] = "";
        parameters[14] = "";


        refreshTimerList();

        // Cleared before the post so the empty check in onResponse and the length check in onError
        // work on this reply alone.
        responseText = "";




                    final HttpPostTask poster = new HttpPostTask();




            // The post runs on its own thread. Both callbacks may run off the UI thread, which is
            // why onResponse moves its view work into runOnUiThread.
            Thread thread = new Thread(new Runnable(){
                @Override
                public void run() {

                    poster.post(Voicetimersactivity.this, Endpoints.serverUrl() + "mobiletocontrolpanel", jsonResult, new HttpPostTask.PostCallback() {

                    @Override
                        public void onResponse(String response) {


                        responseText = "";


                        // A 57-character reply keeps characters 8 to 54, which is 47 characters.
                        // After trimming, only a length of 46 is parsed, so exactly one end
                        // character must be whitespace.
                        if (response.length() == 57) {
                            responseText = response.substring(8, 55);
                            responseText = responseText.trim();
                            parseStep = 1;
                            slotIndex = 0;
                            pendingCount = 0;
                            stateCode = "17";
                        }



                        // A 35-character reply keeps characters 8 to 33, which is 26 characters,
                        // and it is parsed only when trimming leaves the 25-character short form.
                        // Any other reply length leaves responseText empty, which leads to a
                        // retry.
                        if (response.length() == 35) {
                            responseText = response.substring(8, 34);
                            responseText = responseText.trim();
                            parseStep = 1;
                            slotIndex = 0;
                            pendingCount = 0;
                            stateCode = "17";
                        }




                        // The check and the parse touch the dialog and the list, so they run on
                        // the UI thread. responseText was set on the callback thread before this
                        // runnable was posted.
                        runOnUiThread(new Runnable() {



                            @Override
                            public void run() {


                                // An unrecognised reply is posted again, at most three times in a
                                // row. The fourth empty reply leaves the dialog to the watchdog's
                                // timeout.
                                if (responseText.equals("") && retryCount < 3) {

                                    try {


                                        retryCount++;


                                            if (waitDialog != null) {
                                                if (waitDialog.isShowing()) {
                                                    waitDialog.dismiss();
                                                    Log.d("eftase", "ok");
                                                    // Restarting the watchdog gives each retry its own
                                                    // full 8-second window and a fresh dialog. A
                                                    // watchdog must already exist, as both callers start
                                                    // one before the first post.
                                                    watchdogThread.interrupt();
                                                    startConnectionWatchdog();
                                                }
                                            }
                                        // The command is rebuilt from the pairs, and this repeated
                                        // call clears the list again before it posts.
                                        commandToSend = digit1+digit2+"1002"+digit3+digit4;
                                        sendToServer();
                                    }
                                     catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                        }

                                // Only the trimmed short (25) and long (46) forms go to the
                                // parser. Other lengths are dropped without any message.
                                if (responseText.length() == 25) {
                                    parseResponse();
                                }


                                if (responseText.length() == 46) {
                                    parseResponse();
                                }

                            }
                        });
                        }

                        @Override
                        public void onError() {

                            // A failed post is retried under the same three-attempt limit.
                            // responseText was cleared before posting, so the length test only
                            // stops the retry if a reply was stored after that.
                            if (responseText.length() < 35 && retryCount <3) {

                                try {


                                    retryCount++;


                                    if (waitDialog != null) {
                                        if (waitDialog.isShowing()) {
                                            waitDialog.dismiss();
                                            watchdogThread.interrupt();
                                            startConnectionWatchdog();
                                        }
                                    }
                                    commandToSend = digit1+digit2+"1002"+digit3+digit4;
                                    sendToServer();
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }



                        }


                    });
                }});

            // The method returns right after this. The list stays cleared until a callback parses
            // a reply.
            thread.start();








    }


    /**
     * Reads server replies of exactly 25 or 46 characters. Each block handles one field and moves
     * parseStep on, and the blocks run in order, so a well-formed reply fills every slot in one
     * call. A field whose marker does not match stops the chain, and the next reply starts again
     * at that field.
     */
    public void parseResponse() {

        // Short form: '*' at positions 0, 3 … 18 and 'm' at 24. Field k has its marker character
        // at 3k-2 and its value at 3k-1, so field 1 reads positions 1 and 2.
        if (responseText.length() == 25) {
            if (responseText.substring(0, 1).equals("*")) {
                if (responseText.substring(3, 4).equals("*")) {
                    if (responseText.substring(6, 7).equals("*")) {
                        if (responseText.substring(9, 10).equals("*")) {
                            if (responseText.substring(12, 13).equals("*")) {
                                if (responseText.substring(15, 16).equals("*")) {
                                    if (responseText.substring(18, 19).equals("*")) {
                                        if (responseText.substring(24, 25).equals("m")) {
                                            if (responseText.length() == 25) {
                                                firstDigit = String.valueOf(responseText.charAt(2));
                                                secondDigit = String.valueOf(responseText.charAt(5));
                                                thirdDigit = String.valueOf(responseText.charAt(8));
                                                fourthDigit = String.valueOf(responseText.charAt(11));
                                                fifthDigit = String.valueOf(responseText.charAt(14));
                                                sixthDigit = String.valueOf(responseText.charAt(17));
                                                seventhDigit = String.valueOf(responseText.charAt(20));
                                            }

                                            // A reply that passes the framing checks resets the
                                            // retry budget, whichever fields match.
                                            retryCount = 0;

                                            // The first value is read as hexadecimal. "A" gives
                                            // 10, and a character that is not hex throws
                                            // NumberFormatException, which nothing here catches.
                                            Integer decimalValue = Integer.parseInt(firstDigit, 16);
                                            // The decimal value first goes into the current slot.
                                            // When parseStep is 1, the block below replaces it
                                            // with the scaled value.
                                            parameters[slotIndex] = decimalValue.toString();


                                            // parameter 1 (light timer)
                                            if (parseStep == 1) {
                                                if (responseText.substring(1, 2).equals("1")) {
                                                    Integer tens;

                                                    // the value is scaled by ten
                                                    tens = decimalValue * 10;


                                                    parameters[slotIndex] = tens.toString();
                                                    TimerListAdapter2 adapter = new TimerListAdapter2(Voicetimersactivity.this, timerNames, parameters, units);
                                                    list = ((ListView) findViewById(R.id.list));
                                                    list.setAdapter(adapter);
                                                    // The slot and the step move on together, so the
                                                    // next block, which runs in the same call, writes to
                                                    // slot 1.
                                                    slotIndex = 1;
                                                    parseStep = 2;
                                                }
                                            }


                                            // parameter 2 (operation timer)
                                            if (parseStep == 2) {
                                                if (responseText.substring(4, 5).equals("2")) {
                                                    // This value is stored as the raw character, with no
                                                    // hex conversion.
                                                    parameters[slotIndex] = String.valueOf(responseText.charAt(5));
                                                    TimerListAdapter2 adapter = new TimerListAdapter2(Voicetimersactivity.this, timerNames, parameters, units);
                                                    list = ((ListView) findViewById(R.id.list));
                                                    list.setAdapter(adapter);
                                                    slotIndex = 2;
                                                    parseStep = 3;
                                                }
                                            }



                                            // parameter 3 (find home timer)
                                            if (parseStep == 3) {
                                                if (String.valueOf(responseText.charAt(7)).equals("3")) {
                                                    parameters[slotIndex] = String.valueOf(responseText.charAt(8));
                                                    TimerListAdapter2 adapter = new TimerListAdapter2(Voicetimersactivity.this, timerNames, parameters, units);
                                                    list = ((ListView) findViewById(R.id.list));
                                                    list.setAdapter(adapter);
                                                    slotIndex = 3;
                                                    parseStep = 4;
                                                }
                                            }






                                            // parameter 4 (route timer)
                                            if (parseStep == 4) {
                                                // The step moves on without a list refresh. The
                                                // refresh at field 8 shows slots 3 to 7.
                                                if (String.valueOf(responseText.charAt(10)).equals("4")) {
                                                    parameters[slotIndex] = String.valueOf(responseText.charAt(11));
                                                    slotIndex = 4;
                                                    parseStep = 5;
                                                }
                                            }




                                            // parameter 5
                                            if (parseStep == 5) {
                                                if (String.valueOf(responseText.charAt(13)).equals("5")) {
                                                    parameters[slotIndex] = String.valueOf(responseText.charAt(14));
                                                    // A value of '1' or '0' becomes one of two fixed
                                                    // labels, and any other character stays as it is.
                                                    if (fifthDigit.equals("1")) {
                                                        parameters[slotIndex] = "BCD";
                                                    }
                                                    if (fifthDigit.equals("0")) {
                                                        parameters[slotIndex] = "\u0394\u0395\u039a\u0391\u0394\u0399\u039a\u039f";
                                                    }
                                                    parseStep = 6;
                                                    slotIndex = 5;
                                                }
                                            }


                                            // parameter 6
                                            if (parseStep == 6) {
                                                if (String.valueOf(responseText.charAt(16)).equals("6")) {
                                                    parameters[slotIndex] = String.valueOf(responseText.charAt(17));

                                                    // As with field 5, '1' and '0' choose between two
                                                    // fixed labels.
                                                    if (sixthDigit.equals("1")) {
                                                        parameters[slotIndex] = "\u0391\u03a0\u039b\u039f";
                                                    }
                                                    if (sixthDigit.equals("0")) {
                                                        parameters[slotIndex] = "\u0391\u03a5\u03a4\u039f\u039c\u0391\u03a4\u039f";
                                                    }
                                                    parseStep = 7;
                                                    slotIndex = 6;
                                                }
                                            }



                                            // parameter 7
                                            if (parseStep == 7) {
                                                if (String.valueOf(responseText.charAt(19)).equals("7")) {
                                                    parameters[slotIndex] = String.valueOf(responseText.charAt(20));

                                                    // '1' gives a fixed label and '0' gives "OFF".
                                                    if (seventhDigit.equals("1")) {
                                                        parameters[slotIndex] = "\u039f\u039d";
                                                    }
                                                    if (seventhDigit.equals("0")) {
                                                        parameters[slotIndex] = "OFF";
                                                    }



                                                    parseStep = 8;
                                                    slotIndex = 7;
                                                }
                                            }



                                            // parameter 8
                                            if (parseStep == 8) {
                                                if (String.valueOf(responseText.charAt(22)).equals("8")) {
                                                    parameters[slotIndex] = String.valueOf(responseText.charAt(23));
                                                    // Step 41 matches no block, so this form ends here,
                                                    // with slot 7 as the last one written.
                                                    parseStep = 41;
                                                    TimerListAdapter2 adapter = new TimerListAdapter2(Voicetimersactivity.this, timerNames, parameters, units);
                                                    list = ((ListView) findViewById(R.id.list));
                                                    list.setAdapter(adapter);

                                                    // The dialog and the watchdog are stopped once the
                                                    // last field is stored, so no timeout toast follows
                                                    // a good read.
                                                    if (waitDialog != null) {
                                                        if (waitDialog.isShowing()) {
                                                            waitDialog.dismiss();
                                                            Log.d("eftase", "ok");
                                                            watchdogThread.interrupt();
                                                        }
                                                    }
                                                }
                                            }



                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }


        // Long form: the eighth field is one character wider, so the '*' separators after position
        // 21 fall at 25, 28, 31 and 34, and field 9's marker is at 26 with its value at 27.
        if (responseText.length() == 46) {
            if (responseText.substring(0, 1).equals("*")) {
                if (responseText.substring(3, 4).equals("*")) {
                    if (responseText.substring(6, 7).equals("*")) {
                        if (responseText.substring(9, 10).equals("*")) {
                            if (responseText.substring(12, 13).equals("*")) {
                                if (responseText.substring(15, 16).equals("*")) {
                                    if (responseText.substring(18, 19).equals("*")) {
                                        if (responseText.substring(21, 22).equals("*")) {
                                            if (responseText.substring(25, 26).equals("*")) {
                                                if (responseText.substring(28, 29).equals("*")) {
                                                    if (responseText.substring(31, 32).equals("*")) {
                                                        if (responseText.substring(34, 35).equals("*")) {
                                                            if (responseText.length() == 46) {
                                                                firstDigit = String.valueOf(responseText.charAt(2));
                                                                secondDigit = String.valueOf(responseText.charAt(5));
                                                                thirdDigit = String.valueOf(responseText.charAt(8));
                                                                fourthDigit = String.valueOf(responseText.charAt(11));
                                                                fifthDigit = String.valueOf(responseText.charAt(14));
                                                                sixthDigit = String.valueOf(responseText.charAt(17));
                                                                seventhDigit = String.valueOf(responseText.charAt(20));
                                                                eighthDigit = String.valueOf(responseText.charAt(23));
                                                                ninthDigit = String.valueOf(responseText.charAt(27));
                                                                tenthDigit = String.valueOf(responseText.charAt(30));
                                                                eleventhDigit = String.valueOf(responseText.charAt(33));
                                                                twelfthDigit = String.valueOf(responseText.charAt(36));
                                                                thirteenthDigit = String.valueOf(responseText.charAt(39));
                                                                fourteenthDigit = String.valueOf(responseText.charAt(42));
                                                                fifteenthDigit = String.valueOf(responseText.charAt(45));
                                                            }




                                                            // Clears the socket-side flag as well, although only
                                                            // the socket parser reads it.
                                                            longResponseFlag = 0;
                                                            retryCount = 0;
                                                            // As in the short form, a value character that is
                                                            // not hex throws here before any slot changes.
                                                            Integer decimalValue = Integer.parseInt(firstDigit, 16);
                                                            parameters[slotIndex] = decimalValue.toString();


                                                            // parameter 1 (light timer)
                                                            if (parseStep == 1) {
                                                                if (responseText.substring(1, 2).equals("1")) {
                                                                    Integer tens;

                                                                    // the value is scaled by ten
                                                                    tens = decimalValue * 10;


                                                                    parameters[slotIndex] = tens.toString();
                                                                    refreshTimerList();
                                                                    slotIndex = 1;
                                                                    parseStep = 2;
                                                                }
                                                            }


                                                            // parameter 2 (operation timer)
                                                            if (parseStep == 2) {
                                                                if (responseText.substring(4, 5).equals("2")) {
                                                                    parameters[slotIndex] = String.valueOf(responseText.charAt(5));
                                                                    refreshTimerList();
                                                                    slotIndex = 2;
                                                                    parseStep = 3;
                                                                }
                                                            }



                                                            // parameter 3 (find home timer)
                                                            if (parseStep == 3) {
                                                                if (String.valueOf(responseText.charAt(7)).equals("3")) {
                                                                    parameters[slotIndex] = String.valueOf(responseText.charAt(8));
                                                                    refreshTimerList();
                                                                    slotIndex = 3;
                                                                    parseStep = 4;
                                                                }
                                                            }






                                                            // parameter 4 (route timer)
                                                            if (parseStep == 4) {
                                                                if (String.valueOf(responseText.charAt(10)).equals("4")) {
                                                                    parameters[slotIndex] = String.valueOf(responseText.charAt(11));
                                                                    slotIndex = 4;
                                                                    parseStep = 5;
                                                                }
                                                            }




                                                            // parameter 5
                                                            if (parseStep == 5) {
                                                                if (String.valueOf(responseText.charAt(13)).equals("5")) {
                                                                    parameters[slotIndex] = String.valueOf(responseText.charAt(14));
                                                                    if (fifthDigit.equals("1")) {
                                                                        parameters[slotIndex] = "BCD";
                                                                    }
                                                                    if (fifthDigit.equals("0")) {
                                                                        parameters[slotIndex] = "\u0394\u0395\u039a\u0391\u0394\u0399\u039a\u039f";
                                                                    }
                                                                    parseStep = 6;
                                                                    slotIndex = 5;
                                                                }
                                                            }


                                                            // parameter 6
                                                            if (parseStep == 6) {
                                                                if (String.valueOf(responseText.charAt(16)).equals("6")) {
                                                                    parameters[slotIndex] = String.valueOf(responseText.charAt(17));

                                                                    if (sixthDigit.equals("1")) {
                                                                        parameters[slotIndex] = "\u0391\u03a0\u039b\u039f";
                                                                    }
                                                                    if (sixthDigit.equals("0")) {
                                                                        parameters[slotIndex] = "\u0391\u03a5\u03a4\u039f\u039c\u0391\u03a4\u039f";
                                                                    }
                                                                    parseStep = 7;
                                                                    slotIndex = 6;
                                                                }
                                                            }



                                                            // parameter 7
                                                            if (parseStep == 7) {
                                                                if (String.valueOf(responseText.charAt(19)).equals("7")) {
                                                                    parameters[slotIndex] = String.valueOf(responseText.charAt(20));

                                                                    if (seventhDigit.equals("1")) {
                                                                        parameters[slotIndex] = "\u039f\u039d";
                                                                    }
                                                                    if (seventhDigit.equals("0")) {
                                                                        parameters[slotIndex] = "OFF";
                                                                    }



                                                                    parseStep = 8;
                                                                    slotIndex = 7;
                                                                }
                                                            }




                                                            // parameter 8
                                                            if (parseStep == 8) {
                                                                if (String.valueOf(responseText.charAt(22)).equals("8")) {
                                                                    parameters[slotIndex] = String.valueOf(responseText.charAt(23));
                                                                    parseStep = 9;
                                                                    slotIndex = 8;
                                                                }
                                                            }


                                                            // parameter 9
                                                            if (parseStep == 9) {
                                                                // Field 9 keeps a value of '0' to '4' as that same
                                                                // digit, and any other character stays raw as well.
                                                                if (String.valueOf(responseText.charAt(26)).equals("9")) {
                                                                    parameters[slotIndex] = String.valueOf(responseText.charAt(27));

                                                                    if (ninthDigit.equals("0")) {
                                                                        parameters[slotIndex] = "0";
                                                                    }
                                                                    if (ninthDigit.equals("1")) {
                                                                        parameters[slotIndex] = "1";
                                                                    }
                                                                    if (ninthDigit.equals("2")) {
                                                                        parameters[slotIndex] = "2";
                                                                    }
                                                                    if (ninthDigit.equals("3")) {
                                                                        parameters[slotIndex] = "3";
                                                                    }
                                                                    if (ninthDigit.equals("4")) {
                                                                        parameters[slotIndex] = "4";
                                                                    }

                                                                    parseStep = 10;
                                                                    slotIndex = 9;
                                                                }
                                                            }


                                                            // parameter 10
                                                            if (parseStep == 10) {
                                                                // Markers from field 10 onward are the letters A to
                                                                // F. 'A' is compared with equals, so a lowercase
                                                                // marker does not match.
                                                                if (String.valueOf(responseText.charAt(29)).equals("A")) {
                                                                    parameters[slotIndex] = String.valueOf(responseText.charAt(30));

                                                                    // Any digit from 1 to 9 gives one fixed label and 0
                                                                    // gives another, so the stored value loses the
                                                                    // number itself.
                                                                    if (tenthDigit.equals("1") || tenthDigit.equals("2") || tenthDigit.equals("3") || tenthDigit.equals("4") || tenthDigit.equals("5") || tenthDigit.equals("6") || tenthDigit.equals("7") || tenthDigit.equals("8") || tenthDigit.equals("9")) {
                                                                        parameters[slotIndex] = "\u0391\u03a5\u03a4\u039f\u039c\u0391\u03a4\u0395\u03a3";
                                                                    }
                                                                    if (tenthDigit.equals("0")) {
                                                                        parameters[slotIndex] = "\u0391\u03a0\u039b\u0395\u03a3";
                                                                    }


                                                                    parseStep = 11;
                                                                    slotIndex = 10;
                                                                }
                                                            }





                                                            // parameter 11
                                                            if (parseStep == 11) {
                                                                if (String.valueOf(responseText.charAt(32)).equals("B")) {
                                                                    // Field 11 is stored raw, with no mapping.
                                                                    parameters[slotIndex] = String.valueOf(responseText.charAt(33));

                                                                    parseStep = 12;
                                                                    slotIndex = 11;
                                                                }
                                                            }






                                                            // parameter 12
                                                            if (parseStep == 12) {
                                                                if (String.valueOf(responseText.charAt(35)).equals("C")) {
                                                                    parameters[slotIndex] = String.valueOf(responseText.charAt(36));

                                                                    // '0' gives one fixed label and '1' to '4' give
                                                                    // another. Other characters stay raw.
                                                                    if (twelfthDigit.equals("0")) {
                                                                        parameters[slotIndex] = "\u0391\u039d\u0395\u039d\u0395\u03a1\u0393\u039f";
                                                                    }
                                                                    if (twelfthDigit.equals("1") || twelfthDigit.equals("2") || twelfthDigit.equals("3") || twelfthDigit.equals("4")) {
                                                                        parameters[slotIndex] = "\u0395\u039d\u0395\u03a1\u0393\u039f";
                                                                    }




                                                                    slotIndex = 12;
                                                                    parseStep = 13;
                                                                }
                                                            }








                                                            // parameter 13
                                                            if (parseStep == 13) {
                                                                if (String.valueOf(responseText.charAt(38)).equals("D")) {
                                                                    parameters[slotIndex] = String.valueOf(responseText.charAt(39));


                                                                    // The value is three times the digit. '4' becomes
                                                                    // "12" and '9' becomes "27", while '0' and
                                                                    // non-digits stay as the raw character.
                                                                    if (thirteenthDigit.equals("1")) {
                                                                        parameters[slotIndex] = "3";
                                                                    }
                                                                    if (thirteenthDigit.equals("2")) {
                                                                        parameters[slotIndex] = "6";
                                                                    }
                                                                    if (thirteenthDigit.equals("3")) {
                                                                        parameters[slotIndex] = "9";
                                                                    }
                                                                    if (thirteenthDigit.equals("4")) {
                                                                        parameters[slotIndex] = "12";
                                                                    }
                                                                    if (thirteenthDigit.equals("5")) {
                                                                        parameters[slotIndex] = "15";
                                                                    }
                                                                    if (thirteenthDigit.equals("6")) {
                                                                        parameters[slotIndex] = "18";
                                                                    }
                                                                    if (thirteenthDigit.equals("7")) {
                                                                        parameters[slotIndex] = "21";
                                                                    }
                                                                    if (thirteenthDigit.equals("8")) {
                                                                        parameters[slotIndex] = "24";
                                                                    }
                                                                    if (thirteenthDigit.equals("9")) {
                                                                        parameters[slotIndex] = "27";
                                                                    }




                                                                    parseStep = 14;
                                                                    slotIndex = 13;
                                                                }
                                                            }




                                                            // parameter 14
                                                            if (parseStep == 14) {
                                                                if (String.valueOf(responseText.charAt(41)).equals("E")) {
                                                                    parameters[slotIndex] = String.valueOf(responseText.charAt(42));

                                                                    // '1' gives a fixed label, and '2' to '4' give
                                                                    // ordinal labels one lower than the digit, so '2' is
                                                                    // shown as the first.
                                                                    if (fourteenthDigit.equals("1")) {
                                                                        parameters[slotIndex] = "\u0399\u03a3\u039f\u0393.";
                                                                    }
                                                                    if (fourteenthDigit.equals("2")) {
                                                                        parameters[slotIndex] = "1\u03bf\u03c2";
                                                                    }
                                                                    if (fourteenthDigit.equals("3")) {
                                                                        parameters[slotIndex] = "2\u03bf\u03c2";

                                                                    }
                                                                    if (fourteenthDigit.equals("4")) {
                                                                        parameters[slotIndex] = "3\u03bf\u03c2";

                                                                    }



                                                                    parseStep = 15;
                                                                    slotIndex = 14;
                                                                }
                                                            }




                                                            // parameter 15
                                                            if (parseStep == 15) {
                                                                if (String.valueOf(responseText.charAt(44)).equals("F")) {
                                                                    parameters[slotIndex] = String.valueOf(responseText.charAt(45));

                                                                    // '0' gives "OFF" and '1' gives "ON".
                                                                    if (fifteenthDigit.equals("0")) {
                                                                        parameters[slotIndex] = "OFF";
                                                                    }
                                                                    if (fifteenthDigit.equals("1")) {
                                                                        parameters[slotIndex] = "ON";
                                                                    }

                                                                    // Only the first three fields and this last one
                                                                    // refresh the list here, so slots 3 to 13 appear on
                                                                    // screen together at this point.
                                                                    refreshTimerList();


                                                                    if (waitDialog != null) {
                                                                        if (waitDialog.isShowing()) {
                                                                            waitDialog.dismiss();
                                                                            Log.d("eftase", "ok");
                                                                            watchdogThread.interrupt();
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }

            }
        }

    }



    /**
     * Shows the connecting dialog and starts a thread that checks it every 8 seconds. The first
     * check after a full sleep finds timeoutCount above 0, and if the dialog is still up it shows
     * a toast, resets retries and ends itself. Callers must be on a thread that can show a dialog.
     */
    void startConnectionWatchdog(){

        // a watchdog started before ends here, with its dialog, so only the newest one runs
        if (watchdogThread != null) {
            watchdogThread.interrupt();
        }
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        waitDialog = ProgressDialog.show(this, "", "Connecting to power control server \nPlease wait..");
        // The count starts from zero for the new watchdog, so the first posted check does nothing.
        timeoutCount = 0;

        watchdogThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Each pass posts one check and then sleeps. An interrupt that arrives between
                // sleeps leaves the interrupt flag set, so the next sleep throws at once and the
                // loop still ends.
                while (running) {
                    // The check runs on the UI thread through uiHandler, because it touches the
                    // dialog and shows a toast.
                    uiHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            if (timeoutCount > 0 && waitDialog !=null){
                                if (waitDialog.isShowing()) {
                                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                                    // After a timeout the next manual read gets all three server
                                    // retries again.
                                    retryCount=0;
                                    waitDialog.dismiss();
                                    // The check reads the field when it runs, so it stops
                                    // whichever watchdog is current at that moment.
                                    watchdogThread.interrupt();
                                    timeoutCount = 0;
                                }
                            }
                        }
                    });

                    try {
                        Thread.sleep(8000);
                        // With this increment, the check posted on the next pass sees a value
                        // above 0 and can report a timeout.
                        timeoutCount++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // The interrupt ends the thread. No further checks are posted after this
                        // break.
                        break;
                    }
                }
            }
        });

        watchdogThread.start();
    }


	/**
	 * An inner class, so it writes the activity's socket, writer and responseOffset directly. It
	 * keeps reading on a background thread and sends each new chunk to the UI thread for building
	 * up and parsing.
	 */
	public  class SocketTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Host given by the caller, and the port also given at construction.
		 */
		String dstAddress;
		int dstPort;
		/**
		 * The newest slice of received text, or an error description once the read ends with an
		 * exception.
		 */
		String response = "";

		SocketTask(String addr, int port){
			dstAddress = addr;
			dstPort = port;
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
                // A new socket is made only when there is none, so reads and writes share the same
                // connection.
                if (socket == null) {
                    socket = new Socket(dstAddress, 80);
                    socket.setKeepAlive(true);

                    Log.i(TAG, "socket opened ..");
                }


                // A finished task closes the socket in its finally block but leaves the field set,
                // and this check replaces that closed socket.
                if (socket.isClosed()) {
                    socket = new Socket(dstAddress, 80);

                    socket.setKeepAlive(true);
                }


                int bytesRead;
                ByteArrayOutputStream byteArrayOutputStream = null;
                // Holds every byte this task has received. It grows with the stream and is never
                // cleared, which is why responseOffset marks what is new.
                byteArrayOutputStream = new ByteArrayOutputStream(
                        1024);
                byte[] buffer = new byte[1024];

                // The adapter gets this task's socket and the joined pairs, for example
                // "01020304".
                TimerListAdapter2.setSocket(this,socket);
                TimerListAdapter2.setCodeParts(digit1 + digit2 + digit3 + digit4);

                InputStream inputStream = socket.getInputStream();
                // Auto-flush is on, so each println through this writer goes out at once.
                writer = new PrintWriter(new BufferedWriter(
                        new OutputStreamWriter(socket.getOutputStream())), true);
                TimerListAdapter2.setWriter(this, writer);




                /*
                 * notice: inputStream.read() will block if no data return
                 */
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, bytesRead);


                    // ISO-8859-1 turns each byte into one character, so lengths equal byte counts.
                    // Example: with 10 characters already handed on and 15 new bytes, the buffer
                    // reads as 25 characters, this keeps characters 10 to 24 and the offset
                    // becomes 25.
                    response = byteArrayOutputStream.toString("ISO-8859-1").substring(responseOffset);
                    responseOffset = byteArrayOutputStream.toString("ISO-8859-1").length();




                    // The new slice is turned back into bytes so the UI runnable can rebuild it.
                    byte[] chunk = response.getBytes("ISO-8859-1");




					// View work must run on the UI thread. Runnables posted from this loop run in
					// the order they were posted, so chunks are appended in the order they
					// arrived.
					runOnUiThread(new Runnable() {


						@Override
						public void run() {

                            final TextView txtSerial = (TextView) findViewById(R.id.viewserial);
                            lastChunk = new String(chunk);

                            // The viewserial TextView acts as the buffer that accumulates the
                            // reply, so sendCommand clearing it also clears any half-received
                            // reply.
                            responseText = txtSerial.getText().toString();

                            txtSerial.setText(responseText + lastChunk);


                            responseText = txtSerial.getText().toString();

                            // Exactly 25 characters ending in 'm' marks a complete short reply.
                            // Until the text reaches that exact length, nothing is parsed.
                            if (responseText.length() == 25) {
                                if (responseText.substring(24, 25).equals("m")) {
                                    shortResponseFlag = 1;
                                }
                            }


                            // The socket's long form is 47 characters, one more than the server
                            // form, with 'h' at index 24 in the widened eighth field.
                            if (responseText.length() == 47) {
                                if (responseText.substring(24, 25).equals("h")) {
                                    longResponseFlag = 1;
                                }
                            }



                            // Text longer than 48 characters cannot hold either form. After a 500
                            // ms pause it is dropped, so the next reply builds up from empty.
                            if (responseText.length() > 48) {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {

                                    e.printStackTrace();
                                }
                                responseText = "";
                                txtSerial.setText("");
                            }


                            if (longResponseFlag == 1) {

                                // The same framing checks as the server long form. The extra
                                // character at index 46 is not checked.
                                if (responseText.length() == 47) {
                                    if (responseText.substring(0, 1).equals("*")) {
                                        if (responseText.substring(3, 4).equals("*")) {
                                            if (responseText.substring(6, 7).equals("*")) {
                                                if (responseText.substring(9, 10).equals("*")) {
                                                    if (responseText.substring(12, 13).equals("*")) {
                                                        if (responseText.substring(15, 16).equals("*")) {
                                                            if (responseText.substring(18, 19).equals("*")) {
                                                                if (responseText.substring(21, 22).equals("*")) {
                                                                    if (responseText.substring(25, 26).equals("*")) {
                                                                        if (responseText.substring(28, 29).equals("*")) {
                                                                            if (responseText.substring(31, 32).equals("*")) {
                                                                                if (responseText.substring(34, 35).equals("*")) {


                                                                                    if (responseText.length() == 47) {
                                                                                        if (longResponseFlag == 1) {
                                                                                            firstDigit = String.valueOf(responseText.charAt(2));
                                                                                            secondDigit = String.valueOf(responseText.charAt(5));
                                                                                            thirdDigit = String.valueOf(responseText.charAt(8));
                                                                                            fourthDigit = String.valueOf(responseText.charAt(11));
                                                                                            fifthDigit = String.valueOf(responseText.charAt(14));
                                                                                            sixthDigit = String.valueOf(responseText.charAt(17));
                                                                                            seventhDigit = String.valueOf(responseText.charAt(20));
                                                                                            eighthDigit = String.valueOf(responseText.charAt(23));
                                                                                            ninthDigit = String.valueOf(responseText.charAt(27));
                                                                                            tenthDigit = String.valueOf(responseText.charAt(30));
                                                                                            eleventhDigit = String.valueOf(responseText.charAt(33));
                                                                                            twelfthDigit = String.valueOf(responseText.charAt(36));
                                                                                            thirteenthDigit = String.valueOf(responseText.charAt(39));
                                                                                            fourteenthDigit = String.valueOf(responseText.charAt(42));
                                                                                            fifteenthDigit = String.valueOf(responseText.charAt(45));
                                                                                        }
                                                                                    }



                                                                                    // Cleared here so that a later append is parsed only
                                                                                    // if the text again reaches exactly 47 characters
                                                                                    // with 'h' at index 24.
                                                                                    longResponseFlag = 0;
                                                                                    // A value character that is not hex throws
                                                                                    // NumberFormatException on the UI thread.
                                                                                    Integer decimalValue = Integer.parseInt(firstDigit, 16);
                                                                                    // The first field's value goes into the current slot
                                                                                    // before the step checks. When parseStep is 1, the
                                                                                    // next block replaces it with ten times the value.
                                                                                    parameters[slotIndex] = decimalValue.toString();


                                                                                    // parameter 1 (light  timer)
                                                                                    if (parseStep == 1) {
                                                                                        if (responseText.substring(1, 2).equals("1")) {
                                                                                            Integer tens;

                                                                                            // the value is scaled by ten
                                                                                            tens = decimalValue * 10;


                                                                                            parameters[slotIndex] = tens.toString();
                                                                                            refreshTimerList();
                                                                                            slotIndex = 1;
                                                                                            parseStep = 2;
                                                                                        }
                                                                                    }


                                                                                    // parameter 2 (operation timer)
                                                                                    if (parseStep == 2) {
                                                                                        if (responseText.substring(4, 5).equals("2")) {
                                                                                            parameters[slotIndex] = String.valueOf(responseText.charAt(5));
                                                                                            refreshTimerList();
                                                                                            slotIndex = 2;
                                                                                            parseStep = 3;
                                                                                        }
                                                                                    }



                                                                                    // parameter 3 (find home timer)
                                                                                    if (parseStep == 3) {
                                                                                        if (String.valueOf(responseText.charAt(7)).equals("3")) {
                                                                                            parameters[slotIndex] = String.valueOf(responseText.charAt(8));
                                                                                            refreshTimerList();
                                                                                            slotIndex = 3;
                                                                                            parseStep = 4;
                                                                                        }
                                                                                    }






                                                                                    // parameter 4 (route timer)
                                                                                    if (parseStep == 4) {
                                                                                        if (String.valueOf(responseText.charAt(10)).equals("4")) {
                                                                                            parameters[slotIndex] = String.valueOf(responseText.charAt(11));
                                                                                            slotIndex = 4;
                                                                                            parseStep = 5;
                                                                                        }
                                                                                    }




                                                                                    // parameter 5
                                                                                    if (parseStep == 5) {
                                                                                        if (String.valueOf(responseText.charAt(13)).equals("5")) {
                                                                                            parameters[slotIndex] = String.valueOf(responseText.charAt(14));
                                                                                            if (fifthDigit.equals("1")) {
                                                                                                parameters[slotIndex] = "BCD";
                                                                                            }
                                                                                            if (fifthDigit.equals("0")) {
                                                                                                parameters[slotIndex] = "\u0394\u0395\u039a\u0391\u0394\u0399\u039a\u039f";
                                                                                            }
                                                                                            parseStep = 6;
                                                                                            slotIndex = 5;
                                                                                        }
                                                                                    }


                                                                                    // parameter 6
                                                                                    if (parseStep == 6) {
                                                                                        if (String.valueOf(responseText.charAt(16)).equals("6")) {
                                                                                            parameters[slotIndex] = String.valueOf(responseText.charAt(17));

                                                                                            if (sixthDigit.equals("1")) {
                                                                                                parameters[slotIndex] = "\u0391\u03a0\u039b\u039f";
                                                                                            }
                                                                                            if (sixthDigit.equals("0")) {
                                                                                                parameters[slotIndex] = "\u0391\u03a5\u03a4\u039f\u039c\u0391\u03a4\u039f";
                                                                                            }
                                                                                            parseStep = 7;
                                                                                            slotIndex = 6;
                                                                                        }
                                                                                    }



                                                                                    // parameter 7
                                                                                    if (parseStep == 7) {
                                                                                        if (String.valueOf(responseText.charAt(19)).equals("7")) {
                                                                                            parameters[slotIndex] = String.valueOf(responseText.charAt(20));

                                                                                            if (seventhDigit.equals("1")) {
                                                                                                parameters[slotIndex] = "\u039f\u039d";
                                                                                            }
                                                                                            if (seventhDigit.equals("0")) {
                                                                                                parameters[slotIndex] = "OFF";
                                                                                            }



                                                                                            parseStep = 8;
                                                                                            slotIndex = 7;
                                                                                        }
                                                                                    }




                                                                                    // parameter 8
                                                                                    if (parseStep == 8) {
                                                                                        if (String.valueOf(responseText.charAt(22)).equals("8")) {
                                                                                            parameters[slotIndex] = String.valueOf(responseText.charAt(23));
                                                                                            parseStep = 9;
                                                                                            slotIndex = 8;
                                                                                        }
                                                                                    }


                                                                                    // parameter 9
                                                                                    if (parseStep == 9) {
                                                                                        if (String.valueOf(responseText.charAt(26)).equals("9")) {
                                                                                            parameters[slotIndex] = String.valueOf(responseText.charAt(27));

                                                                                            // Here a '0' in field 9 becomes a fixed label, while
                                                                                            // parseResponse keeps it as "0".
                                                                                            if (ninthDigit.equals("0")) {
                                                                                                parameters[slotIndex] = "\u039fFF";
                                                                                            }
                                                                                            if (ninthDigit.equals("1")) {
                                                                                                parameters[slotIndex] = "1";
                                                                                            }
                                                                                            if (ninthDigit.equals("2")) {
                                                                                                parameters[slotIndex] = "2";
                                                                                            }
                                                                                            if (ninthDigit.equals("3")) {
                                                                                                parameters[slotIndex] = "3";
                                                                                            }
                                                                                            if (ninthDigit.equals("4")) {
                                                                                                parameters[slotIndex] = "4";
                                                                                            }

                                                                                            parseStep = 10;
                                                                                            slotIndex = 9;
                                                                                        }
                                                                                    }


                                                                                    // parameter 10
                                                                                    if (parseStep == 10) {
                                                                                        if (String.valueOf(responseText.charAt(29)).equals("A")) {
                                                                                            parameters[slotIndex] = String.valueOf(responseText.charAt(30));

                                                                                            if (tenthDigit.equals("1") || tenthDigit.equals("2") || tenthDigit.equals("3") || tenthDigit.equals("4") || tenthDigit.equals("5") || tenthDigit.equals("6") || tenthDigit.equals("7") || tenthDigit.equals("8") || tenthDigit.equals("9")) {
                                                                                                parameters[slotIndex] = "\u0391\u03a5\u03a4\u039f\u039c\u0391\u03a4\u0395\u03a3";
                                                                                            }
                                                                                            if (tenthDigit.equals("0")) {
                                                                                                parameters[slotIndex] = "\u0391\u03a0\u039b\u0395\u03a3";
                                                                                            }


                                                                                            parseStep = 11;
                                                                                            slotIndex = 10;
                                                                                        }
                                                                                    }


                                                                                    // parameter 11
                                                                                    if (parseStep == 11) {
                                                                                        if (String.valueOf(responseText.charAt(32)).equals("B")) {
                                                                                            parameters[slotIndex] = String.valueOf(responseText.charAt(33));

                                                                                            parseStep = 12;
                                                                                            slotIndex = 11;
                                                                                        }
                                                                                    }


                                                                                    // parameter 12
                                                                                    if (parseStep == 12) {
                                                                                        if (String.valueOf(responseText.charAt(35)).equals("C")) {
                                                                                            parameters[slotIndex] = String.valueOf(responseText.charAt(36));

                                                                                            // In socket replies field 12 becomes "OFF" or "ON",
                                                                                            // where the server path uses two other fixed labels.
                                                                                            if (twelfthDigit.equals("0")) {
                                                                                                parameters[slotIndex] = "OFF";
                                                                                            }
                                                                                            if (twelfthDigit.equals("1") || twelfthDigit.equals("2") || twelfthDigit.equals("3") || twelfthDigit.equals("4")) {
                                                                                                parameters[slotIndex] = "ON";
                                                                                            }

                                                                                            slotIndex = 12;
                                                                                            parseStep = 13;
                                                                                        }
                                                                                    }


                                                                                    // parameter 13
                                                                                    if (parseStep == 13) {
                                                                                        if (String.valueOf(responseText.charAt(38)).equals("D")) {
                                                                                            parameters[slotIndex] = String.valueOf(responseText.charAt(39));

                                                                                            // As on the server path, the stored value is three
                                                                                            // times the digit, so '5' becomes "15".
                                                                                            if (thirteenthDigit.equals("1")) {
                                                                                                parameters[slotIndex] = "3";
                                                                                            }
                                                                                            if (thirteenthDigit.equals("2")) {
                                                                                                parameters[slotIndex] = "6";
                                                                                            }
                                                                                            if (thirteenthDigit.equals("3")) {
                                                                                                parameters[slotIndex] = "9";
                                                                                            }
                                                                                            if (thirteenthDigit.equals("4")) {
                                                                                                parameters[slotIndex] = "12";
                                                                                            }
                                                                                            if (thirteenthDigit.equals("5")) {
                                                                                                parameters[slotIndex] = "15";
                                                                                            }
                                                                                            if (thirteenthDigit.equals("6")) {
                                                                                                parameters[slotIndex] = "18";
                                                                                            }
                                                                                            if (thirteenthDigit.equals("7")) {
                                                                                                parameters[slotIndex] = "21";
                                                                                            }
                                                                                            if (thirteenthDigit.equals("8")) {
                                                                                                parameters[slotIndex] = "24";
                                                                                            }
                                                                                            if (thirteenthDigit.equals("9")) {
                                                                                                parameters[slotIndex] = "27";
                                                                                            }

                                                                                            parseStep = 14;
                                                                                            slotIndex = 13;
                                                                                        }
                                                                                    }


                                                                                    // parameter 14
                                                                                    if (parseStep == 14) {
                                                                                        if (String.valueOf(responseText.charAt(41)).equals("E")) {
                                                                                            parameters[slotIndex] = String.valueOf(responseText.charAt(42));

                                                                                            // A value of '1' gives a shorter fixed label than
                                                                                            // the server path uses. '2' to '4' map the same way
                                                                                            // on both paths.
                                                                                            if (fourteenthDigit.equals("1")) {
                                                                                                parameters[slotIndex] = "\u0399\u03a3";
                                                                                            }
                                                                                            if (fourteenthDigit.equals("2")) {
                                                                                                parameters[slotIndex] = "1\u03bf\u03c2";
                                                                                            }
                                                                                            if (fourteenthDigit.equals("3")) {
                                                                                                parameters[slotIndex] = "2\u03bf\u03c2";
                                                                                            }
                                                                                            if (fourteenthDigit.equals("4")) {
                                                                                                parameters[slotIndex] = "3\u03bf\u03c2";
                                                                                            }

                                                                                            parseStep = 15;
                                                                                            slotIndex = 14;
                                                                                        }
                                                                                    }


                                                                                    // parameter 15
                                                                                    if (parseStep == 15) {
                                                                                        if (String.valueOf(responseText.charAt(44)).equals("F")) {
                                                                                            parameters[slotIndex] = String.valueOf(responseText.charAt(45));

                                                                                            if (fifteenthDigit.equals("0")) {
                                                                                                parameters[slotIndex] = "OFF";
                                                                                            }
                                                                                            if (fifteenthDigit.equals("1")) {
                                                                                                parameters[slotIndex] = "ON";
                                                                                            }

                                                                                            // Unlike parseResponse, this path leaves retryCount
                                                                                            // and the watchdog as they are and only dismisses
                                                                                            // the dialog.
                                                                                            refreshTimerList();

                                                                                            waitDialog.dismiss();
                                                                                            Log.d("eftase", "ok");
                                                                                        }
                                                                                    }






                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                            }
                                        }

                                    }
                                }


                            }





                            // Short socket replies are parsed only after the flag was set in this
                            // same runnable, because the length and 'm' checks above must pass
                            // first.
                            if (shortResponseFlag == 1) {

                                if (responseText.length() == 25) {
                                    if (responseText.substring(0, 1).equals("*")) {
                                        if (responseText.substring(3, 4).equals("*")) {
                                            if (responseText.substring(6, 7).equals("*")) {
                                                if (responseText.substring(9, 10).equals("*")) {
                                                    if (responseText.substring(12, 13).equals("*")) {
                                                        if (responseText.substring(15, 16).equals("*")) {
                                                            if (responseText.substring(18, 19).equals("*")) {
                                                                // Unlike parseResponse, this path also requires '*'
                                                                // at index 21, just before field 8's marker.
                                                                if (responseText.substring(21, 22).equals("*")) {


                                                                    if (responseText.length() == 25) {
                                                                        if (shortResponseFlag == 1) {
                                                                            firstDigit = String.valueOf(responseText.charAt(2));
                                                                            secondDigit = String.valueOf(responseText.charAt(5));
                                                                            thirdDigit = String.valueOf(responseText.charAt(8));
                                                                            fourthDigit = String.valueOf(responseText.charAt(11));
                                                                            fifthDigit = String.valueOf(responseText.charAt(14));
                                                                            sixthDigit = String.valueOf(responseText.charAt(17));
                                                                            seventhDigit = String.valueOf(responseText.charAt(20));
                                                                            // eighthDigit is taken here, although the field 8
                                                                            // block reads the same character straight from the
                                                                            // text.
                                                                            eighthDigit = String.valueOf(responseText.charAt(23));
                                                                        }
                                                                    }


                                                                    // Cleared before parsing, so one 25-character text
                                                                    // is parsed only once.
                                                                    shortResponseFlag = 0;
                                                                    // The first value is read as hexadecimal, so "F"
                                                                    // gives 15, and the step-1 block below stores 150.
                                                                    Integer decimalValue = Integer.parseInt(firstDigit, 16);
                                                                    parameters[slotIndex] = decimalValue.toString();


                                                                    // parameter 1 (light  timer)
                                                                    if (parseStep == 1) {
                                                                        if (responseText.substring(1, 2).equals("1")) {
                                                                            Integer tens;

                                                                            // the value is scaled by ten
                                                                            tens = decimalValue * 10;


                                                                            parameters[slotIndex] = tens.toString();
                                                                            refreshTimerList();
                                                                            slotIndex = 1;
                                                                            parseStep = 2;
                                                                        }
                                                                    }


                                                                    // parameter 2 (operation timer)
                                                                    if (parseStep == 2) {
                                                                        if (responseText.substring(4, 5).equals("2")) {
                                                                            parameters[slotIndex] = String.valueOf(responseText.charAt(5));
                                                                            refreshTimerList();
                                                                            slotIndex = 2;
                                                                            parseStep = 3;
                                                                        }
                                                                    }



                                                                    // parameter 3 (find home timer)
                                                                    if (parseStep == 3) {
                                                                        if (String.valueOf(responseText.charAt(7)).equals("3")) {
                                                                            parameters[slotIndex] = String.valueOf(responseText.charAt(8));
                                                                            refreshTimerList();
                                                                            slotIndex = 3;
                                                                            parseStep = 4;
                                                                        }
                                                                    }






                                                                    // parameter 4 (route timer)
                                                                    if (parseStep == 4) {
                                                                        if (String.valueOf(responseText.charAt(10)).equals("4")) {
                                                                            parameters[slotIndex] = String.valueOf(responseText.charAt(11));
                                                                            slotIndex = 4;
                                                                            parseStep = 5;
                                                                        }
                                                                    }




                                                                    // parameter 5
                                                                    if (parseStep == 5) {
                                                                        if (String.valueOf(responseText.charAt(13)).equals("5")) {
                                                                            parameters[slotIndex] = String.valueOf(responseText.charAt(14));
                                                                            if (fifthDigit.equals("1")) {
                                                                                parameters[slotIndex] = "BCD";
                                                                            }
                                                                            if (fifthDigit.equals("0")) {
                                                                                parameters[slotIndex] = "\u0394\u0395\u039a\u0391\u0394\u0399\u039a\u039f";
                                                                            }
                                                                            parseStep = 6;
                                                                            slotIndex = 5;
                                                                        }
                                                                    }


                                                                    // parameter 6
                                                                    if (parseStep == 6) {
                                                                        if (String.valueOf(responseText.charAt(16)).equals("6")) {
                                                                            parameters[slotIndex] = String.valueOf(responseText.charAt(17));

                                                                            if (sixthDigit.equals("1")) {
                                                                                parameters[slotIndex] = "\u0391\u03a0\u039b\u039f";
                                                                            }
                                                                            if (sixthDigit.equals("0")) {
                                                                                parameters[slotIndex] = "\u0391\u03a5\u03a4\u039f\u039c\u0391\u03a4\u039f";
                                                                            }
                                                                            parseStep = 7;
                                                                            slotIndex = 6;
                                                                        }
                                                                    }



                                                                    // parameter 7
                                                                    if (parseStep == 7) {
                                                                        if (String.valueOf(responseText.charAt(19)).equals("7")) {
                                                                            parameters[slotIndex] = String.valueOf(responseText.charAt(20));

                                                                            if (seventhDigit.equals("1")) {
                                                                                parameters[slotIndex] = "\u039f\u039d";
                                                                            }
                                                                            if (seventhDigit.equals("0")) {
                                                                                parameters[slotIndex] = "OFF";
                                                                            }



                                                                            parseStep = 8;
                                                                            slotIndex = 7;
                                                                        }
                                                                    }




                                                                    // parameter 8
                                                                    if (parseStep == 8) {
                                                                        if (String.valueOf(responseText.charAt(22)).equals("8")) {
                                                                            parameters[slotIndex] = String.valueOf(responseText.charAt(23));
                                                                            // Step 41 matches no block here either, so a later
                                                                            // short reply changes no more slots until a read
                                                                            // start sets parseStep back to 1.
                                                                            parseStep = 41;
                                                                            refreshTimerList();

                                                                            // This dismisses the dialog opened by the menu read
                                                                            // or by resetAndConnect once slot 7 is filled.
                                                                            waitDialog.dismiss();
                                                                        }
                                                                    }




                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }


                            }

						}
					});

				}


			} catch (UnknownHostException e) {
				e.printStackTrace();
				// The loop has ended on an exception. Keeping the message in response leaves a
				// record of why the connection stopped.
				response = "UnknownHostException: " + e.toString();
			} catch (IOException e) {
				e.printStackTrace();
				response = "IOException: " + e.toString();

            } finally {
				// The socket is closed on every exit from the loop but stays in the field. onPause
				// may already have closed it and set the field to null, which this check allows
				// for.
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// The task's result type is Void, so nothing is passed on to onPostExecute.
			return null;
		}


	}

}
