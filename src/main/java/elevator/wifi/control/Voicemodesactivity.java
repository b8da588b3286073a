/*
 * Connects to the panel host over a TCP socket, shows the floor and direction updates it streams,
 * and sends call commands from eight buttons. onResume starts a ConnectTask that opens the shared
 * socket and blocks reading on a background thread. It hands each newly received piece to the UI
 * thread, where '*'-prefixed 3-char frames are parsed out of a text view that serves as the
 * pending-input buffer. Button clicks build a command from the static digit pairs that storeCode
 * fills, then write it through sendBytes on the main thread. onPause closes and nulls the socket,
 * which ends the read loop.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class Voicemodesactivity extends Activity{
	    
	    ImageButton back;
	    ImageView toxa;
	    TimerTask task;
		Button call1,call2,call3,call4,call5,call6,call7,call8;
	    String command;
	   	Timer timer = new Timer();
	    private final String TAG = SerialConsoleActivity.class.getSimpleName();
		/**
		 * Number of characters of the accumulated received text already handed to the UI;
		 * doInBackground resets it to 0 for each new connection.
		 */
		int count=0;
		/**
		 * Shared by the click handlers, onPause and ConnectTask; null means no connection, which
		 * sendBytesRange reports with a toast.
		 */
		private Socket socket;
	    private final ExecutorService executor = Executors.newSingleThreadExecutor();
		private PrintWriter pw;
		String lastChunk=" ";
		/**
		 * Scratch text reused on the UI thread: first the view's previous text, then the 3-char
		 * frame being parsed.
		 */
		String s="";
		TextView floorText;
		/**
		 * Third character of the current frame, which selects the floor digit or the arrow image.
		 */
		String frameDigit="";
		int state=0;
