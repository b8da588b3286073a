/*
 * Runs a screen for changing a four-digit code on a device reached over a TCP socket. Entering a
 * code pads each digit to two characters and sends a frame whose prefix depends on `stage`.
 * `SocketReadTask` keeps reading replies, turns each read into hex, and collects the hex in a text
 * view. Six collected hex characters are matched against known replies, which move `stage` from 0
 * to 1 to 2 and finally close the screen. The socket is opened on resume and closed on pause, or
 * when reading ends, and `onResume` opens it again.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import network.Endpoints;

public class Voicepalioskwdikosactivity extends Activity {
    Socket socket; //Network Socket
    TextView statusText;
    EditText codeInput;
    ImageButton backButton;
    private ImageButton okButton;
    private PrintWriter writer;
    /**
     * `enteredCode` first holds the typed text and is then overwritten with the full frame;
     * `payload` is the field `writePayload` actually sends.
     */
    String enteredCode,payload,receivedHex,lastHex,digit1,digit2,digit3,digit4;
    /**
     * Static output slot of `padDigit`, shared by every instance; callers read it right after each
     * call.
     */
    static String paddedDigit;
    /**
     * Count of characters already taken from the read buffer, so each read passes only the new
     * bytes on; reset whenever a new socket is opened.
     */
    int readOffset=0;
    TimerTask timeoutTask;
    int stage=0; // 0 = initial 1 = new code 2= new code repeated
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voicepalioskwdikos);
        codeInput = findViewById(R.id.codetext);
        statusText = findViewById(R.id.oldcodetext);
        codeInput.setText("");
        backButton = findViewById(R.id.back);
        okButton = findViewById(R.id.okbutton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anything other than exactly four characters is ignored with no message.
                enteredCode = codeInput.getText().toString();
                if (enteredCode.length() == 4) {
                        // pad each digit to two characters
                        digit1 = String.valueOf(enteredCode.charAt(0));padDigit(digit1);digit1=paddedDigit;
                        digit2 = String.valueOf(enteredCode.charAt(1));padDigit(digit2);digit2=paddedDigit;
                        digit3 = String.valueOf(enteredCode.charAt(2));padDigit(digit3);digit3=paddedDigit;
                        digit4 = String.valueOf(enteredCode.charAt(3));padDigit(digit4);digit4=paddedDigit;
                    // Without a connection nothing is sent, but the padded digits are still kept.
                    if (socket != null) {

                        if (enteredCode.length() == 4) {
                            // the frame is made and written off the UI thread
                            new Thread(new Runnable() {
                            @Override
                            public void run() {
                            try{
                         // `stage` is read on this worker thread while the UI thread may change
                         // it. For example, code 1234 at stage 0 gives "46" + "01" + "02" + "03" +
                         // "04" = "4601020304"; stages 1 and 2 use prefix "47" or "48" and append
                         // "46".
                         if (stage==0) {
                             enteredCode="46"+digit1+digit2+digit3+digit4;
                             payload = enteredCode;
                         }
                         if (stage==1){
                           enteredCode="47"+digit1+digit2+digit3+digit4+"46";
                             payload = enteredCode;
                         }
                         if (stage==2){
                                 enteredCode="48"+digit1+digit2+digit3+digit4+"46";
                                 payload = enteredCode;
                         }
                                // The bytes are the characters of the text, so "4601020304" goes
                                // out as ten ASCII bytes, not five values.
                                sendBytes(payload.getBytes());
                                } catch(IOException e){
                                e.printStackTrace();
                               }
                            }
                            }).start();
                             }
                    }

                }
            }
        });

        // Listening to KEYCODE_ENTER
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                // Only a real Enter key event hides the keyboard and consumes the action; IME
                // actions that arrive with a null event return false and keep default handling.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });
        
              backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {     
                finish();
                }

        });

        }
   @Override
    protected void onPause() {
        super.onPause();
        // Any pending timeout is cancelled before the stream and socket close; close errors are
        // swallowed so pausing never fails.
        if (socket != null) {
            try {
                if (timeoutTask != null) {
                    timeoutTask.cancel();
                }
                OutputStream outputStream = socket.getOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
                dataOutputStream.close();
                socket.close();
            } catch (IOException e) {

            }
        }
    }

   @Override
    protected void onResume() {
       
        // The input is cleared before a new read task is started. Each resume starts one task,
        // which reuses the socket if it is still open.
        codeInput.setText("");
        super.onResume();
       SocketReadTask socketTask = new SocketReadTask(Endpoints.panelHost(), 80);
        socketTask.execute();

    }
   /**
    * Background reader that owns the socket's lifetime. It opens the connection if needed, loops
    * on blocking reads until the peer closes or an error occurs, and always closes the socket at
    * the end.
    */
   public  class SocketReadTask extends AsyncTask<Void, Void, Void> {
        String dstAddress;
        int dstPort;
        String received = "";
        SocketReadTask(String addr, int port) {
            dstAddress = addr;
            dstPort = port;
        }
        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // The connection goes to `Endpoints.panelHost()` on port 80. A socket closed by
                // `onPause` or by an earlier task is replaced, and `readOffset` restarts at 0
                // because the new buffer is empty.
                if(socket==null || socket.isClosed()) {
                    socket = new Socket(Endpoints.panelHost(), 80);
                    socket.setKeepAlive(true);
                    readOffset = 0;
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);//for read reply
                byte[] buffer = new byte[1024];
                int bytesRead;
                InputStream inputStream = socket.getInputStream();
                /*
                 * notice:
                 * inputStream.read() will block if no data return
                 */

                writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
                // `read` returns -1 only when the peer closes the stream; the loop then ends and
                // `finally` closes the socket.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, bytesRead);
                    // ISO-8859-1 maps each byte to exactly one character, so the string length
                    // equals the byte count. For example, a first read of 3 bytes moves
                    // `readOffset` from 0 to 3, and a second read of 2 bytes gives `substring(3)`,
                    // only those 2 new characters.
                    received = byteArrayOutputStream.toString("ISO-8859-1").substring(readOffset);
                    readOffset = byteArrayOutputStream.toString("ISO-8859-1").length();
                    byte[] bytes =  received.getBytes("ISO-8859-1");

                    // `bytes` is a fresh local for each read, so each posted runnable converts
                    // only its own chunk.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TextView receivedText = findViewById(R.id.viewserial);//for convert to hex
                            lastHex = toHex(bytes);
                            receivedHex = lastHex;
                           // Hex is appended to the view rather than replacing it, so a 3-byte
                           // reply split across two reads (for example "2a6f" then "6b") still
                           // adds up to six characters.
                           receivedText.setText(receivedText.getText()+lastHex);
                            receivedHex=receivedText.getText().toString();
                                // More than six collected hex characters matches no known reply.
                                // The screen resets to stage 0 and closes. Because `receivedHex`
                                // is cleared here, the six-character checks below cannot match.
                                if (receivedHex.length() > 6) {
                                    receivedHex = "";
                                    lastHex = "";
                                    codeInput.setText("");
                                    receivedText.setText("");
                                    stage = 0;
                                    statusText.setText("Δοκιμάστε ξανά");
                                // the message shows for half a second before the screen closes
                                statusText.postDelayed(new Runnable() {
                                    public void run() {
                                        finish();
                                    }
                                }, 500);
                                }

                            // A reply that arrives in the wrong stage only clears the collected
                            // hex, so stray replies never advance the sequence.
                            if (receivedHex.length() == 6 && (receivedHex.substring(0, 6).equals("2a6f6b"))) { // current code accepted: ask for the new code
                                  if (stage == 0) {
                                receivedHex = "";
                                lastHex = "";
                                stage = 1;
                                statusText.setText(R.string.newcode);
                                codeInput.setText("");
                                receivedText.setText("");
                                }else{
                                receivedText.setText("");
                                }
                            }
                            if (receivedHex.length() == 6 && (receivedHex.substring(0, 6).equals("2a6f70"))) { // new code accepted: ask to repeat it
                                  if (stage == 1) {
                                stage = 2;
                                statusText.setText(R.string.repeatnewcode);
                                receivedText.setText("");
                                codeInput.setText("");
                                lastHex = "";
                                receivedHex = "";
                                }else{
                                receivedText.setText("");
                                 }
                            }
                            // Success in stage 2 closes the screen at once, so the "OK" text is
                            // not shown for any set time.
                            if (receivedHex.length() == 6 && (receivedHex.substring(0, 6).equals("2a6f6c"))) { // for ok finish
                                  if (stage == 2) {
                                stage = 0;
                                statusText.setText("OK");
                                receivedText.setText("");
                                codeInput.setText("");
                                receivedHex = "";
                                lastHex = "";
                                finish();
                                }else{
                                receivedText.setText("");
                                }
                            }
                            // Here the text view is cleared, but the runnable on the earlier line
                            // still closes the screen after two seconds.
                            if (receivedHex.length() == 6 && (receivedHex.substring(0, 6).equals("2a7772"))) { // for fail finish
                                  if (stage == 2) {
                                stage = 0;
                                statusText.setText("Δοκιμάστε ξανά");
                                receivedText.setText("");
                                codeInput.setText("");
                                receivedHex = "";
                                lastHex = "";
                                // the message shows for two seconds before the screen closes
                                statusText.postDelayed(new Runnable() {
                                    public void run() {
                                        finish();
                                    }
                                }, 2000);
                                }else{
                                receivedText.setText("");
                                }
                            }
                        }
                    });
                }

            } catch (UnknownHostException e) {
                e.printStackTrace();
                received = "UnknownHostException: " + e.toString();
            } catch (IOException e) {
                e.printStackTrace();
                received = "IOException: " + e.toString();
            } finally {
                // Runs on normal end and on error alike, so after any failure a later resume opens
                // a new socket.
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



    }
    /**
     * Sends the whole array, from offset 0 to its full length.
     */
    public void sendBytes(byte[] mybytearray) throws IOException {
        writePayload(mybytearray, 0, mybytearray.length);
    }

    /**
     * Writes the bytes of the current `payload` field through a new `DataOutputStream` on the
     * socket. A null socket shows a toast instead of writing.
     */
    public void writePayload(byte[] data, int offset, int length) throws IOException {
        if (socket == null) {
            Toast.makeText(getApplicationContext(),"ΔΕΝ ΒΡΕΘΗΚΕ ΣΥΣΚΕΥΗ", Toast.LENGTH_SHORT).show();

        } else {
            new DataOutputStream(socket.getOutputStream()).write(payload.getBytes());
        }
    }
   // pads a single digit to two characters
   public static void padDigit (String digit){
        if (digit.equals("0")) {
            paddedDigit="00";
        }
        if (digit.equals("1")) {
            paddedDigit="01";
        }
        if (digit.equals("2")) {
            paddedDigit="02";
        }
        if (digit.equals("3")) {
            paddedDigit="03";
        }
        if (digit.equals("4")) {
            paddedDigit="04";
        }
        if (digit.equals("5")) {
            paddedDigit="05";
        }
        if (digit.equals("6")) {
            paddedDigit="06";
        }
        if (digit.equals("7")) {
            paddedDigit="07";
        }
        if (digit.equals("8")) {
            paddedDigit="08";
        } 
        if (digit.equals("9")) {
            paddedDigit="09";
        }
}
   /**
    * Each byte becomes two lowercase hex digits; negative bytes format as their unsigned value, so
    * byte -1 gives "ff". An empty array gives "".
    */
   public static String toHex(byte[] byteArray) {//for convert to hex 
    final StringBuilder result = new StringBuilder();
    for (int i=0; i<byteArray.length; i++) {
        result.append(String.format("%02x", byteArray[i]));
    }
    return result.toString();
}
}
