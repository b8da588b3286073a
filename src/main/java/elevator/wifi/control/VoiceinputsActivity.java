/*
 * Shows nine input indicators of a control panel and lights them from a 27-character status frame.
 * A request is built from the four-digit code passed to setCode. It goes straight over a socket to
 * Endpoints.panelHost(), or as JSON through HttpPostTask when setConnection chose "internet", once
 * 320 ms after creation and again on each read-menu tap. SocketReaderTask, started in onResume and
 * stopped by onPause, reads socket replies and parses them on the UI thread. Server replies go
 * from postToServer to applyStatus, while startTimeout's 8-second watchdog dismisses the progress
 * dialog if no valid frame arrives. setCode and setConnection must run before this screen opens,
 * because the request reads their static fields.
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
import android.view.View;
import android.widget.ImageButton;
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

import org.json.JSONException;
import org.json.JSONObject;

import network.Endpoints;
import network.HttpPostTask;

public class VoiceinputsActivity extends Activity {
	ImageButton endLed, stopLed, doorLed, lockLed, upperProtermaLed, lowerProtermaLed, 
	overloadLed, maintenanceLed, thermistorLed, readMenuButton, backButton;
	TimerTask timeoutTask;
	/**
	 * Watchdog thread from startTimeout; applyStatus, the watchdog's own UI check and onDestroy
	 * stop it by interrupting it.
	 */
	Thread timeoutThread;
	private final String logTag = SerialConsoleActivity.class.getSimpleName();
	private PrintWriter writer;
	private Socket socket;
	/**
	 * Static code state: the whole code and its first four characters, each widened to two
	 * characters by padDigit, which hands back its result through paddedDigit rather than a return
	 * value.
	 */
	static String code, firstCode, secondCode, thirdCode, fourthCode, paddedDigit;
	/**
	 * statusMessage holds the frame being checked; the socket reader's UI callback and the server
	 * callback both overwrite it before parsing.
	 */
	String receivedText = " " , statusMessage ="", payload = "", statusChar="";
	ProgressDialog progressDialog = null;
	private Handler uiHandler = new Handler();
	/**
	 * Counts the 8-second sleeps the watchdog has finished; above zero means the wait for a server
	 * reply has run out.
	 */
	int timeoutCount = 0;
	
	public volatile boolean running = true;
	
	/**
	 * Set by setConnection and read on every send: left at its initial value it sends over the
	 * panel socket, "internet" posts to the server, and any other value sends nothing.
	 */
	static String connectionType = "";
	static String panelSerial = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voiceinputs);
		
		endLed = (ImageButton)findViewById(R.id.endled);
		stopLed = (ImageButton)findViewById(R.id.stopled);
		doorLed = (ImageButton)findViewById(R.id.doorled);
		lockLed = (ImageButton)findViewById(R.id.lockled);
		upperProtermaLed = (ImageButton)findViewById(R.id.panwprotermaled);
		lowerProtermaLed = (ImageButton)findViewById(R.id.katwprotermaled);
		maintenanceLed = (ImageButton)findViewById(R.id.sintirisiled);
		overloadLed = (ImageButton)findViewById(R.id.ipervaroled);
		thermistorLed = (ImageButton)findViewById(R.id.thermistorled);
		readMenuButton =(ImageButton)findViewById(R.id.readmenu);
		backButton =(ImageButton)findViewById(R.id.back);
		
		backButton.setOnClickListener(new View.OnClickListener()
        {  
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), Voiceserialconsole.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); 
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
        });
		
		readMenuButton.setOnClickListener(new View.OnClickListener()
        {  
			@Override
			public void onClick(View v) {
				
				// All lamps go back to the off drawable first, because parsing only ever switches
				// most of them on; without this reset a lamp lit by an earlier frame would stay
				// lit.
				endLed.setBackgroundResource(R.drawable.roundbuttonled);
				stopLed.setBackgroundResource(R.drawable.roundbuttonled);
				doorLed.setBackgroundResource(R.drawable.roundbuttonled);
				lockLed.setBackgroundResource(R.drawable.roundbuttonled);
				upperProtermaLed.setBackgroundResource(R.drawable.roundbuttonled);
				lowerProtermaLed.setBackgroundResource(R.drawable.roundbuttonled);
				maintenanceLed.setBackgroundResource(R.drawable.roundbuttonled);
				overloadLed.setBackgroundResource(R.drawable.roundbuttonled);
				thermistorLed.setBackgroundResource(R.drawable.roundbuttonled);
				
				if(connectionType.equals("")){
					try {
						// Example with code 1515: 01 + 05 + 41 + 42 + 01 + 05 gives 010541420105.
						payload = firstCode + secondCode + "41" + "42" + thirdCode + fourthCode;
					    sendBytes(payload.getBytes());
					} catch (IOException e) {
						e.printStackTrace();}
				}
				if(connectionType.equals("internet")){
					// The watchdog and dialog start before the post, so a reply that never comes
					// still times out; startTimeout also dismisses any dialog left from an earlier
					// tap.
					startTimeout();
					progressDialog = ProgressDialog.show(VoiceinputsActivity.this, "",
							"Connecting to power control server \nPlease wait..");
					try {
						payload = firstCode + secondCode + "41" + "42" + thirdCode + fourthCode;
						postToServer();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
        });
		
		TextView viewSerial = ((TextView) findViewById(R.id.viewserial));
		viewSerial.setText("");
		
		// Sends the same request once automatically after 320 ms; if the reader has not connected
		// yet, socket is still null and sendBytes only shows a toast.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if(connectionType.equals("")){
					try {
						payload = firstCode + secondCode + "41" + "42" + thirdCode + fourthCode;
					    sendBytes(payload.getBytes());
					} catch (IOException e) {
						e.printStackTrace();}
				}
				if(connectionType.equals("internet")){
					startTimeout();
					progressDialog = ProgressDialog.show(VoiceinputsActivity.this, "",
							"Connecting to power control server \nPlease wait..");
					try {
						payload = firstCode + secondCode + "41" + "42" + thirdCode + fourthCode;
						postToServer();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		    }
		}, 320);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Closing the socket makes the reader's blocked read fail with an IOException, which ends
		// SocketReaderTask; nulling socket makes the next reader open a fresh connection.
		if (socket != null) {
			try {
				if (timeoutTask != null) {
					timeoutTask.cancel();
				}
				OutputStream outS = socket.getOutputStream();
				DataOutputStream out = new DataOutputStream(outS);
				out.close();
				socket.close();
				socket = null;
			} catch (IOException e) {
				
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the watchdog ends with the screen
		if (timeoutThread != null) {
			timeoutThread.interrupt();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each new reader starts with an empty buffer, so the offset into it must start at zero
		// too; a stale offset would make substring skip or overrun the new data.
		readOffset = 0;
		new SocketReaderTask(Endpoints.panelHost(), 300).execute();
	}
	
	public void sendBytes(byte[] myByteArray) throws IOException {
		sendBytes(myByteArray, 0, myByteArray.length);
	}

	/**
	 * With no socket, only a toast is shown and nothing is written; stream errors are thrown to
	 * the caller.
	 */
	public void sendBytes(byte[] myByteArray, int start, int len) throws IOException {
		
		if (socket == null)
			Toast.makeText(getApplicationContext(), "ΔΕΝ ΒΡΕΘΗΚΕ ΣΥΣΚΕΥΗ", Toast.LENGTH_SHORT).show();
		else {
			// This runs on the UI thread, so the thread policy is relaxed to let StrictMode allow
			// the network write.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			
			OutputStream outS = socket.getOutputStream();
			DataOutputStream out = new DataOutputStream(outS);
			for(int i=0; i<1;i++){out.write(payload.getBytes());} 
		}
	}
	
	/**
	 * Number of characters of the reader's buffer already passed to the UI; onResume resets it for
	 * each new reader.
	 */
	int readOffset = 0; 
	public class SocketReaderTask extends AsyncTask<Void, Void, Void> {
		String received = "";
		String host;
		int port;

		SocketReaderTask(String host, int port) {
			super();
			this.host = host;
			this.port = port;
		}

		/**
		 * Opens the panel socket when there is none or it was closed, then loops, appending each
		 * chunk to a buffer of the whole stream and handing only the part past readOffset to the
		 * UI thread. The loop ends on end of stream or an IOException, and finally closes the
		 * socket so the next onResume reconnects.
		 */
		protected Void readSocket(Void... params) {
			byte[] buffer = new byte[1024];
			try {
					if (socket == null) {
						socket = new Socket(Endpoints.panelHost(), 80);
						socket.setKeepAlive(true);
					}
					if (socket.isClosed()) {
						socket = new Socket(Endpoints.panelHost(), 80);
						socket.setKeepAlive(true);
					}

					ByteArrayOutputStream bufferOutputStream = null;
					bufferOutputStream = new ByteArrayOutputStream(1024);

					InputStream raw = socket.getInputStream();

					writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
					for (;;) {
						int read = raw.read(buffer);
						if (read == -1) {
							break;
						}
						bufferOutputStream.write(buffer, 0, read);
						Log.i(logTag, "irthan data ..");
						
						// ISO-8859-1 maps each byte to one char, so string length equals bytes
						// received. Example: a first read of 10 bytes gives chars 0..9 and
						// readOffset 10; a next read of 5 gives chars 10..14 and readOffset 15.
						received = bufferOutputStream.toString("ISO-8859-1").substring(readOffset);
						
						readOffset = bufferOutputStream.toString("ISO-8859-1").length();
					    byte[] asciiBytes = received.getBytes("ISO-8859-1"); 
					   
					        // Text builds up in the viewserial TextView across chunks, so a frame
					        // split over several reads is assembled there before it is checked.
					        runOnUiThread(new Runnable() {
					            @Override
					            public void run() {
					            	TextView viewSerial = ((TextView) findViewById(R.id.viewserial));
					            	receivedText = new String(asciiBytes);
									statusMessage = viewSerial.getText().toString();
									String newStr = statusMessage + receivedText;
									viewSerial.setText(newStr);
									
									statusMessage = viewSerial.getText().toString();
									// The last accumulated character is left out of the check, so
									// 28 characters received give the 27 checked; text that grows
									// past 28 without matching is wiped.
									statusMessage=statusMessage.substring(0, statusMessage.length() - 1);
								
								if(statusMessage.length()>27){
									statusMessage = "";
									viewSerial.setText(statusMessage);
								}
								// Stars are checked only at 0, 3, 6, 9, 12 and 15; the nine lamp
								// flags sit every three characters at 2, 5, 8, ..., 26.
								if(statusMessage.length()==27&&statusMessage.substring(0, 1).equals("*")
										&&statusMessage.substring(3, 4).equals("*")
										&&statusMessage.substring(6, 7).equals("*")
										&&statusMessage.substring(9,10).equals("*")
										&&statusMessage.substring(12,13).equals("*")
										&&statusMessage.substring(15,16).equals("*")){
									
									statusChar = String.valueOf(statusMessage.charAt(2));
									
									// Clearing the view after a match lets the next frame build up
									// from empty.
									viewSerial.setText("");
									
									// A 1 switches a lamp on and a 0 leaves it as it was, so only
									// the read-menu reset turns these lamps off.
									if(statusMessage.substring(2, 3).equals("1")){
									  endLed.setBackgroundResource(R.drawable.roundbuttonledon);
									}
									if(statusMessage.substring(5, 6).equals("1")){
									  stopLed.setBackgroundResource(R.drawable.roundbuttonledon);
									}
									if(statusMessage.substring(8, 9).equals("1")){
									  doorLed.setBackgroundResource(R.drawable.roundbuttonledon);
									}
									if(statusMessage.substring(11, 12).equals("1")){
									  lockLed.setBackgroundResource(R.drawable.roundbuttonledon);
									}
									if(statusMessage.substring(14, 15).equals("1")){
									  upperProtermaLed.setBackgroundResource(R.drawable.roundbuttonledon);
									}
									if(statusMessage.substring(17, 18).equals("1")){
									  lowerProtermaLed.setBackgroundResource(R.drawable.roundbuttonledon);
									}
									// Maintenance and thermistor are inverted: 0 lights the lamp
									// and 1 turns it off.
									if(statusMessage.substring(20, 21).equals("1")){
									  maintenanceLed.setBackgroundResource(R.drawable.roundbuttonled);
									}else if(statusMessage.substring(20, 21).equals("0")){
								      maintenanceLed.setBackgroundResource(R.drawable.roundbuttonledon);
									}
									if(statusMessage.substring(23, 24).equals("1")){
									  overloadLed.setBackgroundResource(R.drawable.roundbuttonledon);
									}
									if(statusMessage.substring(26, 27).equals("1")){
									  thermistorLed.setBackgroundResource(R.drawable.roundbuttonled);
									}else if(statusMessage.substring(26, 27).equals("0")){
									  thermistorLed.setBackgroundResource(R.drawable.roundbuttonledon);
									}
								 }
					        }});
					}
					
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
					received = "UnknownHostException: " + e1.toString();
				} catch (IOException e1) {
					e1.printStackTrace();
					received = "IOException: " + e1.toString();
				} finally {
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
			return readSocket(params);
			
		}
	}
	
	/**
	 * Needs at least four characters, otherwise charAt throws; characters after the fourth are
	 * ignored. Example: 1515 gives 01, 05, 01, 05. A non-digit leaves paddedDigit unchanged, so
	 * that part repeats the previous value, or is null on the very first call.
	 */
	static void setCode(String p){
		code =p;
		firstCode = String.valueOf(code.charAt(0));
		padDigit(firstCode);
		firstCode  = paddedDigit;
		secondCode = String.valueOf(code.charAt(1));
		padDigit(secondCode);
		secondCode  = paddedDigit;
		thirdCode = String.valueOf(code.charAt(2));
		padDigit(thirdCode);
		thirdCode  = paddedDigit;
		fourthCode = String.valueOf(code.charAt(3));
		padDigit(fourthCode);
		fourthCode  = paddedDigit;
	}
	
	public static void padDigit(String digit) {
        if(digit.equals("0")){paddedDigit="00";}
        if(digit.equals("1")){paddedDigit="01";}
        if(digit.equals("2")){paddedDigit="02";}
        if(digit.equals("3")){paddedDigit="03";}
        if(digit.equals("4")){paddedDigit="04";}
        if(digit.equals("5")){paddedDigit="05";}
        if(digit.equals("6")){paddedDigit="06";}
        if(digit.equals("7")){paddedDigit="07";}
        if(digit.equals("8")){paddedDigit="08";}
        if(digit.equals("9")){paddedDigit="09";}
    }
	
	/**
	 * Only stores the values; they take effect on the next send, not just at creation.
	 */
	static void setConnection(String type, String serial){
		connectionType = type;
		panelSerial = serial;
	}
	
	/**
	 * Sends the request under forsend and the panel serial under serialnumberpanel; the post runs
	 * on its own thread so the UI thread does not wait on the network.
	 */
	public void postToServer() throws JSONException {
		
		JSONObject json = new JSONObject();
		json.put("forsend", payload); 
		json.put("serialnumberpanel", panelSerial);
		statusMessage = "";
		HttpPostTask poster = new HttpPostTask();
		Thread postThread = new Thread(new Runnable() {
			public void run() {
		poster.post(VoiceinputsActivity.this, Endpoints.serverUrl() + "mobiletocontrolpanel", json, new HttpPostTask.PostCallback() {

			@Override
			public void onResponse(String response) {
				
				  statusMessage = "";
				  
				  // Replies of 36 characters or fewer are ignored. Otherwise characters 8 to 35
				  // (28 of them) are trimmed, and only a result of exactly 27, such as a frame
				  // followed by one space, reaches applyStatus.
				  if(response.length()>36){
				  statusMessage =  response.substring(8,36);
				  statusMessage = statusMessage.trim();
				  }
				  
				  runOnUiThread(new Runnable() {
					  
	
		 		             @Override
		 		             public void run() {
		 		            	 
		 		                if(statusMessage.length() ==27){
		 		            	  
		 		                	applyStatus();
		 		                }
		 		             }
		 		         });
				  
			}
			
			// Errors do nothing, so the dialog stays up until the watchdog gives up about 8
			// seconds after the request.
			@Override
			public void onError() {
			}
		
		  });
		}
		});
		postThread.start();
		
	}
	
	// Status frame: 27 characters, a '*' before each input flag
	public void applyStatus(){
		
		// Uses the same frame rules and lamp mapping as the socket reader, and also dismisses the
		// dialog and stops the watchdog; timeoutThread is set because both callers run
		// startTimeout before postToServer.
		if(statusMessage.length() ==27&&statusMessage.substring(0, 1).equals("*")
				&&statusMessage.substring(3, 4).equals("*")
				&&statusMessage.substring(6, 7).equals("*")
				&&statusMessage.substring(9,10).equals("*")
				&&statusMessage.substring(12,13).equals("*")
				&&statusMessage.substring(15,16).equals("*")){
			
		  ((TextView) findViewById(R.id.viewserial)).setText("");
		  
		  statusChar = String.valueOf(statusMessage.charAt(2));
		
		  if(statusMessage.substring(2, 3).equals("1")){
			  endLed.setBackgroundResource(R.drawable.roundbuttonledon);
		  }
		  if(statusMessage.substring(5, 6).equals("1")){
		     stopLed.setBackgroundResource(R.drawable.roundbuttonledon);
		  }
		  if(statusMessage.substring(8, 9).equals("1")){
			  doorLed.setBackgroundResource(R.drawable.roundbuttonledon);
		  }
		  if(statusMessage.substring(11, 12).equals("1")){
			  lockLed.setBackgroundResource(R.drawable.roundbuttonledon);
		  }
		  if(statusMessage.substring(14, 15).equals("1")){
			  upperProtermaLed.setBackgroundResource(R.drawable.roundbuttonledon);
		  }
		  if(statusMessage.substring(17, 18).equals("1")){
			  lowerProtermaLed.setBackgroundResource(R.drawable.roundbuttonledon);
		  }
		  if(statusMessage.substring(20, 21).equals("1")){
			  maintenanceLed.setBackgroundResource(R.drawable.roundbuttonled);
		  }else if(statusMessage.substring(20, 21).equals("0")){
			  maintenanceLed.setBackgroundResource(R.drawable.roundbuttonledon);
		  }
		  if(statusMessage.substring(23, 24).equals("1")){
			  overloadLed.setBackgroundResource(R.drawable.roundbuttonledon);
		  }
		  if(statusMessage.substring(26, 27).equals("1")){
			  thermistorLed.setBackgroundResource(R.drawable.roundbuttonled);
		  }else if(statusMessage.substring(26, 27).equals("0")){
			  thermistorLed.setBackgroundResource(R.drawable.roundbuttonledon);
		  }
		  if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		  }
		  timeoutThread.interrupt();
		  timeoutCount =0;
		}
		
	}
	
	void startTimeout(){
		 // a watchdog started before ends here, with its dialog, so only the newest one runs
		 if (timeoutThread != null) {
			 timeoutThread.interrupt();
		 }
		 if (progressDialog != null) {
			 progressDialog.dismiss();
		 }
		 // Each pass posts a check to the UI thread, then sleeps 8 s and counts. The first check
		 // sees zero and does nothing; the check after the first sleep gives up if the dialog is
		 // still showing. An interrupt during the sleep ends the loop.
		 timeoutThread = new Thread(new Runnable() {
             @Override
             public void run() {
            	 while(running){
                     uiHandler.post(new Runnable() {
                         @Override
                         public void run() {
                        	 if(timeoutCount > 0){
	                              if (progressDialog != null && progressDialog.isShowing()) {
	                            	  Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
									  progressDialog.dismiss();
									  // Interrupting the watchdog makes its current or next sleep
									  // throw, which breaks its loop.
									  timeoutThread.interrupt();
									  timeoutCount =0;
	                              }
                        	 }
	                      }
                     });
	                     
	                     try
	                     {
	                         Thread.sleep(8000);
	                         timeoutCount++;     
	                     }
	                     catch (InterruptedException e)
	                     {
	                         e.printStackTrace();
	                         break;
	                     }
                }
            }
		 });
		 timeoutThread.start();
	}
}
