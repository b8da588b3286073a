/*
 * Reads a set of timer settings from a panel over a TCP connection and shows them in a list with
 * names and units. On resume a background task opens the socket, hands it and a writer to
 * TimerListAdapter, and passes each received chunk to the UI thread, which appends it as hex to a
 * serial text view. A read, started from the button or the menu, sends the first request frame.
 * Each matching reply stores its value in timerValues, redraws the list and sends the next
 * request, so the readStep chain moves one reply at a time. All chain fields are changed only on
 * the UI thread; pausing closes the socket, which ends the reader task.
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

public class TimersActivity extends Activity {
	
	ImageButton readMenuButton;
	String command;
	Integer state;
	byte[] commandBytes;
	ListView timerList;
	TimerTask timerTask;
	private Socket socket;
	private PrintWriter writer;
	/**
	 * Number of characters of this connection's received data already passed to the UI; each read
	 * passes on only the text beyond it.
	 */
	int readOffset = 0;
	private final String logTag = SerialConsoleActivity.class.getSimpleName();
	final Handler handler = new Handler();
	/**
	 * Two hex digits of the request in flight. A reply is stored only when its code at positions
	 * 16-17 equals this, and it is set to "000" after the last reply so that nothing more matches.
	 */
	String commandCode = "";
	/**
	 * Whole text of the serial view, which is the hex of every byte received since sendCommand
	 * last cleared it.
	 */
	String receivedText = "";
	String hexChunk = " ";
	String responseCode = "";
	String responseValue = "";
	/**
	 * Slot of timerValues that the reply in flight is written to; a two-byte timer uses the same
	 * slot for both of its requests.
	 */
	Integer timerIndex = 0;
	/**
	 * Stage of the read chain: 1 after a read starts, 290 once every reply is in, which no stage
	 * matches. Extra values such as 41, 81 or 280 mark the wait for the second byte of a two-byte
	 * timer.
	 */
	Integer readStep = 0;
	/**
	 * Hex of the high byte of a two-byte timer. On the second reply the low byte is appended and
	 * the four digits are parsed together.
	 */
	String valueHigh = "";
	String valueLow = "";
	/**
	 * How the next reply's value is taken: 0 is a single byte, 1 is the high byte of a pair and 2
	 * is the low byte. It is set when a request is sent, so it describes the reply to that
	 * request.
	 */
	Integer valueParts = 0;
	/**
	 * Shown only while a read runs with a socket. It is closed on reply 2b or by the 6-second
	 * timeout.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Decimal text of each timer value by slot. The array has 31 entries, and a read fills slots 0
	 * to 26.
	 */
	String[] timerValues = 
		{
				"0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0","0",
				"0","0","0","0","0","0","0","0","0","0","0"
				
		};
	/**
	 * onCreate replaces these with the timers_array resource, so this list holds only until then.
	 */
	String[] timerNames =
		{
				" light timer",
				" operation timer",
				" find home timer",
				" route timer",
				" em start timer",
				" lock timer",
				" start timer",
				" safety timer ",
				" asteras timer",
				" pump timer",
				" hs on timer",
				" safety light timer",
				" up stop timer",
				" down stop timer",
				" correction timer",
				" parking timer",
				" sound timer",
				" start rescue timer",
				" stop rescue timer",
				" rescue timer",
				" hs off timer",
				" power on timer",
				" power off timer",
				" open A door timer",
				" close A door timer ",
				" ext collective timer",
				" spil oil step"				
			
		};
	Timer timer = new Timer();
	/**
	 * Unit label for each slot, 27 entries, which match slots 0 to 26.
	 */
	String [] timerUnits =
		{
			"sec    ","sec    ","sec    ","sec    ","msec","sec    ","msec","msec","msec","msec","msec","sec    ","msec","msec","sec    ","min    ","sec    ","msec","msec","sec    ","msec","sec    ","sec    ","sec    ","sec    ","msec","sec    "				
		};
	
	/**
	 * A single worker thread, so frames queued by sendData leave in the order they were queued and
	 * socket writes stay off the UI thread.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.timer);		
		 timerNames = getResources().getStringArray(R.array.timers_array);
		 // socket is still null here because only SocketReaderTask assigns it; the live socket
		 // reaches TimerListAdapter later through setSocket.
		 TimerListAdapter adapter = new TimerListAdapter(this, timerNames, timerValues, timerUnits, socket);
		 timerList=(ListView)findViewById(R.id.list);
		 timerList.setAdapter(adapter);
	 
		 readMenuButton = (ImageButton) findViewById(R.id.readmenu);
		 readMenuButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {					
					startReading();
				}
				});	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		cleanup();
		// Closing the socket makes the reader task's blocking read fail or end, so doInBackground
		// leaves its loop. Any IOException from either close is ignored.
		if (socket != null) {
			try {
                if (timerTask != null){
                    timerTask.cancel();
                }
				DataOutputStream os = new DataOutputStream(socket.getOutputStream());
				os.close();
				socket.close();
				
			} catch (IOException e) {
			}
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
		// A new reader task starts on every resume. It keeps the socket field and connects only
		// when that field is null or closed, which it always is after onPause.
		new SocketReaderTask(Endpoints.panelHost(), 80).execute();
	}
	
	/**
	 * Owns the read side of the connection. It runs until the stream ends or a read fails, and
	 * posts each chunk to the UI thread, where the reply parser and the read chain run.
	 */
	public class SocketReaderTask extends AsyncTask<Void, Void, Void> {

		String host;
		int port;
		
		String response = "";
		
		SocketReaderTask(String host, int port) {
			this.host = host;
			this.port = port;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			
			try {
				// Connects only when there is no open socket, so a resume after a pause gets a
				// fresh connection.
				if(socket == null){
					socket = new Socket(Endpoints.panelHost(), 80);
					socket.setKeepAlive(true);
				}else{
					if (socket.isClosed()) {						
						socket = new Socket(Endpoints.panelHost(), 80);
						socket.setKeepAlive(true);
					}
				}
				// this task's buffer starts empty, so nothing of it has been passed on yet
				readOffset = 0;
				ByteArrayOutputStream byteArrayOutputStream = 
					new ByteArrayOutputStream(1024);
				byte[] buffer = new byte[1024];
				
				int bytesRead;
				InputStream inputFromServer = socket.getInputStream();
				// TimerListAdapter gets the same socket and an auto-flushing writer, so its rows
				// share this connection.
				TimerListAdapter.setSocket(SocketReaderTask.this, socket);
				writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);	
				TimerListAdapter.setWriter(SocketReaderTask.this, writer);

				// read blocks until data arrives; -1 means the panel closed the stream.
				while ((bytesRead = inputFromServer.read(buffer)) != -1) {
					byteArrayOutputStream.write(buffer, 0, bytesRead);
					Log.i(logTag, "irthan data ..");
					// Example: a first read of 10 bytes gives substring(0), which is all 10, and
					// readOffset becomes 10. A next read of 14 bytes makes the text 24 chars long,
					// and substring(10) keeps only the 14 new ones.
					response = byteArrayOutputStream.toString("ISO-8859-1");
					response = response.substring(readOffset);
					readOffset = byteArrayOutputStream.toString("ISO-8859-1").length();
						 
					// ISO-8859-1 maps each byte to one char and back, so data holds exactly the
					// bytes of this read.
					final byte[] data = response.getBytes("ISO-8859-1");
					runOnUiThread(new Runnable(){

						@Override
						public void run() {

							// The view's text is the reply buffer. Appending the chunk and reading
							// the whole text back lets a reply that is split over several reads be
							// parsed once all 24 hex digits have arrived; earlier passes fail the
							// length tests.
							TextView logTextView = (TextView)findViewById(R.id.viewserial);
							hexChunk = toHexString(data);
							receivedText = logTextView.getText().toString();
							logTextView.setText(receivedText + hexChunk);
							receivedText = logTextView.getText().toString();

							// a reply frame ends with the 1003 trailer at positions 20..23
							if(receivedText.length()>15){
							// Each length test guards the charAt or substring after it. For the
							// reply 16100206aa02a000 17 05 1003, the code is 17 and the value is
							// 05.
							if(receivedText.substring(0, 16).equals("16100206aa02a000")){
							if(receivedText.length()>20){
							if(String.valueOf(receivedText.charAt(20)).equals("1")){	
							if(receivedText.length()>21){
							if(String.valueOf(receivedText.charAt(21)).equals("0")){
							if(receivedText.length()>22){
							if(String.valueOf(receivedText.charAt(22)).equals("0")){
							if(receivedText.length()>23){
							if(String.valueOf(receivedText.charAt(23)).equals("3")){
								hexChunk = "";
								responseCode = receivedText.charAt(16) +
										String.valueOf(receivedText.charAt(17));
								// A reply with any code other than the one just requested is
								// ignored, and the chain keeps waiting.
								if(commandCode.equals(responseCode)){
									responseValue = receivedText.charAt(18) +
											String.valueOf(receivedText.charAt(19));
									// This is stored before the stage logic below changes
									// timerIndex, so the value lands in the slot of the request it
									// answers. For example, ff is stored as "255".
									timerValues[timerIndex] = Integer.valueOf(Integer.parseInt(responseValue, 16)).toString();
									if(valueParts == 1){
										valueHigh = receivedText.charAt(18) +
												String.valueOf(receivedText.charAt(19));
									}
									if(valueParts == 2){
										valueLow = receivedText.charAt(18) +
												String.valueOf(receivedText.charAt(19));
										// Appending gives four digits with the high byte first: 01
										// and then 2c make 012c, which is stored as 300 and
										// replaces the single-byte value written just above.
										valueHigh = valueHigh + valueLow;
										timerValues[timerIndex] = Integer.valueOf(Integer.parseInt(valueHigh, 16)).toString();
									}
									// Redrawn after every stored value, so the list fills in as
									// replies arrive.
									refreshList();
									// Each stage checks that this reply is the one it asked for,
									// then sends the next request and moves on. Stages run in
									// order within one pass, so a stage entered here is tested
									// against the same reply code, fails, and waits for the next
									// reply.
									if(readStep == 1){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("1")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("7")){														 		
											commandCode = "18";
											timerIndex = 1;
											sendCommand();
											readStep = 2;
										}}}}
									}
									if(readStep == 2){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("1")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("8")){
											commandCode = "1d";
											timerIndex = 2;
											sendCommand();
											readStep = 3;
										}}}}
									}
									if(readStep == 3){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("1")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("d")){
											commandCode = "1c";
											timerIndex = 3;
											sendCommand();
											readStep = 4;
											// The next request returns a single byte, so the value
											// is taken whole.
											valueParts = 0;
										}}}}
									}
									if(readStep == 4){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("1")){	
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("c")){	
											// Slot 4 takes two requests, 19 and then 1a.
											// valueParts 1 and then 2 tells the store above how to
											// take each reply.
											commandCode = "19";
											timerIndex = 4;
											sendCommand();
											readStep = 41;
											valueParts = 1;
										}}}}
									}
									if(readStep == 41){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("1")){	
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("9")){
											commandCode = "1a";
											timerIndex = 4;
											sendCommand();
											readStep = 5;
											valueParts = 2;
										}}}}
									}															
									if(readStep == 5){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("1")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("a")){
											commandCode = "14";
											timerIndex = 5;
											sendCommand();
											readStep = 6;
											valueParts = 0;
										}}}}
									}													
									if(readStep == 6){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("1")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("4")){
											commandCode = "1b";
											timerIndex = 6;
											sendCommand();
											readStep = 7;															
										}}}}
									}	 		
									if(readStep == 7){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("1")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("b")){	
											commandCode = "0d";
											timerIndex = 7;
											sendCommand();
											readStep = 81;
											valueParts = 1;
										}}}}
									}
									// Expects reply 0d, the high byte of slot 7, and then asks for
									// its low byte with 0e.
									if(readStep == 81){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("0")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("d")){	
											commandCode = "0e";
											timerIndex = 7;
											sendCommand();
											readStep = 9;
											valueParts = 2;
										}}}}
									}
									if(readStep == 9){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("0")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("e")){	
											commandCode = "0b";
											timerIndex = 8;
											sendCommand();
											readStep = 91;
											valueParts = 1;
										}}}}
									}
									if(readStep == 91){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("0")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("b")){	
											commandCode = "0c";
											timerIndex = 8;
											sendCommand();
											readStep = 10;
											valueParts = 2;
										}}}}
									}
									if(readStep == 10){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("0")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("c")){	
											commandCode = "12";
											timerIndex = 9;
											sendCommand();
											readStep = 11;
											valueParts = 0;
										}}}}
									}	
									if(readStep == 11){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("1")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("2")){
											commandCode = "0f";
											timerIndex = 10;
											sendCommand();
											readStep = 110;
											valueParts = 1;
										}}}}
									}
									if(readStep == 110){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("0")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("f")){	
											commandCode = "10";
											timerIndex = 10;
											sendCommand();
											readStep = 12;
											valueParts = 2;
										}}}}
									}
									if(readStep == 12){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("1")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("0")){
											commandCode = "15";
											timerIndex = 11;
											sendCommand();
											readStep = 120;
											valueParts = 1;
										}}}}
									}
									if(readStep == 120){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("1")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("5")){
											commandCode = "16";
											timerIndex = 11;
											sendCommand();
											readStep = 13;
											valueParts = 2;
										}}}}
									}
									if(readStep == 13){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("1")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("6")){	
											commandCode = "11";
											timerIndex = 12;
											sendCommand();
											readStep = 14;
											valueParts = 0;
										}}}}
									}	
									if(readStep == 14){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("1")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("1")){
											commandCode = "13";
											timerIndex = 13;
											sendCommand();
											readStep = 15;
										}}}}
									}	 
									if(readStep == 15){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("1")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("3")){
											commandCode = "1e";
											timerIndex = 14;
											sendCommand();
											readStep = 16;
										}}}}
									}
									if(readStep == 16){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("1")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("e")){
											commandCode = "29";
											timerIndex = 15;
											sendCommand();
											readStep = 160;
											valueParts = 1;			 														
										}}}}
									}
									if(readStep == 160){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("2")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("9")){
											commandCode = "2a";
											timerIndex = 15;
											sendCommand();
											readStep = 17;
											valueParts = 2;
										}}}}
									}
									if(readStep == 17){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("2")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("a")){
											commandCode = "28";
											timerIndex = 16;
											sendCommand();														 		
											readStep = 18;
											valueParts = 0;
										}}}}
									}
									if(readStep == 18){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("2")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("8")){
											commandCode = "21";
											timerIndex = 17;
											sendCommand();
											readStep = 19;
										}}}}
									}
									if(readStep == 19){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("2")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("1")){
											commandCode = "22";
											timerIndex = 18;
											sendCommand();
											readStep = 20;
										}}}}
									}
									if(readStep == 20){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("2")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("2")){
											commandCode = "23";
											timerIndex = 19;
											sendCommand();
											readStep = 21;
										}}}}
									}
									if(readStep == 21){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("2")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("3")){
											commandCode = "1f";
											timerIndex = 20;
											sendCommand();
											readStep = 220;
											valueParts = 1;
										}}}}
									}
									if(readStep == 220){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("1")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("f")){
											commandCode = "20";
											timerIndex = 20;
											sendCommand();
											readStep = 22;
											valueParts = 2;
										}}}}
									}
									if(readStep == 22){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("2")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("0")){
											commandCode = "0a";
											timerIndex = 21;
											sendCommand();
											readStep = 23;
											valueParts = 0;
										}}}}
									}
									if(readStep == 23){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("0")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("a")){
											commandCode = "24";
											timerIndex = 22;
											sendCommand();
											readStep = 24;
										}}}}
									}
									if(readStep == 24){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("2")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("4")){	
											commandCode = "25";
											timerIndex = 23;
											sendCommand();
											readStep = 25;
										}}}}
									}
									if(readStep == 25){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("2")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("5")){
											commandCode = "26";
											timerIndex = 24;
											sendCommand();
											readStep = 26;
										}}}}
									}
									if(readStep == 26){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("2")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("6")){
											commandCode = "27";
											timerIndex = 25;
											sendCommand();
											readStep = 27;
											Log.d("eftase", "ok");
										}}}}
									}
									if(readStep == 27){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("2")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("7")){
											commandCode = "2b";
											timerIndex = 26;
											sendCommand();
											readStep = 280;
											valueParts = 1;
										}}}}
									}
									if(readStep == 280){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("2")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("b")){
											commandCode = "2c";
											timerIndex = 26;
											// The dialog closes as soon as 2b answers, before the
											// last request goes out. The 6-second timeout then
											// finds it hidden and shows no toast.
											progressDialog.dismiss();
											sendCommand();
											readStep = 29;
											valueParts = 2;
										}}}}
									}
									if(readStep == 29){
										if(receivedText.length()>16){
										if(String.valueOf(receivedText.charAt(16)).equals("2")){
										if(receivedText.length()>17){
										if(String.valueOf(receivedText.charAt(17)).equals("c")){
											// "000" has three digits, so no two-digit reply code
											// equals it. Later replies are never stored,
											// timerIndex 260 never indexes timerValues, and
											// readStep 290 matches no stage.
											commandCode = "000";
											timerIndex = 260;														 		
											readStep = 290;
											valueParts = 0;
										}}}}
									}
								}
							}}}}}}}}}}
						}
					});
				}
			} catch (UnknownHostException e) {
				// UnknownHostException is a subclass of IOException, so it must be caught first to
				// be handled on its own.
				e.printStackTrace();
				response = "UnknownHostException: " + e.toString();
			} catch (IOException e) {
				e.printStackTrace();
				response = "IOException: " + e.toString();
			} finally {
				// The socket is closed whenever this task ends. sendData still sees a non-null
				// socket afterwards, and the IOException from getOutputStream is printed by
				// sendCommand.
				if(socket != null){
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
	}	
	
	/**
	 * A new adapter over the same arrays redraws every row with the current values.
	 */
	public void refreshList(){
		TimerListAdapter adapter = new TimerListAdapter(this, timerNames, timerValues, timerUnits, socket);
		timerList=(ListView)findViewById(R.id.list);
		timerList.setAdapter(adapter);
	}


	private void cleanup() {
		
		}
	
        /**
         * %02x gives two lowercase digits per byte and shows negative bytes unsigned, so {0x16,
         * (byte)0xAA} gives "16aa". Lowercase matters because replies are compared to lowercase
         * text such as "aa" and "1d".
         */
        public static String toHexString(byte[] ba) {
           StringBuilder str = new StringBuilder();
        
           for(int i = 0; i < ba.length; i++)
              str.append(String.format("%02x", ba[i]));
           return str.toString();
        }

        /**
         * Each pair of digits becomes one byte, so "1003" gives {0x10, 0x03}. An odd-length string
         * makes the last charAt(i+1) throw StringIndexOutOfBoundsException, and a non-hex digit
         * gets -1 from Character.digit, which produces a wrong byte rather than an error.
         */
        public static byte[] hexToBytes(String hexString) {
            int len = hexString.length();
            byte[] data = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                                     + Character.digit(hexString.charAt(i+1), 16));
            }
            return data;
        }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {			
		// The read item does what startReading does: it starts the chain at step 1 with request 17
		// for slot 0.
		switch (item.getItemId()) {
			case R.id.read:
				   readStep = 1;
				   commandCode = "17";
				   timerIndex = 0;
					if(socket != null){
				    progressDialog = ProgressDialog.show(this, "", "Please wait..");
					Log.d("xekinaw", "twra");
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
					  
					  @Override
					  public void run() {
					      if (progressDialog.isShowing()) {
					          progressDialog.dismiss();					          
					          Log.d("stop", "progress");
								Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
					      }
					  }
					}, 6000);
					}
				   sendCommand();				
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Clears the serial view first so that the reply to this request starts at position 0, where
	 * the parser looks.
	 */
	public void sendCommand(){
		TextView logTextView = (TextView)findViewById(R.id.viewserial);
		logTextView.setText("");
		// The frame is 16100205aa01a000, then the two code digits, then 1003; code 17 gives
		// 16100205aa01a000171003.
		command =  "16"+"10"+"02"+"05"+"aa" +"01"+"a0"+"00" +commandCode+"1003";	
		commandBytes = hexToBytes(command);
		
        
        state = 0;
        try {
		  	write(command.getBytes());
		  	} catch (IOException e) {
				e.printStackTrace();
				}  
	}
	
	/**
	 * Passes the whole buffer to sendData. An IOException from getOutputStream reaches the caller.
	 */
	public void write(byte[] buffer) throws IOException 
	{
	    sendData(buffer, 0, buffer.length);
	}
	
	/**
	 * Writes the text of command and flushes it, on the executor: Android allows no network use
	 * on the UI thread that calls this. With no socket, it only shows a toast and nothing is sent.
	 */
	public void sendData(byte[] buffer, int offset, int length) throws IOException {
		// A socket that is closed but not null passes this test. getOutputStream then throws, and
		// sendCommand prints the error.
		if (socket != null) {
			commandBytes = hexToBytes(command);
			DataOutputStream os = new DataOutputStream(socket.getOutputStream());
			// frame is fixed when this is called, so a later sendCommand that changes command
			// cannot alter a frame that is still queued.
			final String frame = command;
			executor.execute(() -> {
			try {
			// The loop body runs exactly once.
			for (int i=0; i < 1; i++) {
				
				Log.i(logTag, "stelnw data ..");
				os.write(frame.getBytes());
				try {
					Thread.sleep(1);
					os.flush();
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
	 * Resets the chain to step 1, request 17 and slot 0, then sends. The dialog and timeout are
	 * set up only when there is a socket. If reply 2b has not arrived within 6 s, the timeout
	 * closes the dialog and shows "Please try again", but a chain still running keeps going after
	 * that.
	 */
	public void startReading() {
		   readStep = 1;
		   commandCode = "17";
		   timerIndex = 0;
			if(socket != null){
		    progressDialog = ProgressDialog.show(this, "", "Please wait..");
			Log.d("xekinaw", "twra");
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			  
			  @Override
			  public void run() {
			      if (progressDialog.isShowing()) {
			          progressDialog.dismiss();					          
			          Log.d("stop", "progress");
						Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
			      }
			  }
			}, 6000);
			}
		   sendCommand();
		}
	
}
