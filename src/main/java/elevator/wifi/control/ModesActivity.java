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
import java.io.OutputStream;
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


	ListView modes_List;
	TimerTask readsArrivals;
	Socket socket;
	private PrintWriter socketWriter;

	ImageButton menuButton;

    private static final char[] hexArray = "0123456789abcdef".toCharArray();

	String commandStr = "";
	final Handler mHandler = new Handler();


	private final ExecutorService mWriteExecutor = Executors.newSingleThreadExecutor();
	private final String mTag = SerialConsoleActivity.class.getSimpleName();






	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modes); 
		
        // This array resource replaces the inline default of modes_name, which only holds until
        // this point.
        modes_name= this.getResources().getStringArray(R.array.modes_array);
        ModesAdapter modes_adapter = new ModesAdapter(this, modes_name, value, socket);
        modes_List = (ListView)findViewById(R.id.list);
        modes_List.setAdapter(modes_adapter);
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
        // Cancelling the timer task and closing the socket ends the read loop in ConnectTask, and
        // onResume opens a fresh connection. Closing the stream wrapper closes the socket's output
        // stream and with it the socket. Exceptions while closing are ignored.
        if(socket!=null) {
            try {
                if(readsArrivals!=null)
                    readsArrivals.cancel();
                DataOutputStream dout = new DataOutputStream(socket.getOutputStream());
                dout.close();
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
        String Host = Endpoints.panelHost();
        int Port = 80;
        // A new ConnectTask, and so a new socket, starts on every resume. socket stays null until
        // the connection succeeds, and a read started before then only shows "No device
        // connected".
        ConnectTask mytask = new ConnectTask(Host, Port);
        mytask.execute();
    }
    public void refreshList (){
        // Rebuilds the adapter so the list shows the current contents of value. It runs after
        // every accepted reply.
        ModesAdapter modes_adapter = new ModesAdapter(this, modes_name, value, socket);
        modes_List = (ListView) findViewById(R.id.list);
        modes_List.setAdapter(modes_adapter);
    }
    String[] modes_name = {" stop Cont Sel"," collective Mode"," arrow mode"," sound mode",
                            " overload polarity", " parking mode", " delay floor "," inspection floor"," express floor"," fire floor"," floors no",
                            " calls limit", " overheat mode", " end mode", " route mode"," pre doors mode"," move selected"," speed change",
                            " correction mode"," doors mode"," safety polarity"," sort floor mode"," sort floor 1"," sort floor 2", " sort floor 3"," int alive mode"};
    /**
     * Writes two lowercase hex digits per byte, negative bytes included: {0x16, (byte)0xaa} gives
     * "16aa". The reply check compares against lowercase text, so this format must stay lowercase.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(String.format("%02x", bytes[i]));
        }
        return sb.toString();
    }
    String lastHex = " ";
	int read = 0;
	Integer togleflag;
	String cc = "";
	String c = "";
    String code = "";
	byte[] hexbtyes;
	String strdata = "";
	String cc1 = "";
	String cc2 = "";
	/**
	 * x is the slot in value that the next accepted reply fills. y is the step whose reply is
	 * expected: 1 to 26, with 120 between 11 and 12 for the second request of the two-byte value,
	 * and 260 once the chain has finished.
	 */
	Integer x = 0;
	Integer y = 0;
	// which half of a two-byte value is expected next (0 = single-byte value)
	Integer wordPart = 0;
    Timer timer = new Timer ();
    ProgressDialog progress = null;

    /**
     * Indexed by x from 0 to 25. Each slot holds "0" until the reply for that slot is accepted.
     */
    final String[] value = new String[]{"0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0"};


    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.read:

            // Starts the same chain as startRead, from the options menu.
            y=1;
            code = "3c";
            x=0;
            if (socket!=null){
                progress =  ProgressDialog.show(this,"","Please wait..");
                Log.d("xekinaw", "twra");

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (progress.isShowing()) {
                                progress.dismiss();
                                Log.d("stop", "progress");
                                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, 6000);


            }
            sendtextout();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
    public void sendtextout() {
        ((TextView) findViewById(R.id.viewserialll)).setText("");
        // Builds the request frame as text: a fixed prefix, the two-character code of the current
        // step, then "1003". With code "3c" this gives "16100205aa01a0003c1003", 22 characters.
        commandStr = "16100205aa01a000"+code+"1003";
        hexbtyes = hexToBytes(commandStr);

        togleflag = 0;
        try {
            // getBytes sends the hex characters themselves as text, one byte per character. For
            // code "3c" that is 22 bytes.
            sendBytes(commandStr.getBytes());

        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    public void sendBytes(byte[] bytes) throws IOException {
        write(bytes, 0, bytes.length);
    }

    /**
     * Whatever the arguments, the bytes written are those of commandStr, on the write executor:
     * Android allows no network use on the UI thread that calls this. Without a socket the user
     * is told no device is connected and nothing is sent.
     */
    public void write(byte[] data, int offset, int length) throws IOException {
        if (socket !=null) {
            hexbtyes = hexToBytes(commandStr);
            OutputStream outToServer = socket.getOutputStream();
            DataOutputStream out = new DataOutputStream(outToServer);
            final String frame = commandStr;
            mWriteExecutor.execute(() -> {
            try {
            for (int i = 0; i < 1; i++) {
                Log.i(mTag, "stelnw data ..");
                out.write(frame.getBytes());
                try {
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

				Toast.makeText(this, "No device connected", Toast.LENGTH_SHORT).show();
			}

	}
    /**
     * Packs two hex characters into each byte, e.g. "3c" becomes 0x3c (60). The length must be
     * even, because an odd length makes charAt(i + 1) throw. A non-hex character yields digit -1
     * and a wrong byte rather than an error.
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
     * Starts the read chain at step 1: code "3c" fills value[0], and y=1 tells the reply handler
     * which reply to expect. Every further request is sent from the reply handler, one per
     * accepted reply. The dialog is shown only when a socket exists. If it is still showing after
     * 6000 ms, the user is asked to try again.
     */
    public void startRead()  {
        y=1;
        code="3c";
        x=0;
        if (socket!=null){
            progress =  ProgressDialog.show(this,"","Please wait..");
            Log.d("xekinaw", "twra");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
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
    public class ConnectTask extends AsyncTask<Void, Void, Void> {

        String host;
        int port;
        String response = "";

        ConnectTask(String addr, int port) {
            host = addr;
            this.port = port;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                socket = new Socket(Endpoints.panelHost(), 80);
                // a new connection starts a new stream, so nothing of it has been consumed yet
                read = 0;
                ByteArrayOutputStream byteArrayOutputStream =
                        new ByteArrayOutputStream(1024);
                byte[] buffer = new byte[1024];

                int bytesRead;

                ModesAdapter.setSocket(this, socket);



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
                    // equals the number of bytes received so far, and read works as a byte offset:
                    // substring(read) yields only the bytes added by this read.
                    String substring = byteArrayOutputStream.toString("ISO-8859-1").substring(read);
                    read = byteArrayOutputStream.toString("ISO-8859-1").length();
                    response = substring;
                    final byte[] bytes = substring.getBytes("ISO-8859-1");
                    final String string = new String(bytes, "UTF-8");

                    // The read loop runs on the AsyncTask's background thread. Views, value and
                    // the step state x, y and code are changed here on the UI thread, the same
                    // thread startRead and the menu handler run on, so they are never updated
                    // concurrently.
                    ModesActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            TextView scrollText = (TextView) findViewById(R.id.viewserialll);
                            final String h = toHex(bytes);
                            lastHex = h;

                            strdata = scrollText.getText().toString();

                            scrollText.setText(strdata + lastHex);
                            strdata = scrollText.getText().toString();
                            // A reply is accepted only when the whole view text, read from
                            // position 0, is one frame: the 16-character prefix, two echoed code
                            // characters at 16-17, two value characters at 18-19 and the closing
                            // "1003" at 20-23. This relies on sendtextout clearing the view before
                            // each request. A reply split across several reads matches only once
                            // the appended text reaches 24 characters.
                            if (strdata.length()>15 && strdata.substring(0, 16).equals("16100206aa02a000") && strdata.length()>20 && String.valueOf(strdata.charAt(20)).equals("1") && strdata.length()>21 && String.valueOf(strdata.charAt(21)).equals("0") && strdata.length()>22 && String.valueOf(strdata.charAt(22)).equals("0") && strdata.length()>23 && String.valueOf(strdata.charAt(23)).equals("3")){
                                Log.i(mTag, "irthan data2 ..");
                                lastHex = "";
                                c = String.valueOf(strdata.charAt(16)+String.valueOf(strdata.charAt(17)));
                                code.toString();
                                // Replies that echo a code other than the one last requested are
                                // ignored. This keeps a late or repeated reply from writing into
                                // the wrong slot of value.
                                if (code.equals(c)){
                                    cc = String.valueOf(strdata.charAt(18)+String.valueOf(strdata.charAt(19)));
                                    // The value field is two hex digits, so a single-byte value
                                    // lies in 0 to 255, e.g. "1e" gives "30".
                                    int i = Integer.parseInt(cc, 16);
                                    String result = Integer.valueOf(i).toString();
                                    value[x]=result;
                                    // Slot 11 is a two-byte value read with two requests. The
                                    // reply to "50" stores the high byte in cc1, and the reply to
                                    // "51" appends the low byte and parses the four hex digits
                                    // together. For example, cc1 "01" plus cc2 "2c" gives "012c" =
                                    // 300. Until the second reply arrives, value[11] shows the
                                    // high byte alone.
                                    if (wordPart==1){
                                        cc1=String.valueOf(strdata.charAt(18)+String.valueOf(strdata.charAt(19)));
                                    }
                                    if (wordPart==2){
                                        cc2=String.valueOf(strdata.charAt(18)+String.valueOf(strdata.charAt(19)));
                                        cc1 = cc1 + cc2;
                                        int i2 = Integer.parseInt(cc1, 16);
                                        String result2 = Integer.valueOf(i2).toString();
                                        value[x]=result2;
                                    }
                                    // Each check turns the numeric string for slot x into a label.
                                    // A replaced value no longer equals a digit string, so at most
                                    // one label applies per reply. Numbers with no label for their
                                    // slot stay as decimal text.
                                    if (x==0 && value[x].equals("2")) {
                                        value[x] = "BY INTERNAL";
                                    }
                                    if (x==0 && value[x].equals("1")){
                                        value[x] = "BY MAIN";
                                    }
                                    if (x==1 && value[x].equals("1")){
                                        value[x] = "FULL COLLECTIV E";
                                    }
                                    if (x==1 && value[x].equals("2")){
                                        value[x] = "DOWN COLLECTIVE";
                                    }
                                    if (x==1 && value[1].equals("3")){
                                        value[x] = "APB";
                                    }
                                    if (x==2 && value[x].equals("1")){
                                        value[x] = "ON MOVE";
                                    }
                                    if (x==2 && value[x].equals("2")){
                                        value[x] = "ON CALL";
                                    }
                                    if (x==2 && value[2].equals("3")){
                                        value[x] = "ON ZERO";
                                    }
                                    if (x==3 && value[x].equals("1")){
                                        value[x] = "ON CHAN FLOOR";
                                    }
                                    if (x==3 && value[x].equals("2")){
                                        value[x] = "AT STATION";
                                    }
                                    if ( (x==4 || x==20) && value[x].equals("1")){
                                        value[x] = "POSITIVE";
                                    }
                                    if ( (x==4 || x==20) && value[x].equals("2")){
                                        value[x] = "NEGATIVE";
                                    }
                                    if ( (x==5 || x==15 || x==21 || x==25) && value[x].equals("1")){
                                        value[x] = "ENABLE";
                                    }
                                    if ( (x==5 || x==15 || x==21 || x==25) && value[x].equals("2")){
                                        value[x] = "DISABLE";
                                    }
                                    // For slot 18 the mapping is the reverse of slots 5, 15, 21
                                    // and 25: 2 means ENABLE and 1 means DISABLE.
                                    if ( x==18 && value[x].equals("2")){
                                        value[x] = "ENABLE";
                                    }
                                    if ( x==18 && value[x].equals("1")){
                                        value[x] = "DISABLE";
                                    }
                                    if (x==12 && value[x].equals("1")){
                                        value[x] = "NEXT FLOOR";
                                    }
                                    if  (x==12 && value[x].equals("2")){
                                        value[x] = "TO TARGET";
                                    }
                                    if (x==13 && value[x].equals("1")){
                                        value[x] = "STOP";
                                    }
                                    if  (x==13 && value[x].equals("2")){
                                        value[x] = "INIT";
                                    }

                                    if (x==14 && value[x].equals("1")){
                                        value[x] = "STOP";
                                    }
                                    if  (x==14 && value[x].equals("2")){
                                        value[x] = "INIT";
                                    }

                                    if  (x==14 && value[x].equals("3")){
                                        value[x] = "CONTINUE";
                                    }

                                    if (x==16 && value[x].equals("1")){
                                        value[x] = "BUCHER";
                                    }
                                    if  (x==16 && value[x].equals("2")){
                                        value[x] = "IV VALVES";
                                    }
                                    if  (x==16 && value[x].equals("3")){
                                        value[x] = "||| VALVES";
                                    }
                                    if  (x==16 && value[x].equals("4")){
                                        value[x] = "VVVF";
                                    }
                                    if  (x==16 && value[x].equals("5")){
                                        value[x] = "|| SPEED";
                                    }
                                    if  (x==16 && value[x].equals("6")){
                                        value[x] = "|SPEED";
                                    }
                                    if  (x==17 && value[x].equals("1")){
                                        value[x] = "POSITION 3";
                                    }
                                    if  (x==17 && value[x].equals("2")){
                                        value[x] = "POSITION 5";
                                    }
                                    if  (x==19 && value[x].equals("1")){
                                        value[x] = "AUTO CLOSE";
                                    }
                                    if  (x==19 && value[x].equals("2")){
                                        value[x] = "AYTO OPEN";
                                    }
                                    if  (x==19 && value[x].equals("3")){
                                        value[x] = "SEMI AYTO";
                                    }
                                    refreshList();
                                    // Each step block tests y and the two echoed code characters
                                    // at positions 16-17 of this same reply. Every code in the
                                    // chain differs from the one before it. So only the block for
                                    // the current step can match, and a reply advances the
                                    // sequence by exactly one step, even though these ifs run one
                                    // after another and y changes between them.
                                    if (y==1 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("3") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("c") ){
                                        code = "4c";
                                        x=1;
                                        sendtextout();
                                        y=2;
                                        Log.d("xekinaw", "twra");
                                    }
                                    if (y==2 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("4") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("c") ){
                                        code = "4a";
                                        x=2;
                                        sendtextout();
                                        y=3;
                                    }
                                    if (y==3 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("4") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("a") ){
                                        code = "4b";
                                        x=3;
                                        sendtextout();
                                        y=4;
                                    }
                                    if (y==4 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("4") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("b") ){
                                        code = "44";
                                        x=4;
                                        sendtextout();
                                        y=5;
                                    }
                                    if (y==5 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("4") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("4") ){
                                        code = "52";
                                        x=5;
                                        sendtextout();
                                        y=6;
                                    }
                                    if (y==6 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("5") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("2") ){
                                        code = "4f";
                                        x=6;
                                        sendtextout();
                                        y=7;
                                    }
                                    if (y==7 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("4") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("f") ){
                                        code = "4e";
                                        x=7;
                                        sendtextout();
                                        y=8;
                                    }
                                    if (y==8 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("4") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("e") ){
                                        code = "53";
                                        x=8;
                                        sendtextout();
                                        y=9;
                                    }
                                    if (y==9 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("5") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("3") ){
                                        code = "54";
                                        x=9;
                                        sendtextout();
                                        y=10;
                                    }
                                    if (y==10 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("5") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("4") ){
                                        code = "3e";
                                        x=10;
                                        sendtextout();
                                        y=11;
                                    }
                                    if (y==11 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("3") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("e") ){
                                        code = "50";
                                        x=11;
                                        sendtextout();
                                        y=120;
                                        wordPart = 1;
                                    }
                                    if (y==120 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("5") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("0") ){
                                        code = "51";
                                        x=11;
                                        sendtextout();
                                        y=12;
                                        wordPart = 2;
                                    }
                                    if (y==12 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("5") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("1") ){
                                        code = "41";
                                        x=12;
                                        sendtextout();
                                        y=13;
                                        wordPart = 0;
                                    }
                                    if (y==13 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("4") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("1") ){
                                        code = "42";
                                        x=13;
                                        sendtextout();
                                        y=14;
                                    }
                                    if (y==14 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("4") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("2") ){
                                        code = "43";
                                        x=14;
                                        sendtextout();
                                        y=15;
                                    }
                                    if (y==15 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("4") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("3") ){
                                        code = "4d";
                                        x=15;
                                        sendtextout();
                                        y=16;
                                    }
                                    if (y==16 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("4") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("d") ){
                                        code = "3d";
                                        x=16;
                                        sendtextout();
                                        y=17;
                                    }
                                    if (y==17 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("3") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("d") ){
                                        code = "45";
                                        x=17;
                                        sendtextout();
                                        y=18;
                                    }
                                    if (y==18 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("4") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("5") ){
                                        code = "55";
                                        x=18;
                                        sendtextout();
                                        y=19;
                                    }
                                    if (y==19 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("5") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("5") ){
                                        code = "3f";
                                        x=19;
                                        sendtextout();
                                        y=20;
                                    }
                                    if (y==20 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("3") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("f") ){
                                        code = "40";
                                        x=20;
                                        sendtextout();
                                        y=21;
                                    }
                                    if (y==21 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("4") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("0") ){
                                        code = "46";
                                        x=21;
                                        sendtextout();
                                        y=22;
                                    }
                                    if (y==22 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("4") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("6") ){
                                        code = "47";
                                        x=22;
                                        sendtextout();
                                        y=23;
                                    }
                                    if (y==23 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("4") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("7") ){
                                        code = "48";
                                        x=23;
                                        sendtextout();
                                        y=24;
                                    }
                                    if (y==24 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("4") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("8") ){
                                        code = "49";
                                        x=24;
                                        sendtextout();
                                        y=25;
                                    }
                                    if (y==25 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("4") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("9") ){
                                        code = "56";
                                        x=25;
                                        // The progress dialog is closed when the reply for step 25
                                        // arrives, before the last request is sent. If the chain
                                        // stalls earlier, the 6000 ms check started with the read
                                        // closes it instead.
                                        progress.dismiss();
                                        sendtextout();
                                        y=26;
                                    }
                                    if (y==26 && strdata.length()>16 && String.valueOf(strdata.charAt(16)).equals("5") && strdata.length()>17 && String.valueOf(strdata.charAt(17)).equals("6") ){
                                        // code becomes three characters, which can never equal the
                                        // two echoed characters. Every later reply therefore fails
                                        // the code check above, and x=250 is never used as an
                                        // index into value.
                                        code = "100";
                                        x=250;
                                        y=260;
                                    }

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

            }

            return null;
        }

    }

	private void releaseResources() {
		
	}
}
