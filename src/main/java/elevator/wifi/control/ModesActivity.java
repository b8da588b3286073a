/*
 * Reads a list of settings from a device over a TCP connection and shows them in a list, with one
 * request and one reply per setting. onResume starts ConnectTask, which opens the socket and reads
 * from it on a background thread. It hands each chunk to the UI thread as hex text appended to a
 * TextView, and onPause closes the socket, which ends that loop. startRead, or the read menu item,
 * resets the step state to step 1 and sends the first request through sendtextout and write, which
 * queue the frame on a single-thread executor. Each reply whose framing and echoed code match is
 * decoded into value, given a label where one is defined, shown through refreshList, and then
 * triggers the next request until readStep reaches 260.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import network.Endpoints;

public class ModesActivity extends Activity{


	/**
	 * List of setting names beside their values; refreshList gives it a new adapter after every
	 * accepted reply.
	 */
	ListView modes_List;
	TimerTask timerTask;
	/**
	 * Assigned by ConnectTask on its background thread and read on the UI thread by write,
	 * startRead and onPause. It is null until a connection has been opened, and after onPause it
	 * still holds the closed socket until the next onResume replaces it.
	 */
	Socket socket;
	/**
	 * Auto-flushing writer over the socket output, created for each connection and handed to
	 * ModesAdapter.setWriter; requests from this class go through write instead.
	 */
	private PrintWriter socketWriter;

	ImageButton menuButton;

    private static final char[] hexArray = "0123456789abcdef".toCharArray();

	/**
	 * Hex text of the last request frame built by sendtextout; write sends the characters of this
	 * string as it is at call time.
	 */
	String commandStr = "";
	final Handler mHandler = new Handler();


	/**
	 * One worker thread, so queued frames leave in the order sendtextout was called and never
	 * interleave on the socket stream.
	 */
	private final ExecutorService mWriteExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Log tag used by write and the read loop.
	 */
	private final String mTag = SerialConsoleActivity.class.getSimpleName();






	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modes); 
		
        // Replaces the inline modes_name list with the string array resource before any adapter is
        // built.
        modes_name= this.getResources().getStringArray(R.array.modes_array);
        // socket is still null here, because the connection is opened only by the ConnectTask
        // started in onResume, which runs after onCreate.
        ModesAdapter modes_adapter = new ModesAdapter(this, modes_name, value, socket);
        modes_List = (ListView)findViewById(R.id.list);
        modes_List.setAdapter(modes_adapter);
        // Button that starts a read chain, doing the same as the read menu item.
        menuButton = (ImageButton)findViewById(R.id.readmenu);

        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startRead();
            }
        });
	}








    @Override
    protected void onPause() {
    super.onPause();
    releaseResources();
        if(socket!=null) {
            try {
                if(timerTask!=null)
                    timerTask.cancel();
                // Closing the socket's output stream also closes the socket itself.
                DataOutputStream dout = new DataOutputStream(socket.getOutputStream());
                dout.close();
                // Closing the socket makes the read blocked in ConnectTask's loop throw an
                // IOException, which ends that task; onResume then opens a fresh connection.
                socket.close();
            } catch (IOException e) {}
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer's thread ends with the screen.
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume opens a new connection in the background, matching the close in onPause.
        ConnectTask mytask = new ConnectTask(Endpoints.panelHost(), 80);
        mytask.execute();
    }
    /**
     * Builds a fresh adapter from modes_name, value and the socket field as it is now, so the list
     * redraws with the latest decoded values; the reply handler calls it after every accepted
     * reply.
     */
    public void refreshList (){
        ModesAdapter modes_adapter = new ModesAdapter(this, modes_name, value, socket);
        modes_List = (ListView) findViewById(R.id.list);
        modes_List.setAdapter(modes_adapter);
    }
    /**
     * Initial value only: onCreate replaces it with the modes_array resource.
     */
    String[] modes_name = {" stop Cont Sel"," collective Mode"," arrow mode"," sound mode",
                            " overload polarity", " parking mode", " delay floor "," inspection floor"," express floor"," fire floor"," floors no",
                            " calls limit", " overheat mode", " end mode", " route mode"," pre doors mode"," move selected"," speed change",
                            " correction mode"," doors mode"," safety polarity"," sort floor mode"," sort floor 1"," sort floor 2", " sort floor 3"," int alive mode"};
    /**
     * Two lowercase hex digits per byte, in order. For a Byte argument %02x formats the unsigned
     * value, so (byte)0xaa gives "aa" rather than a negative number, and {0x16, (byte)0xaa} gives
     * "16aa".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(String.format("%02x", bytes[i]));
        }
        return sb.toString();
    }
    /**
     * Hex text of the latest chunk; cleared once a reply is accepted.
     */
    String lastHex = " ";
	/**
	 * Number of characters of the connection's accumulated input already handed to the UI thread;
	 * reset for each connection in ConnectTask.
	 */
	int readOffset = 0;
	Integer toggleFlag;
	String responseValue = "";
	/**
	 * The two echoed code digits (characters 16-17) of the last framed reply; responseValue above
	 * holds its two value digits (characters 18-19).
	 */
	String responseCode = "";
    String code = "";
	byte[] commandBytes;
	/**
	 * Whole hex text shown in the serial view since the last request. sendtextout clears the view,
	 * so a reply is parsed from position 0.
	 */
	String receivedText = "";
	/**
	 * Hex digits of the two halves of the slot 11 value; after the second reply valueHigh holds
	 * all four digits.
	 */
	String valueHigh = "";
	String valueLow = "";
	/**
	 * modeIndex is the slot in value that the next accepted reply fills. readStep is the step whose
	 * reply is expected: 1 to 26, with 120 between 11 and 12 for the second request of the two-byte
	 * value, and 260 once the chain has finished.
	 */
	Integer modeIndex = 0;
	Integer readStep = 0;
	// which half of a two-byte value is expected next (0 = single-byte value)
	Integer wordPart = 0;
    Timer timer = new Timer ();
    /**
     * Dialog shown while a read chain runs; it stays null until startRead or the read menu item
     * shows it with a socket present.
     */
    ProgressDialog progress = null;

    /**
     * Indexed by modeIndex from 0 to 25. Each slot holds "0" until the reply for that slot is
     * accepted.
     */
    final String[] value = new String[]{"0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0"};


    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.read:

            // Same reset as startRead: step 1, code "3c", slot 0, with the same 6000 ms dialog
            // timeout when a socket exists.
            readStep=1;
            code = "3c";
            modeIndex=0;
            if (socket!=null){
                progress =  ProgressDialog.show(this,"","Please wait..");
                Log.d("xekinaw", "twra");

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // If the reply handler has passed step 25 within 6000 ms, the dialog
                            // is already gone and nothing happens.
                            if (progress.isShowing()) {
                                progress.dismiss();
                                Log.d("stop", "progress");
                                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, 6000);


            }
            // Sent even without a socket; write then shows the no-device message.
            sendtextout();
			return true;
		}
		// Items other than read go to the default handling.
		return super.onOptionsItemSelected(item);
	}
    public void sendtextout() {
        ((TextView) findViewById(R.id.viewserialll)).setText("");
        // Frame layout in hex: a fixed 16-digit header, the two-digit code, then the trailer 1003.
        // For code "3c" this gives "16100205aa01a0003c1003".
        commandStr = "16100205aa01a000"+code+"1003";
        commandBytes = hexToBytes(commandStr);

        toggleFlag = 0;
        try {
            sendBytes(commandStr.getBytes());

        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Forwards the whole array to write.
     */
    public void sendBytes(byte[] bytes) throws IOException {
        write(bytes, 0, bytes.length);
    }

    /**
     * Whatever the arguments, the bytes written are those of commandStr, on the write executor:
     * Android allows no network use on the UI thread that calls this. Without a socket the user
     * is told no device is connected and nothing is sent.
     */
    public void write(byte[] data, int offset, int length) throws IOException {
        // A closed socket that is still non-null passes this check. getOutputStream then throws,
        // and sendtextout catches and prints the IOException.
        if (socket !=null) {
            commandBytes = hexToBytes(commandStr);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            // Takes the current string now. Later sendtextout calls reassign commandStr, and
            // Strings are immutable, so a queued task still writes the frame it was queued with.
            final String frame = commandStr;
            mWriteExecutor.execute(() -> {
            try {
            // The loop body runs exactly once.
            for (int i = 0; i < 1; i++) {
                Log.i(mTag, "stelnw data ..");
                out.write(frame.getBytes());
                try {
                    // A 1 ms pause before flushing; an interrupt skips only this flush.
                    Thread.sleep(1);
                    out.flush();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            } catch (IOException e) {
                e.printStackTrace();
            }
            });
        } else {

				// Shown on the calling thread, which is the UI thread for every caller here.
				Toast.makeText(this, "No device connected", Toast.LENGTH_SHORT).show();
			}

	}
    /**
     * Two hex digits per byte, high nibble first: "3c" gives 0x3c and "aa" gives (byte)0xaa. An
     * odd length makes charAt(i + 1) throw StringIndexOutOfBoundsException. Character.digit
     * returns -1 for a non-hex character, which yields a wrong byte rather than an exception.
     */
    public static byte[] hexToBytes(String str) {
        int len = str.length();
        byte[] buffer = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            buffer[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i + 1), 16));
        }
        return buffer;
    }



    /**
     * Starts the read chain at step 1: code "3c" fills value[0], and readStep=1 tells the reply
     * handler which reply to expect. Every further request is sent from the reply handler, one per
     * accepted reply. The dialog is shown only when a socket exists. If it is still showing after
     * 6000 ms, the user is asked to try again.
     */
    public void startRead()  {
        readStep=1;
        code="3c";
        modeIndex=0;
        if (socket!=null){
            progress =  ProgressDialog.show(this,"","Please wait..");
            Log.d("xekinaw", "twra");
            // A Handler created here is tied to the UI thread's looper, so the timeout runs on the
            // UI thread and can dismiss the dialog and show the toast.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // The reply handler dismisses the dialog at step 25; if the chain has not
                    // reached that step within 6000 ms, the dialog is still showing here.
                    if (progress.isShowing()) {
                        progress.dismiss();
                        Log.d("stop","progress");
                        Toast.makeText(getApplicationContext(),"Please try again",Toast.LENGTH_LONG).show();
                    }

                }
            }, 6000);
        }
        sendtextout();
    }
    /**
     * Opens the connection and runs the receive loop on the AsyncTask background thread for the
     * whole life of the connection. It returns only when the stream ends or an I/O error occurs.
     */
    public class ConnectTask extends AsyncTask<Void, Void, Void> {

        String host;
        int port;
        /**
         * Text of the latest chunk, or the error message when the host cannot be resolved.
         */
        String response = "";

        ConnectTask(String addr, int port) {
            host = addr;
            this.port = port;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Connects to Endpoints.panelHost() on port 80. A failed connect throws before the
                // assignment, so socket keeps its previous value.
                socket = new Socket(Endpoints.panelHost(), 80);
                // a new connection starts a new stream, so nothing of it has been consumed yet
                readOffset = 0;
                // Holds every byte received on this connection and grows for as long as the
                // connection lasts; readOffset marks how much of it has been processed.
                ByteArrayOutputStream byteArrayOutputStream =
                        new ByteArrayOutputStream(1024);
                // Each read returns at most 1024 bytes, so one reply may arrive split over several
                // reads. The reply handler copes with this because it re-tests the whole
                // accumulated view text each time.
                byte[] buffer = new byte[1024];

                int bytesRead;

                // ModesAdapter receives the socket here, and the writer below, again for each new
                // connection.
                ModesAdapter.setSocket(this, socket);



                // The loop below ends when read returns -1 at end of stream, or when read throws,
                // for example after onPause closes the socket.
                InputStream inputStream = socket.getInputStream();
                socketWriter = new PrintWriter(
                        new BufferedWriter(
                                new OutputStreamWriter(socket.getOutputStream())), true);
                ModesAdapter.setWriter(this, socketWriter);
				/*
			 	*	notice:
			 	*	inputStream.read() will block if no data return
			 	*/
                while ((bytesRead = inputStream.read(buffer)) != -1){

                    byteArrayOutputStream.write(buffer, 0, bytesRead);
                    Log.i(mTag, "irthan data ..");

                    // ISO-8859-1 maps each byte to exactly one char. The string length therefore
                    // equals the number of bytes received so far, and readOffset works as a byte
                    // offset: substring(readOffset) yields only the bytes added by this read.
                    String newText = byteArrayOutputStream.toString("ISO-8859-1").substring(readOffset);
                    readOffset = byteArrayOutputStream.toString("ISO-8859-1").length();
                    response = newText;
                    // Decoding as ISO-8859-1 and encoding back restores exactly the bytes of this
                    // read, so bytes holds only the new data.
                    final byte[] bytes = newText.getBytes("ISO-8859-1");

                    // The read loop runs on the AsyncTask's background thread. Views, value and
                    // the step state modeIndex, readStep and code are changed here on the UI
                    // thread, the same thread startRead and the menu handler run on, so they are
                    // never updated concurrently.
                    ModesActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            TextView scrollText = (TextView) findViewById(R.id.viewserialll);
                            // Shown as hex with two digits per byte, so character positions in the
                            // view are twice the byte positions.
                            lastHex = toHex(bytes);

                            receivedText = scrollText.getText().toString();

                            // Appending keeps a reply that arrived over several reads together in
                            // the view. Reading the text back gives the full hex since the last
                            // sendtextout.
                            scrollText.setText(receivedText + lastHex);
                            receivedText = scrollText.getText().toString();
                            // Accepts only a complete frame at the start of the view: reply header
                            // "16100206aa02a000" (characters 0-15), code (16-17), value (18-19),
                            // trailer "1003" (20-23). For example, bytes 16 10 02 06 aa 02 a0 00
                            // 3c 02 10 03 give code "3c" and value "02". The length checks keep
                            // every charAt in range, and characters after 23 are ignored.
                            if (receivedText.length()>15 && receivedText.substring(0, 16).equals("16100206aa02a000") && receivedText.length()>20 && String.valueOf(receivedText.charAt(20)).equals("1") && receivedText.length()>21 && String.valueOf(receivedText.charAt(21)).equals("0") && receivedText.length()>22 && String.valueOf(receivedText.charAt(22)).equals("0") && receivedText.length()>23 && String.valueOf(receivedText.charAt(23)).equals("3")){
                                Log.i(mTag, "irthan data2 ..");
                                lastHex = "";
                                // A char plus a String concatenates, so this yields the two
                                // characters, such as "3c".
                                responseCode = String.valueOf(receivedText.charAt(16)+String.valueOf(receivedText.charAt(17)));
                                code.toString();
                                // A framed reply whose echoed code differs from the code last sent
                                // changes neither value nor the step state.
                                if (code.equals(responseCode)){
                                    responseValue = String.valueOf(receivedText.charAt(18)+String.valueOf(receivedText.charAt(19)));
                                    // Parses the value as hex and stores it as decimal text, in
                                    // the range 0 to 255; "02" becomes "2".
                                    value[modeIndex]=Integer.valueOf(Integer.parseInt(responseValue, 16)).toString();
                                    // Slot 11 is a two-byte value read with two requests. The
                                    // reply to "50" stores the high byte in valueHigh, and the
                                    // reply to "51" appends the low byte and parses the four hex
                                    // digits together. For example, valueHigh "01" plus valueLow
                                    // "2c" gives "012c" = 300. Until the second reply arrives,
                                    // value[11] shows the high byte alone.
                                    if (wordPart==1){
                                        valueHigh=String.valueOf(receivedText.charAt(18)+String.valueOf(receivedText.charAt(19)));
                                    }
                                    if (wordPart==2){
                                        valueLow=String.valueOf(receivedText.charAt(18)+String.valueOf(receivedText.charAt(19)));
                                        valueHigh = valueHigh + valueLow;
                                        value[modeIndex]=Integer.valueOf(Integer.parseInt(valueHigh, 16)).toString();
                                    }
                                    // Each check turns the numeric string for slot modeIndex into a
                                    // label. A replaced value no longer equals a digit string, so
                                    // at most one label applies per reply. Numbers with no label
                                    // for their slot stay as decimal text.
                                    if (modeIndex==0 && value[modeIndex].equals("2")) {
                                        // With the example reply, value "2" in slot 0 becomes "BY
                                        // INTERNAL".
                                        value[modeIndex] = "BY INTERNAL";
                                    }
                                    if (modeIndex==0 && value[modeIndex].equals("1")){
                                        value[modeIndex] = "BY MAIN";
                                    }
                                    // modeIndex and readStep are Integer fields; comparing them
                                    // with an int literal unboxes them, so == compares values.
                                    if (modeIndex==1 && value[modeIndex].equals("1")){
                                        value[modeIndex] = "FULL COLLECTIV E";
                                    }
                                    if (modeIndex==1 && value[modeIndex].equals("2")){
                                        value[modeIndex] = "DOWN COLLECTIVE";
                                    }
                                    if (modeIndex==1 && value[1].equals("3")){
                                        value[modeIndex] = "APB";
                                    }
                                    if (modeIndex==2 && value[modeIndex].equals("1")){
                                        value[modeIndex] = "ON MOVE";
                                    }
                                    if (modeIndex==2 && value[modeIndex].equals("2")){
                                        value[modeIndex] = "ON CALL";
                                    }
                                    if (modeIndex==2 && value[2].equals("3")){
                                        value[modeIndex] = "ON ZERO";
                                    }
                                    if (modeIndex==3 && value[modeIndex].equals("1")){
                                        value[modeIndex] = "ON CHAN FLOOR";
                                    }
                                    if (modeIndex==3 && value[modeIndex].equals("2")){
                                        value[modeIndex] = "AT STATION";
                                    }
                                    // Slots 4 and 20 share the polarity labels.
                                    if ( (modeIndex==4 || modeIndex==20) && value[modeIndex].equals("1")){
                                        value[modeIndex] = "POSITIVE";
                                    }
                                    if ( (modeIndex==4 || modeIndex==20) && value[modeIndex].equals("2")){
                                        value[modeIndex] = "NEGATIVE";
                                    }
                                    // In these four slots 1 means ENABLE and 2 means DISABLE.
                                    if ( (modeIndex==5 || modeIndex==15 || modeIndex==21 || modeIndex==25) && value[modeIndex].equals("1")){
                                        value[modeIndex] = "ENABLE";
                                    }
                                    if ( (modeIndex==5 || modeIndex==15 || modeIndex==21 || modeIndex==25) && value[modeIndex].equals("2")){
                                        value[modeIndex] = "DISABLE";
                                    }
                                    // Slot 18 uses the reverse mapping: 2 is ENABLE and 1 is
                                    // DISABLE.
                                    if ( modeIndex==18 && value[modeIndex].equals("2")){
                                        value[modeIndex] = "ENABLE";
                                    }
                                    if ( modeIndex==18 && value[modeIndex].equals("1")){
                                        value[modeIndex] = "DISABLE";
                                    }
                                    if (modeIndex==12 && value[modeIndex].equals("1")){
                                        value[modeIndex] = "NEXT FLOOR";
                                    }
                                    if  (modeIndex==12 && value[modeIndex].equals("2")){
                                        value[modeIndex] = "TO TARGET";
                                    }
                                    if (modeIndex==13 && value[modeIndex].equals("1")){
                                        value[modeIndex] = "STOP";
                                    }
                                    if  (modeIndex==13 && value[modeIndex].equals("2")){
                                        value[modeIndex] = "INIT";
                                    }

                                    if (modeIndex==14 && value[modeIndex].equals("1")){
                                        value[modeIndex] = "STOP";
                                    }
                                    if  (modeIndex==14 && value[modeIndex].equals("2")){
                                        value[modeIndex] = "INIT";
                                    }

                                    if  (modeIndex==14 && value[modeIndex].equals("3")){
                                        value[modeIndex] = "CONTINUE";
                                    }

                                    // Slot 16 has six labels, for the values 1 to 6; for example,
                                    // 4 shows as VVVF.
                                    if (modeIndex==16 && value[modeIndex].equals("1")){
                                        value[modeIndex] = "BUCHER";
                                    }
                                    if  (modeIndex==16 && value[modeIndex].equals("2")){
                                        value[modeIndex] = "IV VALVES";
                                    }
                                    if  (modeIndex==16 && value[modeIndex].equals("3")){
                                        value[modeIndex] = "||| VALVES";
                                    }
                                    if  (modeIndex==16 && value[modeIndex].equals("4")){
                                        value[modeIndex] = "VVVF";
                                    }
                                    if  (modeIndex==16 && value[modeIndex].equals("5")){
                                        value[modeIndex] = "|| SPEED";
                                    }
                                    if  (modeIndex==16 && value[modeIndex].equals("6")){
                                        value[modeIndex] = "|SPEED";
                                    }
                                    if  (modeIndex==17 && value[modeIndex].equals("1")){
                                        value[modeIndex] = "POSITION 3";
                                    }
                                    if  (modeIndex==17 && value[modeIndex].equals("2")){
                                        value[modeIndex] = "POSITION 5";
                                    }
                                    if  (modeIndex==19 && value[modeIndex].equals("1")){
                                        value[modeIndex] = "AUTO CLOSE";
                                    }
                                    if  (modeIndex==19 && value[modeIndex].equals("2")){
                                        value[modeIndex] = "AYTO OPEN";
                                    }
                                    if  (modeIndex==19 && value[modeIndex].equals("3")){
                                        value[modeIndex] = "SEMI AYTO";
                                    }
                                    // Redraws the list with the new value before the next request
                                    // is sent, so each slot appears as soon as its reply is
                                    // accepted.
                                    refreshList();
                                    // Each step block tests readStep and the two echoed code
                                    // characters at positions 16-17 of this same reply. Every code
                                    // in the chain differs from the one before it. So only the
                                    // block for the current step can match, and a reply advances
                                    // the sequence by exactly one step, even though these ifs run
                                    // one after another and readStep changes between them.
                                    if (readStep==1 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("3") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("c") ){
                                        code = "4c";
                                        modeIndex=1;
                                        // sendtextout only queues the write and clears the view.
                                        // The reply can be handled only by a later runOnUiThread
                                        // task, so readStep is always updated before it is tested
                                        // for that reply.
                                        sendtextout();
                                        readStep=2;
                                        Log.d("xekinaw", "twra");
                                    }
                                    if (readStep==2 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("4") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("c") ){
                                        code = "4a";
                                        modeIndex=2;
                                        sendtextout();
                                        readStep=3;
                                    }
                                    if (readStep==3 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("4") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("a") ){
                                        code = "4b";
                                        modeIndex=3;
                                        sendtextout();
                                        readStep=4;
                                    }
                                    if (readStep==4 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("4") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("b") ){
                                        code = "44";
                                        modeIndex=4;
                                        sendtextout();
                                        readStep=5;
                                    }
                                    if (readStep==5 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("4") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("4") ){
                                        code = "52";
                                        modeIndex=5;
                                        sendtextout();
                                        readStep=6;
                                    }
                                    if (readStep==6 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("5") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("2") ){
                                        code = "4f";
                                        modeIndex=6;
                                        sendtextout();
                                        readStep=7;
                                    }
                                    if (readStep==7 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("4") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("f") ){
                                        code = "4e";
                                        modeIndex=7;
                                        sendtextout();
                                        readStep=8;
                                    }
                                    if (readStep==8 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("4") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("e") ){
                                        code = "53";
                                        modeIndex=8;
                                        sendtextout();
                                        readStep=9;
                                    }
                                    if (readStep==9 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("5") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("3") ){
                                        code = "54";
                                        modeIndex=9;
                                        sendtextout();
                                        readStep=10;
                                    }
                                    if (readStep==10 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("5") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("4") ){
                                        code = "3e";
                                        modeIndex=10;
                                        sendtextout();
                                        readStep=11;
                                    }
                                    if (readStep==11 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("3") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("e") ){
                                        code = "50";
                                        modeIndex=11;
                                        sendtextout();
                                        readStep=120;
                                        // The next two accepted replies fill slot 11 as its high
                                        // half and then its low half.
                                        wordPart = 1;
                                    }
                                    if (readStep==120 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("5") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("0") ){
                                        code = "51";
                                        modeIndex=11;
                                        sendtextout();
                                        readStep=12;
                                        wordPart = 2;
                                    }
                                    if (readStep==12 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("5") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("1") ){
                                        code = "41";
                                        modeIndex=12;
                                        sendtextout();
                                        readStep=13;
                                        // Back to single-byte values for the remaining slots.
                                        wordPart = 0;
                                    }
                                    if (readStep==13 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("4") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("1") ){
                                        code = "42";
                                        modeIndex=13;
                                        sendtextout();
                                        readStep=14;
                                    }
                                    if (readStep==14 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("4") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("2") ){
                                        code = "43";
                                        modeIndex=14;
                                        sendtextout();
                                        readStep=15;
                                    }
                                    if (readStep==15 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("4") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("3") ){
                                        code = "4d";
                                        modeIndex=15;
                                        sendtextout();
                                        readStep=16;
                                    }
                                    if (readStep==16 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("4") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("d") ){
                                        code = "3d";
                                        modeIndex=16;
                                        sendtextout();
                                        readStep=17;
                                    }
                                    if (readStep==17 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("3") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("d") ){
                                        code = "45";
                                        modeIndex=17;
                                        sendtextout();
                                        readStep=18;
                                    }
                                    if (readStep==18 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("4") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("5") ){
                                        code = "55";
                                        modeIndex=18;
                                        sendtextout();
                                        readStep=19;
                                    }
                                    if (readStep==19 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("5") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("5") ){
                                        code = "3f";
                                        modeIndex=19;
                                        sendtextout();
                                        readStep=20;
                                    }
                                    if (readStep==20 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("3") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("f") ){
                                        code = "40";
                                        modeIndex=20;
                                        sendtextout();
                                        readStep=21;
                                    }
                                    if (readStep==21 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("4") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("0") ){
                                        code = "46";
                                        modeIndex=21;
                                        sendtextout();
                                        readStep=22;
                                    }
                                    if (readStep==22 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("4") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("6") ){
                                        code = "47";
                                        modeIndex=22;
                                        sendtextout();
                                        readStep=23;
                                    }
                                    if (readStep==23 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("4") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("7") ){
                                        code = "48";
                                        modeIndex=23;
                                        sendtextout();
                                        readStep=24;
                                    }
                                    if (readStep==24 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("4") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("8") ){
                                        code = "49";
                                        modeIndex=24;
                                        sendtextout();
                                        readStep=25;
                                    }
                                    if (readStep==25 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("4") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("9") ){
                                        code = "56";
                                        modeIndex=25;
                                        // The dialog closes when the reply to "49" arrives, before
                                        // the last request "56" is sent; the reply to "56" still
                                        // fills slot 25.
                                        progress.dismiss();
                                        sendtextout();
                                        readStep=26;
                                    }
                                    if (readStep==26 && receivedText.length()>16 && String.valueOf(receivedText.charAt(16)).equals("5") && receivedText.length()>17 && String.valueOf(receivedText.charAt(17)).equals("6") ){
                                        // code becomes three characters, which can never equal the
                                        // two echoed characters. Every later reply therefore fails
                                        // the code check above, and modeIndex=250 is never used as
                                        // an index into value.
                                        code = "100";
                                        modeIndex=250;
                                        readStep=260;
                                    }

                                }

                            }
                        }
                    });
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
                // An unresolved host ends the task, with the message kept in response.
                response = "UnknownHostException: " + e.toString();
            } catch (IOException e) {
                // Other I/O errors, including the read failing after onPause closes the socket,
                // end the loop; the exception is only printed.
                e.printStackTrace();

            }

            return null;
        }

    }

	private void releaseResources() {
		
	}
}