@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voicemodes);
		// allow network access on the main thread
             StrictMode.ThreadPolicy policy = 
                new StrictMode.ThreadPolicy.Builder().permitAll().build();
                // The policy is needed because the click handlers below write to the socket from
                // the main thread.
                StrictMode.setThreadPolicy(policy);
		back=(ImageButton)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(),Voiceserialconsole.class);
					// CLEAR_TASK together with NEW_TASK replaces the current task, so this
					// activity is not left on the back stack behind the console.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent); 
				}//end onClick
			}); 
				floorText=(TextView)findViewById(R.id.logo2);
				toxa=(ImageView)findViewById(R.id.toxa);
				call1=(Button)findViewById(R.id.call1);
				call1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 // Each button n from 1 to 8 sends the code's pairs around "AA0n".
						 command=digit0+digit1+"AA01"+digit2+digit3;  
						try {
							sendBytes(command.getBytes());
						} catch (IOException e) {
							e.printStackTrace();
						}
				
					}
				});
				
				call2=(Button)findViewById(R.id.call2);
				call2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 command=digit0+digit1+"AA02"+digit2+digit3;  
						try {
							sendBytes(command.getBytes());
						} catch (IOException e) {
							e.printStackTrace();
						}
				
					}
				});
				
				call3=(Button)findViewById(R.id.call3);
				call3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 command=digit0+digit1+"AA03"+digit2+digit3;  
						try {
							sendBytes(command.getBytes());
						} catch (IOException e) {
							e.printStackTrace();
						}
				
					}
				});
				
				call4=(Button)findViewById(R.id.call4);
				call4.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 command=digit0+digit1+"AA04"+digit2+digit3;  
						try {
							sendBytes(command.getBytes());
						} catch (IOException e) {
							e.printStackTrace();
						}
				
					}
				});
				
				call5=(Button)findViewById(R.id.call5);
				call5.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 command=digit0+digit1+"AA05"+digit2+digit3;  
						try {
							sendBytes(command.getBytes());
						} catch (IOException e) {
							e.printStackTrace();
						}
				
					}
				});
				
				call6=(Button)findViewById(R.id.call6);
				call6.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 command=digit0+digit1+"AA06"+digit2+digit3;  
						try {
							sendBytes(command.getBytes());
						} catch (IOException e) {
							e.printStackTrace();
						}
				
					}
				});
				
				call7=(Button)findViewById(R.id.call7);
				call7.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 command=digit0+digit1+"AA07"+digit2+digit3;  
						try {
							sendBytes(command.getBytes());
						} catch (IOException e) {
							e.printStackTrace();
						}
				
					}
				});
				
				call8=(Button)findViewById(R.id.call8);
				call8.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 command=digit0+digit1+"AA08"+digit2+digit3;  
						try {
							sendBytes(command.getBytes());
						} catch (IOException e) {
							e.printStackTrace();
						}
				
					}
				});
				
				// The parser in ConnectTask treats this view's text as unparsed input, so it
				// starts empty.
				TextView viewtext=(TextView)findViewById(R.id.viewserial);
				viewtext.setText("");
						
	}
	/**
	 * Two-char command pieces filled by storeCode; padDigit hands its result back through the
	 * shared paddedDigit field rather than a return value.
	 */
	static String lastCode,digit0,digit1,digit2,digit3,paddedDigit;
	/**
	 * Splits the first four characters of code into digit0 to digit3, each padded to two
	 * characters. For example, "1234" gives "01", "02", "03", "04", so call button 5 sends
	 * "0102AA050304". A code shorter than four characters makes charAt throw
	 * StringIndexOutOfBoundsException.
	 */
	static
	 void storeCode(String code){
		 
		lastCode = code;
		 code = lastCode;
		 digit0 = String.valueOf(code.charAt(0));
		 padDigit(digit0);
		 digit0 = paddedDigit;	
		 code = lastCode;
		 digit1 = String.valueOf(code.charAt(1));
		 padDigit(digit1);
		 digit1 = paddedDigit;	
		 code = lastCode;
		 digit2 = String.valueOf(code.charAt(2));
		 padDigit(digit2);
		 digit2 = paddedDigit;	
		 code = lastCode;
		 digit3 = String.valueOf(code.charAt(3));
		 padDigit(digit3);
		 digit3 = paddedDigit;	
		 
		 
	 }
	
			 @Override
	    protected void onPause() {
				 
	        super.onPause();
	        stopListening();
	        if(socket != null) {
	            try {
	                // make sure you close the socket upon exiting
	            	if(task !=null)
	            		task.cancel();
	            	// Closing the stream wrapper closes the socket's output stream and with it the
	            	// socket, so the blocking read in ConnectTask throws and its loop ends.
	            	OutputStream outToServer = socket.getOutputStream();             
	            	DataOutputStream out = new DataOutputStream(outToServer);
	            	out.close();
	                socket.close();
	               
	                // With the field null, sends show the toast until the next onResume opens a
	                // new connection.
	                socket = null;
	            } catch (IOException ex) {
	                ;
	            }
	        }

	    }
	    
	    @Override
	    protected void onResume() {
	        super.onResume();

	        // connect to the device and start listening
	        new ConnectTask(Endpoints.panelHost(), 300).execute();
	    }
	    
	    private void stopListening() {
	        
	    }
	    
	    /**
	     * Owns the read side of the connection. It reuses or reopens the shared socket, sets pw to
	     * an auto-flushing writer on it, and reads until the stream ends or fails.
	     */
	    public class ConnectTask extends AsyncTask<Void, Void, Void> {
		    String dstAddress;
		    int dstPort;
		    /**
		     * Holds the text of the latest read, or an error description after a failure.
		     */
		    String response = "";
		    ConnectTask(String addr, int port){
		        dstAddress = addr;
		        dstPort = port;
		    }

		    @Override
		    protected Void doInBackground(Void... arg0) {
		    
		          	
		          
		        try {
		        if(socket==null)
		        {
		            
		            socket = new Socket(Endpoints.panelHost(), 80);
		            socket.setKeepAlive(true);
		        }        
		        
		        // A socket closed by an earlier task's finally block is still non-null and reports
		        // isClosed, so it is replaced here.
		        if (socket.isClosed()){
	                socket=null;
	                socket = new Socket(Endpoints.panelHost(), 80);
	                socket.setKeepAlive(true);
		        }
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
				// a new stream starts empty, so nothing of it has been consumed yet
				count=0;
		        byte[] buffer = new byte[1024];


				int bytesRead;
		      InputStream inputStream = socket.getInputStream();

				pw = new PrintWriter(new BufferedWriter(
				        new OutputStreamWriter(socket.getOutputStream())), true);
				
				             
			// read returns -1 only when the device ends the stream, so the task lives as long as
			// the connection.
			while((bytesRead = inputStream.read(buffer)) != -1){
					byteArrayOutputStream.write(buffer, 0, bytesRead);
					// only the part received since the last read
					response = byteArrayOutputStream.toString("ISO-8859-1").substring(count);
					// ISO-8859-1 maps each byte to one char, so the char count equals the bytes
					// received. For example, after reads of 5 and then 3 bytes, the second read
					// takes substring(5) of 8 chars, which is its own 3.
					count=byteArrayOutputStream.toString("ISO-8859-1").length();
			    // A final local is required so the Runnable can capture this piece while the loop
			    // goes on reading.
			    final byte[] bytes = response.getBytes("ISO-8859-1");		    	
			 
				runOnUiThread(new Runnable() 
				{
					@Override
					public void run() {
						
						TextView viewtext=(TextView)findViewById(R.id.viewserial);
						

						
					
								lastChunk=new String(bytes);
								s = viewtext.getText().toString();
								viewtext.setText(s + lastChunk);

								// Each 3-char frame of the text, from its '*', is taken in turn, so
								// two frames read together both count, and a frame cut between two
								// reads stays in the text until its rest arrives.
								String text = viewtext.getText().toString();
								int at = text.indexOf('*');
								while (at >= 0 && at + 3 <= text.length()) {
								s = text.substring(at, at + 3);
				
					
							
        // "*p<digit>" sets the floor, "*t<digit>" sets the direction arrow
        if (s.length()==3 && s.substring(0, 1).equals("*")&& s.substring(1, 2).equals("p") )
        {
			// A digit with no matching branch, such as "*p9", changes nothing.
			frameDigit=String.valueOf(s.charAt(2));
			 // Each branch below is tested in turn. Clearing the view here does not alter the
			 // local text, because the assignment after the loop decides what stays.
			 if (frameDigit.equals("0"))
			 {

				 floorText.setText("0");
				 viewtext.setText("");
			 }
			 if (frameDigit.equals("1"))
			 {

				 floorText.setText("1");
				 viewtext.setText("");
			 }
			 if (frameDigit.equals("2"))
			 {

				 floorText.setText("2");
				 viewtext.setText("");
			 }
			 if (frameDigit.equals("3"))
			 {

				 floorText.setText("3");
				 viewtext.setText("");
			 }
			 if (frameDigit.equals("4"))
			 {

				 floorText.setText("4");
				 viewtext.setText("");
			 }
			 if (frameDigit.equals("5"))
			 {

				 floorText.setText("5");
				 viewtext.setText("");
			 }
			 if (frameDigit.equals("6"))
			 {

				 floorText.setText("6");
				 viewtext.setText("");
			 }
			 if (frameDigit.equals("7"))
			 {

				 floorText.setText("7");
				 viewtext.setText("");
			 }

 
        }else if (s.length() ==3 && s.substring(0, 1).equals("*")&& s.substring(1, 2).equals("t")) { 
			frameDigit=String.valueOf(s.charAt(2));
			// '8' and '9' each select an arrow image and '0' removes it; any other digit leaves
			// the arrow as it is.
			if (frameDigit.equals("8"))
			{
				toxa.setImageResource(R.drawable.anodostoxo);
				viewtext.setText("");
			}
			if (frameDigit.equals("9"))
			{
				toxa.setImageResource(R.drawable.kathodostoxo);
				viewtext.setText("");
			}
			if (frameDigit.equals("0"))
			{
				toxa.setImageDrawable(null);
				viewtext.setText("");
			}
        }
        else
        {
            // any other 3-char frame is passed over
            viewtext.setText("");
        }
								// Searching from at+3 skips the frame just handled, so a '*'
								// inside it, as in "*p*", is not read as a new frame start.
								at = text.indexOf('*', at + 3);
								}
								// Keeps the text from the last unfinished '*' onward. For example,
								// with "x*p2*t" the loop handles "*p2" at 1, then the '*' at 4
								// fails 4+3 <= 6, so "*t" stays and completes when "8" arrives.
								viewtext.setText(at >= 0 ? text.substring(at) : "");
					}


				});
		        }
		        
		    } catch (UnknownHostException e) {
		        e.printStackTrace();
		        response = "UnknownHostException: " + e.toString();
		    } catch (IOException e) {
		        e.printStackTrace();
		        response = "IOException: " + e.toString();
		    }finally {
		    	   // Runs when the device closes the connection or a read fails. The socket stays
		    	   // non-null, so later writes throw IOException, which the click handlers catch.
		    	   // onPause may null the field meanwhile, so it is read once.
		    	   Socket open = socket;
		    	   if(open != null) {
				            try {
				                // make sure you close the socket upon exiting
				                open.close();
						
				            } catch (IOException ex) {
				               ex.printStackTrace();
				            }

				        }
		       
		    }
		        return null;    
		    }
		    }
	    
	    
	    /**
	     * Sends the current command to the device
	     *
	     * @param data the command bytes
	     * @throws IOException
	     */

	    public void sendBytes(byte[] data) throws IOException {
	  		// The range covers the whole array; the bytes actually written come from the command
	  		// field, which each click handler sets to the same text just before calling.
	  		sendBytesRange(data,0, data.length);
	  		
	  	}
	  	
	 /**
	  	* Writes the current command once to the device socket,
	  	* or shows a toast when no device is connected
	  	*
	  	* @param data the command bytes
	  	* @param offset array offset
	  	* @param count number of bytes
	  	* @throws IOException
	  	*/	
	  	public void sendBytesRange(byte[] data, int offset, int count) throws IOException {
	  		
	  		// Only a null socket is caught here; writing to a socket that is closed but still
	  		// non-null throws IOException to the caller.
	  		if (socket==null)
	  		{
	  			
	  			Toast.makeText(getApplicationContext(), "ΔΕΝ ΒΡΕΘΗΚΕ ΣΥΣΚΕΥΗ", Toast.LENGTH_SHORT).show();
	  		}
	  		else
	  		{
	  		// The loop body runs exactly once: i is 0 on the first test and 1 on the second.
	  		int i=0;
	             StrictMode.ThreadPolicy policy = 
	                new StrictMode.ThreadPolicy.Builder().permitAll().build();
	                // Reapplied so that a write on the caller's thread, the main thread for the
	                // click handlers, is not rejected by StrictMode.
	                StrictMode.setThreadPolicy(policy);
	    	OutputStream outToServer = socket.getOutputStream();             
	    	DataOutputStream out = new DataOutputStream(outToServer);
	    	while (i++<1){
	        	
	        	out.write(command.getBytes());
	    	}
	  		}

	  	}
	  	/**
	  	 * Prefixes one of the characters "0" to "9" with "0" and stores the result in paddedDigit,
	  	 * so "7" gives "07". Any other input leaves paddedDigit as the previous call set it, or
	  	 * null if it was never set.
	  	 */
	  	public static void padDigit(String source){
			if (source.equals("0"))  {
				paddedDigit="00";
			}
			if (source.equals("1"))  {
				paddedDigit="01";
			}
			if (source.equals("2"))  {
				paddedDigit="02";
			}
			if (source.equals("3"))  {
				paddedDigit="03";
			}
			if (source.equals("4"))  {
				paddedDigit="04";
			}
			if (source.equals("5"))  {
				paddedDigit="05";
			}
			if (source.equals("6"))  {
				paddedDigit="06";
			}
			if (source.equals("7"))  {
				paddedDigit="07";
			}
			if (source.equals("8"))  {
				paddedDigit="08";
			}
			if (source.equals("9"))  {
				paddedDigit="09";
			}
		}
}
