/*
 * Collects six panel-registration fields from the screen, checks them together with a stored
 * login, and posts them as JSON to the server's addcontrolpanel endpoint on a background thread.
 * The login email and password come from private files that loadCredentials reads on every send.
 * After the server answers, the key held in the static googleKey is written back to a file. While
 * the screen is visible, SocketReaderTask holds a socket to the panel host and streams what it
 * receives into a TextView, showing a toast when that view holds exactly "*ip". onResume starts
 * the reader, and onPause closes the shared socket, which ends its read loop.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import network.Endpoints;
import network.HttpPostTask;
import network.HttpPostTask.PostCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Userinformation extends Activity {

	/**
	 * Each EditText maps to one String field below. The strings are refreshed from the views
	 * either by pressing Enter in a field or by the send button, and submitPanelData reads the
	 * strings, not the views.
	 */
	EditText nameInput, lastNameInput, panelAddressInput, customerIdInput;
	EditText panelPasswordInput, panelSerialInput;
	ImageButton backButton, sendButton;
	String name, lastName, panelAddress, customerId;
	String panelPassword, panelSerial, panelReply = "";
	TimerTask refreshTask;
	private final String logTag = Voiceserialconsole.class.getSimpleName();
	/**
	 * receivedText holds the latest chunk from the panel, and currentText holds the TextView
	 * content after that chunk is appended.
	 */
	String receivedText = " ", currentText = "";
	private Socket socket;
	/**
	 * Counts the characters of the accumulated socket buffer already pushed to the screen, so each
	 * read displays only the new tail.
	 */
	int readOffset = 0;
	/**
	 * Filled by loadCredentials. An empty value means no stored login was found, which blocks
	 * sending.
	 */
	String userEmail = "", userPassword = "";
	/**
	 * Static so setGoogleKey can replace it without an instance; submitPanelData sends whatever
	 * value it holds at that moment.
	 */
	static String googleKey = "dfg";
	private PrintWriter socketWriter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinformation);

		nameInput = (EditText) findViewById(R.id.name);
		lastNameInput = (EditText) findViewById(R.id.lastname);
		panelAddressInput = (EditText) findViewById(R.id.paneladres);
		customerIdInput = (EditText) findViewById(R.id.usercode);
		panelPasswordInput = (EditText) findViewById(R.id.kwdikostext);
		panelSerialInput = (EditText) findViewById(R.id.panelid);
		backButton = (ImageButton) findViewById(R.id.back);
		sendButton = (ImageButton) findViewById(R.id.senddata);

		setupNameField();
		setupLastNameField();
		setupPanelAddressField();
		setupCustomerIdField();
		setupPanelPasswordField();
		setupPanelSerialField();

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});

		sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Credentials are reread from disk on every tap, so a login stored after this
				// screen opened takes effect. If a file is missing, the IOException is logged and
				// the field keeps its previous value, initially "".
				loadCredentials();

				if (userEmail.equals("") || userPassword.equals("")) {
					Toast.makeText(getApplicationContext(),
							" please log in first", Toast.LENGTH_SHORT).show();
				} else {
					// Values are read fresh from the views, so fields edited without pressing
					// Enter are still sent.
					name = nameInput.getText().toString();
					lastName = lastNameInput.getText().toString();
					panelAddress = panelAddressInput.getText().toString();
					customerId = customerIdInput.getText().toString();
					panelPassword = panelPasswordInput.getText().toString();
					panelSerial = panelSerialInput.getText().toString();

					// Fields are checked in screen order and only the first empty one is reported;
					// submission happens only when all six are non-empty.
					if (name.equals("")) {
						Toast.makeText(getApplicationContext(),
								" insert name", Toast.LENGTH_SHORT).show();
					} else if (lastName.equals("")) {
						Toast.makeText(getApplicationContext(),
								" insert lastname", Toast.LENGTH_SHORT).show();
					} else if (panelAddress.equals("")) {
						Toast.makeText(getApplicationContext(),
								" insert panel adress", Toast.LENGTH_SHORT)
								.show();
					} else if (customerId.equals("")) {
						Toast.makeText(getApplicationContext(),
								" insert customer id", Toast.LENGTH_SHORT)
								.show();
					} else if (panelPassword.equals("")) {
						Toast.makeText(getApplicationContext(),
								" insert panel password", Toast.LENGTH_SHORT)
								.show();
					} else if (panelSerial.equals("")) {
						Toast.makeText(getApplicationContext(),
								" insert serial number", Toast.LENGTH_SHORT)
								.show();
					} else {
						try {
							// A JSONException while building the payload is caught here and only
							// logged; the user sees nothing.
							submitPanelData();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new reader task starts on every resume; it reuses the shared socket if it is still
		// open and otherwise opens a new one.
		new SocketReaderTask(Endpoints.panelHost(), 300).execute();
	}

	/**
	 * The intentService argument is not read; only currentKey is stored.
	 */
	public static void setGoogleKey(RegistrationIntentService intentService,
			String currentKey) {
		googleKey = currentKey;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closing the socket here makes a blocked read in SocketReaderTask fail with an
		// IOException, ending that task's loop; errors while closing are ignored.
		if (socket != null) {
			try {
				if (this.refreshTask != null) {
					this.refreshTask.cancel();
				}

				DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
				dos.close();
				socket.close();
			} catch (final IOException exception) {
			}
		}
	}

	/**
	 * Enter stores the field's text, hides the soft keyboard and warns if the text is empty. The
	 * other setup methods below repeat this pattern for their own field.
	 */
	public void setupNameField() {
		nameInput.setOnKeyListener(new EditText.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// The check ignores the event's action, so both the key-down and key-up of Enter
				// run this block; other keys return false and reach the EditText normally.
				if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					name = nameInput.getText().toString();
					imm.hideSoftInputFromWindow(v.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (name.equals("")) {
						Toast.makeText(getApplicationContext(),
								" please insert name", Toast.LENGTH_SHORT)
								.show();
					}
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Same Enter handling as setupNameField, storing lastName.
	 */
	public void setupLastNameField() {
		lastNameInput.setOnKeyListener(new EditText.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					lastName = lastNameInput.getText().toString();
					imm.hideSoftInputFromWindow(v.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (lastName.equals("")) {
						Toast.makeText(getApplicationContext(),
								" please insert lastname", Toast.LENGTH_SHORT)
								.show();
					}
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Same Enter handling as setupNameField, storing panelAddress.
	 */
	public void setupPanelAddressField() {
		panelAddressInput.setOnKeyListener(new EditText.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					panelAddress = panelAddressInput.getText().toString();
					imm.hideSoftInputFromWindow(v.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (panelAddress.equals("")) {
						Toast.makeText(getApplicationContext(),
								" please insert address panel",
								Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Same Enter handling as setupNameField, storing customerId.
	 */
	public void setupCustomerIdField() {
		customerIdInput.setOnKeyListener(new EditText.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					customerId = customerIdInput.getText().toString();
					imm.hideSoftInputFromWindow(v.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (customerId.equals("")) {
						Toast.makeText(getApplicationContext(),
								" please insert customer id",
								Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Same Enter handling as setupNameField, storing panelPassword.
	 */
	public void setupPanelPasswordField() {
		panelPasswordInput.setOnKeyListener(new EditText.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					panelPassword = panelPasswordInput.getText().toString();
					imm.hideSoftInputFromWindow(v.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (panelPassword.equals("")) {
						Toast.makeText(getApplicationContext(),
								" please insert panel password",
								Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Same Enter handling as setupNameField, storing panelSerial.
	 */
	public void setupPanelSerialField() {
		panelSerialInput.setOnKeyListener(new EditText.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					panelSerial = panelSerialInput.getText().toString();
					imm.hideSoftInputFromWindow(v.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (panelSerial.equals("")) {
						Toast.makeText(getApplicationContext(),
								" please insert panel serial number",
								Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Builds the payload from the String fields captured by the send button, plus googleKey and
	 * userEmail; the password read by loadCredentials is not included. The post runs on a new
	 * Thread because Android forbids network calls on the main thread.
	 */
	public void submitPanelData() throws JSONException {

		final JSONObject json = new JSONObject();
		json.put("name", name);
		json.put("lastname", lastName);
		json.put("paneladdress", panelAddress);
		json.put("idcustomer", customerId);
		json.put("passwordpanel", panelPassword);
		json.put("serialnumberpanel", panelSerial);
		json.put("googlekey", googleKey);
		json.put("email", userEmail);
		HttpPostTask poster = new HttpPostTask();
		new Thread(new Runnable() {
			public void run() {
				poster.post(Userinformation.this,
						Endpoints.serverUrl() + "addcontrolpanel", json,
						new PostCallback() {
							@Override
							public void onResponse(final String response) {
								// The key is saved before the reply is checked, so it is written
								// for any response that reaches onResponse.
								saveGoogleKey();
								Userinformation.this.runOnUiThread(new Runnable() {
									public void run() {
										// Only this exact reply, including the trailing newline,
										// counts as accepted and shows the confirmation toast; any
										// other text is ignored silently.
										if (response.equals("Served at: /wifiecosysv3\n")) {
											Toast.makeText(
													getApplicationContext(),
													"Η εγγραφή σας εγινε δεκτη",
													Toast.LENGTH_LONG).show();
										}

									}
								});

							}

							@Override
							public void onError() {
								Toast.makeText(getApplicationContext(),
										"Please try again", Toast.LENGTH_LONG)
										.show();
							}
						});

			}
		}).start();

	}

	/**
	 * Overwrites the private file "powercontrolfile_gcm" with the current key, encoded in the
	 * platform default charset; failures are only logged.
	 */
	private void saveGoogleKey() {
		try {
			FileOutputStream fos = openFileOutput("powercontrolfile"
					+ "_gcm", Context.MODE_PRIVATE);
			fos.write(googleKey.getBytes());

			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadCredentials() {

		try {
			File filePath = new File(getFilesDir(), "powercontrolfile"
					+ "_email");
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(filePath)));
			StringBuffer sb = new StringBuffer();
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			userEmail = sb.toString();
			Log.d(logTag, sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			File filePath = new File(getFilesDir(), "powercontrolfile"
					+ "_password");
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(filePath)));
			StringBuffer sb = new StringBuffer();
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			userPassword = sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads from the panel socket until end of stream or an error, forwarding each new chunk to
	 * the UI thread, then closes the socket.
	 */
	public class SocketReaderTask extends AsyncTask<Void, Void, Void> {

		String host, result = "";
		int port;

		SocketReaderTask(String addr, int port) {
			this.host = addr;
			this.port = port;
		}

		protected Void connectAndRead(Void... params) {
			try {

				// A socket is created only when none exists or the old one is closed, so a task
				// started on resume reuses a connection that is still open.
				if (socket == null) {
					socket = new Socket(Endpoints.panelHost(), 80);
					socket.setReuseAddress(true);
					socket.setKeepAlive(true);
				}
				if (socket.isClosed()) {
					socket = new Socket(Endpoints.panelHost(), 80);
					socket.setKeepAlive(true);
				}
				// this task's buffer starts empty, so nothing of it has been shown yet
				readOffset = 0;
				ByteArrayOutputStream byteArray = new ByteArrayOutputStream(1024);
				byte[] buffer = new byte[1024];
				int bytesRead;
				InputStream inputStream = socket.getInputStream();

				socketWriter = new PrintWriter(
						new BufferedWriter(
								new OutputStreamWriter(
										socket.getOutputStream())), true);

				// byteArray accumulates everything received on this connection. read blocks until
				// data arrives and returns -1 when the peer closes the stream.
				while ((bytesRead = inputStream.read(buffer)) != -1) {
					byteArray.write(buffer, 0, bytesRead);

					Log.i(logTag, "irthan data ..");

					// ISO-8859-1 maps each byte to exactly one char, so the string length equals
					// the byte count and readOffset can index into it. For example, a first read
					// of "*i" gives result "*i" and readOffset 2; a second read of "p" leaves the
					// buffer as "*ip", so result is "p" and readOffset becomes 3.
					result = byteArray.toString("ISO-8859-1").substring(
							readOffset);
					readOffset = byteArray.toString("ISO-8859-1").length();

					// The chunk is copied into a local array so the UI runnable sees this read's
					// data, even if later reads change result before it runs.
					byte[] resultBytes = result.getBytes("ISO-8859-1");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							final TextView state = (TextView) findViewById(R.id.viewserial);
							receivedText = new String(resultBytes);
							currentText = state.getText().toString();
							state.setText(currentText + receivedText);

							currentText = state.getText().toString();
							Log.d(logTag, "irthe" + currentText);
							// The view works as a three-character window: anything longer is
							// wiped. A reply split across reads ("*i" then "p") is still seen as
							// "*ip", but any overshoot clears the view.
							if (currentText.length() > 3) {
								currentText = "";
								state.setText("");
							}
							// Matches only when the view holds exactly the three characters "*ip".
							if (currentText.length() == 3
									&& currentText.substring(0, 1).equals("*")
									&& currentText.substring(1, 2).equals("i")
									&& currentText.substring(2, 3).equals("p")) {
								Toast.makeText(getApplicationContext(),
										" wifi is ready!", Toast.LENGTH_SHORT)
										.show();

								panelReply = currentText.substring(3);
							}
						}
					});

				}
			} catch (final UnknownHostException e) {
				e.printStackTrace();
				result = "UnknownHostException: " + e.toString();
			} catch (final IOException e) {
				e.printStackTrace();
				result = "IOException: " + e.toString();
			} finally {
				// The socket is closed however the loop ends, so the next resume opens a fresh
				// connection.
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
			// Runs on the AsyncTask worker thread and delegates all work to connectAndRead.
			return connectAndRead(params);
		}

	}

}
