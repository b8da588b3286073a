/*
 * Sends a serial number, router name and password to a panel over a plain TCP socket, then watches
 * the panel's replies for a ready marker. onResume starts SocketReaderTask, which opens the socket
 * to Endpoints.panelHost() on port 80, creates the shared writer and appends incoming text to a
 * TextView. The send button then writes three prefixed commands through that writer on a separate
 * thread. routerName is static and must be set through setRouterName before the screen opens.
 * onPause closes the socket, which ends the reader's blocking read.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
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
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.TimerTask;
import network.Endpoints;

public class Routeruserpass extends Activity {

    ImageButton backButton;
    ImageButton sendButton;

    TimerTask pollTask;

    /**
     * Counts the characters of the received stream that have already been put on screen. Each read
     * shows only what lies beyond this offset.
     */
    int readOffset = 0;
    /**
     * Shared by the reader task, which opens and closes it, by sendCommand, which checks it for
     * null, and by onPause.
     */
    private Socket socket;
    String receivedText = " ";
    /**
     * Stays null until the reader task has connected; until then sendCommand writes nothing.
     */
    private PrintWriter writer;

    EditText serialField;
    EditText routerNameField;
    EditText passwordField;
    /**
     * Static, so a value given to setRouterName survives into the next instance. If it was never
     * set, the field shows empty text.
     */
    static String routerName;

    /**
     * The log tag uses Voiceserialconsole's class name, so this screen logs under that name.
     */
    private final String tag = Voiceserialconsole.class.getSimpleName();
    String displayedText= "";
    String serialNumber;
    String password ="";

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.routeruserpass);


        serialField = (EditText) findViewById(R.id.serialnumberpanel);
        routerNameField = (EditText) findViewById(R.id.routername);
        passwordField = (EditText) findViewById(R.id.kwdikostext);
        sendButton = (ImageButton) findViewById(R.id.senddata);
        backButton = (ImageButton) findViewById(R.id.back);

        routerNameField.setText(routerName);
        routerNameField.setEnabled(false);
        routerNameField.setClickable(false);

        // permitAll turns StrictMode's checks off for the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                serialNumber= serialField.getText().toString();
                password = passwordField.getText().toString();

                // An empty field only raises a toast; the send below starts anyway and transmits
                // the empty value.
                if(serialNumber.equals("")){
                    Toast.makeText(getApplicationContext()," please insert serial number",Toast.LENGTH_SHORT).show();
                }

                if(password.equals("")){
                    Toast.makeText(getApplicationContext()," please insert password",Toast.LENGTH_SHORT).show();
                }

                // sending takes about three seconds, so it runs off the UI thread
                new Thread(new Runnable() {
                    public void run() {
                        sendConfiguration();
                    }
                }).start();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });


        passwordField.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                // The key action is not checked, so Enter's key-down and key-up events both pass,
                // and the empty-password toast can appear twice. Returning true consumes the
                // event.
                if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    password = passwordField.getText().toString();
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if(password.equals("")){
                        Toast.makeText(getApplicationContext()," please insert password",Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });

       serialField.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    serialNumber = serialField.getText().toString();
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if(serialNumber.equals("")){
                        Toast.makeText(getApplicationContext()," please insert serial number",Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
    }


    public static void setRouterName(String routername) {
        routerName=routername;
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseResources();
        if (socket != null) {
            try {
                if (pollTask != null) pollTask.cancel();
                // Closing a socket's output stream also closes the socket. A read blocked in
                // SocketReaderTask then throws, which ends that task.
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.close();
                socket.close();
            }
            catch (IOException e) {}
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Each resume starts a new reader. It reuses the socket field, which the previous task's
        // finally block has closed.
        new SocketReaderTask(Endpoints.panelHost(), 300).execute();
    }

    /**
     * Three commands go out in a fixed order, each an eight-character prefix followed by its
     * value. With a live writer the calling thread blocks for about 3 × (570 + 170) + 2 × 370 =
     * 2960 ms, so the send button runs it on a thread of its own.
     */
    public void sendConfiguration(){
        sendCommand("serialnu"+serialNumber);
        try {
            Thread.sleep(370);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        sendCommand("routname"+routerName);
        try {
            Thread.sleep(370);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        sendCommand("password"+password);
    }

    public void sendCommand(String command) {

        try {
            Thread.sleep(570);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The reply view is cleared before each command, so the three-character check in the
        // reader sees only the reply to this command. The toast appears only while no connection
        // has been made.
        runOnUiThread(new Runnable() {
            public void run() {
                TextView tv = (TextView)findViewById(R.id.viewserial);
                tv.setText("");

                if (socket==null){
                    Toast.makeText(getApplicationContext(),"ΔΕΝ ΒΡΕΘΗΚΕ ΣΥΣΚΕΥΗ",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // checkError flushes and returns true once any write has failed. After that the writer
        // stays in error, and every later command is skipped.
        if (writer != null && !writer.checkError()) {
            writer.print(command);
            Log.i(tag,"rout stelnw data ..");
            // With autoflush on, a PrintWriter flushes only on println, printf and format, not on
            // print, so this explicit flush pushes the command out.
            writer.flush();
            try {
                Thread.sleep(170);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the whole connection on the AsyncTask background thread for as long as the socket is
     * open. Text reaches the screen through runOnUiThread.
     */
    public class SocketReaderTask extends AsyncTask<Void, byte[], Void> {

        String result = "";
        String host;
        int port;

        SocketReaderTask(String host, int port) {
            this.host = host;
            this.port = port;
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // After a previous task's finally block closes the socket, the field is non-null
                // but closed, so the check below opens a new connection.
                if (socket == null) {
                    socket = new Socket(Endpoints.panelHost(), 80);
                    socket.setReuseAddress(true);
                    socket.setKeepAlive(true);
                }
                if (socket.isClosed()){
                    socket = new Socket(Endpoints.panelHost(), 80);
                    socket.setKeepAlive(true);
                }
                // this task's buffer starts empty, so nothing of it has been shown yet
                readOffset = 0;
                ByteArrayOutputStream bo = new ByteArrayOutputStream(1024);
                byte[] buffer = new byte[1024];
                InputStream i = socket.getInputStream();
                // This writer replaces the field on every connection, so sendCommand always writes
                // to the latest socket.
                writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
                while (true) {
                   int x = i.read(buffer);

                    // read returns -1 when the panel closes its end. The loop then stops, and the
                    // finally block closes the socket.
                    if (x == -1) break;

                    bo.write(buffer, 0, x);
                    Log.i(tag,"irthan data ..");
                    // ISO-8859-1 maps each byte to exactly one character, so character offsets
                    // match byte counts. Example: after "*U" arrives, result is "*U" and
                    // readOffset becomes 2; when "S" follows, the buffer holds "*US", result is
                    // substring(2) = "S", and readOffset becomes 3.
                    result= bo.toString("ISO-8859-1").substring(readOffset);
                    readOffset = bo.toString("ISO-8859-1").length();
                    // Each chunk gets its own final byte array, so later reads cannot change what
                    // a pending UI runnable shows.
                    final byte[] bytes = result.getBytes("ISO-8859-1");

                    runOnUiThread(new Runnable() {
                        public void run() {
                            TextView tv = (TextView) findViewById(R.id.viewserial);

                            // new String(bytes) decodes with the platform's default charset
                            // instead of ISO-8859-1, so only ASCII replies come through byte for
                            // byte.
                            receivedText = new String(bytes);
                            displayedText = tv.getText().toString();

                            tv.setText(displayedText+receivedText);
                            displayedText = tv.getText().toString();

                            Log.d(tag,"irthe"+displayedText);

                            // More than three characters are cleared at once, with no sleep on
                            // the UI thread, so only a reply that totals exactly three characters
                            // reaches the check below.
                            if(displayedText.length() >3){

                                displayedText = "";
                                tv.setText("");
                            }
                            if(displayedText.length() ==3){

                                // The three characters are compared one at a time, so the toast
                                // appears only when the view holds exactly "*US".
                                if(displayedText.substring(0,1).equals("*")&&
                                        displayedText.substring(1,2).equals("U")&&
                                        displayedText.substring(2,3).equals("S")){
                                    Toast.makeText(getApplicationContext()," wifi is ready..disconnect smartphone and restart module!",Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
                result = "UnknownHostException: " + e.toString();
            } catch (IOException e) {
                e.printStackTrace();
                result = "IOException: " + e.toString();
            } finally {
                // Runs on every exit, including the normal end of the stream. The socket field is
                // left non-null but closed, which the next task's isClosed check handles.
                if (socket != null){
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

    private void releaseResources() {
    }
}
