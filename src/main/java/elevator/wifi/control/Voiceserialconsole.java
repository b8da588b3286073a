/*
 * Connects to the control panel host from Endpoints.panelHost() over TCP and shows whatever the
 * panel sends in a terminal view. On each resume a SocketTask opens the connection in the
 * background, creates the shared writer and appends only newly received text to the terminal.
 * sendStatus and sendData write through that same writer. onPause closes the socket, which ends
 * the task's blocking read. Around this the screen has buttons that open other activities, and a
 * context menu and options menu that show two info fragments, switch language or open a panel
 * choice dialog.
 */
package elevator.wifi.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimerTask;
import network.Endpoints;

public class Voiceserialconsole extends Activity  {


	/**
	 * Shared with SocketTask, which creates it in the background. onResume sets it to null so each
	 * resume opens a fresh connection, and onPause closes it.
	 */
	private Socket socket;
	/**
	 * Set by SocketTask once the socket is open. sendData drops its data while this is still null
	 * or after a write has failed.
	 */
	private PrintWriter writer;
	EditText addressInput, portInput;
	ImageView menuIcon;
	Button connectButton;
	Button inputButton;
	TextView responseView;
	int pending = 0;
	final Handler uiHandler = new Handler();
	String lastText = "";
	/**
	 * Scratch copy of the terminal text used while a chunk is appended; it is also added to the
	 * onPause log messages.
	 */
	String logText = "";
	String lastChunk = " ";
	/**
	 * Number of characters of the accumulated receive buffer already shown. It is reset to 0 on
	 * resume, so the new connection's buffer is read from its start.
	 */
	Integer readOffset = 0;
	Fragment fragmentPlace;
	Fragment fragmentPlace2;
	/**
	 * 1 while an info fragment is shown and 0 after hideFragments; onBackPressed uses it to close
	 * the fragment instead of the activity.
	 */
	int fragmentVisible = 0;
	private final String TAG = Voiceserialconsole.class.getSimpleName();
	TimerTask timerTask;
	TextView menuText;
	public TextView outputText;
	public EditText commandInput;

	private LinearLayout modesLayout;
	private LinearLayout timersLayout;
	private LinearLayout errorsLayout;
	private LinearLayout inputsLayout;




	@Override
	public void onBackPressed() {

		if (fragmentVisible == 1) {  //an einai anoixto to fragment ua to kleisi kai den ua kanei tpt ara
			hideFragments(null);

		} else {
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Applies the saved locale before super.onCreate and setContentView, so the layout's
		// resources are resolved in that language.
		loadLanguage();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.voiceserialconsol);


		// Lifts the strict-mode thread policy so sendData can write to the socket from the UI
		// thread without a NetworkOnMainThreadException.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		TextView viewSerial = (TextView) findViewById(R.id.viewserial);  //reset text
		viewSerial.setText("");

		// Both info fragments start hidden.
		hideFragments(null);

		menuText = (TextView) findViewById(R.id.textmenu);
		menuIcon = (ImageView) findViewById(R.id.menusetings);
		addressInput = (EditText) findViewById(R.id.address);
		portInput = (EditText) findViewById(R.id.port);
		connectButton = (Button) findViewById(R.id.connect);
		responseView = (TextView) findViewById(R.id.response);
		inputButton = (Button) findViewById(R.id.input);
		ImageView closeIcon = (ImageView) findViewById(R.id.close);

		TextView logo = (TextView) findViewById(R.id.logo);
		logo.bringToFront();
		menuText.bringToFront();
		menuIcon.bringToFront();
		menuIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Registering and opening in one step shows the context menu on a plain tap
				// instead of a long press; its items come from onCreateContextMenu.
				registerForContextMenu(v);
				openContextMenu(v);

			}
		});

		outputText  = (TextView) findViewById(R.id.textview);
		commandInput  = (EditText) findViewById(R.id.editText1);

		modesLayout = (LinearLayout) findViewById(R.id.modes);
		modesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mode = new Intent(Voiceserialconsole.this, Voicemodesactivity.class);
				startActivity(mode);
			}
		});

		timersLayout = (LinearLayout) findViewById(R.id.timers);
		timersLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent timers = new Intent(Voiceserialconsole.this, Voicetimersactivity.class);
				startActivity(timers);
			}
		});

		modesLayout = (LinearLayout) findViewById(R.id.modes);
		modesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent modes = new Intent(Voiceserialconsole.this, Voicemodesactivity.class);
				startActivity(modes);
			}
		});

		errorsLayout = (LinearLayout) findViewById(R.id.errors);
		errorsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent errors = new Intent(Voiceserialconsole.this, Voiceerrorsactivity.class);
				startActivity(errors);
			}
		});

		inputsLayout = (LinearLayout) findViewById(R.id.inputsbutton);
		inputsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent inputs = new Intent(Voiceserialconsole.this, VoiceinputsActivity.class);
				startActivity(inputs);
			}
		});

		closeIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {

				// Finishes this activity and those below it in the same task. finishAffinity needs
				// API 16, hence the lint suppression.
				Voiceserialconsole.this.finishAffinity();
			}
		});

		modesLayout.getLayoutParams();
	} //end of oncreate

	/**
	 * Builds the status frame from the four two-character parts left by splitCode, placed around a
	 * fixed middle. For code "1204" it sends "0102C8C30004".
	 */
	public void sendStatus() {

		sendData(digit1 + digit2 + "C8C3" + digit3 + digit4);  //litourgia status
	}

	/**
	 * Writes data to the panel on the calling thread, which in onResume is the UI thread. It waits
	 * 570 ms before and 170 ms after, and clears the terminal first so the reply lands on an empty
	 * view. The toast appears only when there is neither a socket nor a mode.
	 */
	public void sendData(String data) {   //proxwra sto send px commands

		try {
			Thread.sleep(570);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}

		TextView viewSerial = (TextView) findViewById(R.id.viewserial);  //an uparxoun dedomena sto terminal diagrafh
		viewSerial.setText("");

		// The toast appears only while there is no socket and no connection mode has been set
		// through setConnectionMode.
		if (socket == null && connectionMode.equals("")) {
			Toast.makeText(
					getApplicationContext(),
					"ΔΕΝ ΒΡΕΘΗΚΕ ΣΥΣΚΕΥΗ",
					Toast.LENGTH_SHORT)
					.show();
		}
		if (writer == null) {
			return;
		}
		// checkError flushes and reports whether any earlier write failed; in that case the data
		// is dropped without notice.
		if (writer.checkError()) {
			return;
		}
		writer.print(data);
		Log.i(TAG, "stelnw data .." );
		// The writer flushes on its own only for println, so print needs this explicit flush to
		// reach the socket.
		writer.flush();
		try {
			Thread.sleep(170);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Each info item hides both fragments before showing one, so only one is ever visible. The
		// language items store the choice and restart through SplashScreen so the screens are
		// rebuilt in the new locale.
		switch (item.getItemId()) {

			case R.id.aboutus:

				hideFragments(null);
				showFragment(null);

				return true;

			case R.id.aboutliftremote:


				hideFragments(null);
				showFragment2(null);

				return true;

			case R.id.selectlanguage1:

				language = "";
				applyLanguage(language);
				startActivity(new Intent(this, SplashScreen.class));
				finish();

				return true;
			case R.id.selectlanguage2:

				language = "gr";
				applyLanguage(language);
				startActivity(new Intent(this, SplashScreen.class));
				finish();

				return true;

			case R.id.epilogipinaka:

				showPanelDialog();

				return true;

			default:

				return super.onContextItemSelected(item);
		}


	}

	private void releaseResources() {


	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseResources();

		if (socket != null) {
			try {

				if (timerTask != null) {
					timerTask.cancel();
				}
				// Closing the stream that wraps the socket's output also closes the socket. This
				// makes the blocked read in SocketTask fail, which ends the task.
				OutputStream os = socket.getOutputStream();
				DataOutputStream dos = new DataOutputStream(os);

				try {
					dos.close();
				} catch (IOException e1) {
					Log.d(TAG, "den ekleisan ta dos" + logText);
				}
				try {
					Thread.sleep(570);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				socket.close();

				Log.d(TAG, " ekleisan ta serial concole socket" + logText);

			} catch (IOException e) {
				Log.d(TAG, "den ekleisan serial concole ta socket" + logText);

			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The new connection starts with an empty buffer, so the display offset must restart from
		// zero.
		readOffset = 0;
		try {
			socket = null;
		} catch (Exception ignored) {
		}
		// The task connects asynchronously, so sendStatus may run before the writer exists; in
		// that case sendData returns without sending.
		new SocketTask(Endpoints.panelHost(), 300).execute();
		sendStatus();

	}

	/**
	 * Static, so a value set through setConnectionMode is shared by every instance. While it stays
	 * empty, sendData shows its no-device toast whenever there is no socket.
	 */
	static String connectionMode = "";

	static void setConnectionMode(String mode) {

		connectionMode = mode;
	}

	/**
	 * Owns the reading side of the connection. It opens the socket, creates the shared writer,
	 * then blocks reading until the stream ends or fails.
	 */
	public class SocketTask extends AsyncTask<Void, Void, Void> {

		int port;
		String host;
		String response = "";

		SocketTask(String host, int port) {
			this.host = host;
			this.port = port;
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// The connection is opened to Endpoints.panelHost() on port 80.
				if (socket == null) {
					socket = new Socket(Endpoints.panelHost(), 80);
					socket.setReuseAddress(true);
					socket.setKeepAlive(true);
				}
				if (socket.isClosed()) {
					socket = new Socket(Endpoints.panelHost(), 80);
					socket.setKeepAlive(true);
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
				byte[] buffer = new byte[1024];
				InputStream input = socket.getInputStream();
				writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
				int bytesRead;

				// All bytes received so far stay in baos. ISO-8859-1 maps each byte to one
				// character, so the string length equals the byte count and readOffset can cut off
				// what was already shown. Example: a first read of 5 bytes shows characters 0 to 4
				// and sets readOffset to 5. A second read of 3 bytes gives an 8-character string,
				// substring(5) yields the 3 new characters, and readOffset becomes 8.
				while ((bytesRead = input.read(buffer)) != -1) {
					baos.write(buffer, 0, bytesRead);
					Log.i(TAG, "irthan data .." );
					response = baos.toString("ISO-8859-1").substring(readOffset.intValue());
					readOffset = baos.toString("ISO-8859-1").length();
					final byte[] latin1Bytes = response.getBytes("ISO-8859-1");

					// A TextView may only be changed on the UI thread, so the chunk is posted
					// there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							TextView viewSerial = (TextView) findViewById(R.id.viewserial);


							// The Latin-1 bytes are decoded here with the platform default
							// charset.
							lastChunk = new String(latin1Bytes);  //emfanizi to chunks tou kaue string px irthe
							logText = viewSerial.getText().toString();
							viewSerial.setText(logText + lastChunk);


							logText = viewSerial.getText().toString();
							Log.d(TAG, "irthe" + logText);
							if (logText.length() > 3)		//clear the terminal half a second after more than 3 characters are shown
							{
								logText = "";
								viewSerial.postDelayed(new Runnable() {
									public void run() {
										viewSerial.setText("");
									}
								}, 500);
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
				// Runs when the stream ends or a read fails, including after onPause closes the
				// socket, so the task does not leave its connection open.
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);

		return true;
	}

	/**
	 * Mirrors onContextItemSelected item by item for the same inflated menu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

			case R.id.aboutus:
				hideFragments(null);
				showFragment(null);
				return true;

			case R.id.aboutliftremote:
				hideFragments(null);
				showFragment2(null);
				return true;

			case R.id.selectlanguage1:

				language = "";
				applyLanguage(language);
				startActivity(new Intent(this, SplashScreen.class));
				finish();
				return true;

			case R.id.selectlanguage2:

				language = "gr";
				applyLanguage(language);
				startActivity(new Intent(this, SplashScreen.class));
				finish();

				return true;

			case R.id.epilogipinaka:
				showPanelDialog();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private Locale locale;
	/**
	 * Static, so the last choice survives recreation of the activity within the process. The
	 * stored preference is what loadLanguage actually applies.
	 */
	private static String language = "gr";

	public void saveLanguage(String lang) {
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("Language", lang); //Αποθήκευση επιλεχθείσας γλώσσας σε shared preferences
		edit.commit();
	}

	public void loadLanguage() {
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		// The empty default applies when no language has been saved yet; applyLanguage then writes
		// the value back.
		String savedLanguage = prefs.getString("Language", "");
		applyLanguage(savedLanguage);
	}

	/**
	 * Sets the default Locale and updates the base context's resource configuration. Views that
	 * are already inflated keep their text, which is why the menu handlers restart through
	 * SplashScreen.
	 */
	public void applyLanguage(String lang) {
		locale = new Locale(lang); //Εφαρμογή επιλεχθείσας γλώσσας
		saveLanguage(lang);
		Locale.setDefault(locale); //Ενημέρωση ρυθμίσεων-περιεχομένου εφαρμογής
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics()); //Ανανέωση γλώσσας στην εφαρμογή
	}

	public void showFragment(View v) {

		fragmentVisible = 1;
		fragmentPlace = getFragmentManager().findFragmentById(R.id.fragment_place);

		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();

		fragmentTransaction.show(fragmentPlace);

		fragmentTransaction.commit();
	}

	public void showFragment2(View v) {

		fragmentVisible = 1;
		fragmentPlace2 = getFragmentManager().findFragmentById(R.id.fragment_place2);

		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();

		fragmentTransaction.show(fragmentPlace2);

		fragmentTransaction.commit();
	}

	/**
	 * Hides the two fragments in two separate transactions; each hide takes the fragment just
	 * looked up in the layout by its id.
	 */
	public void hideFragments(View v) {

		fragmentVisible = 0;
		fragmentPlace = getFragmentManager().findFragmentById(
				R.id.fragment_place);
		fragmentPlace2 = getFragmentManager().findFragmentById(R.id.fragment_place2);

		FragmentTransaction fragmentTransaction = getFragmentManager()
				.beginTransaction();

		fragmentTransaction.hide(fragmentPlace);

		fragmentTransaction.commit();

		fragmentPlace = getFragmentManager().findFragmentById(R.id.fragment_place);
		fragmentPlace2 = getFragmentManager().findFragmentById(R.id.fragment_place2);

		FragmentTransaction fragmentTransaction2 = getFragmentManager()
				.beginTransaction();

		fragmentTransaction2.hide(fragmentPlace2);

		fragmentTransaction2.commit();

	}

	/**
	 * Results of splitCode, kept static so sendStatus can read them; paddedDigit is the output
	 * slot of padDigit.
	 */
	static String lastCode;
	static String digit1;
	static String digit2;
	static String digit3;
	static String digit4;
	static String paddedDigit;

	/**
	 * Needs at least four characters, or charAt throws StringIndexOutOfBoundsException; only the
	 * first four are used. Each character becomes two characters through padDigit, so "1204" gives
	 * "01", "02", "00" and "04".
	 */
	static void splitCode(String str) {

		lastCode = str;
		digit1 = String.valueOf(str.charAt(0));
		padDigit(digit1);
		digit1 = paddedDigit;
		digit2 = String.valueOf(str.charAt(1));
		padDigit(digit2);
		digit2 = paddedDigit;
		digit3 = String.valueOf(str.charAt(2));
		padDigit(digit3);
		digit3 = paddedDigit;
		digit4 = String.valueOf(str.charAt(3));
		padDigit(digit4);
		digit4 = paddedDigit;
	}

	/**
	 * Prefixes a single digit from 0 to 9 with "0" and stores the result in paddedDigit. Any other
	 * input leaves paddedDigit unchanged, so the caller picks up the previous part.
	 */
	public static void padDigit(String digit){
		if (digit.equals("0")) {
			paddedDigit = "00";
		}
		if (digit.equals("1")) {
			paddedDigit = "01";
		}
		if (digit.equals("2")) {
			paddedDigit = "02";
		}
		if (digit.equals("3")) {
			paddedDigit = "03";
		}
		if (digit.equals("4")) {
			paddedDigit = "04";
		}
		if (digit.equals("5")) {
			paddedDigit = "05";
		}
		if (digit.equals("6")) {
			paddedDigit = "06";
		}
		if (digit.equals("7")) {
			paddedDigit = "07";
		}
		if (digit.equals("8")) {
			paddedDigit = "08";
		}
		if (digit.equals("9")) {
			paddedDigit = "09";
		}

	}

	/**
	 * Index of the last panel checked in the dialog. It starts at 0 and is not reset when an item
	 * is unchecked, so pressing Ok with nothing checked still counts as the first panel.
	 */
	int panelChoice;

	/**
	 * Shows a non-cancelable list of two panels. Pressing Ok with panelChoice 0 switches to
	 * SerialConsoleActivity and finishes this activity; with 1 the dialog just closes and this
	 * console stays.
	 */
	public void showPanelDialog() {

		final ArrayList<Integer> mSelectedItems = new ArrayList<Integer>();
		final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyThemegri));

		builder.setCancelable(false);
		builder.setTitle("Select control panel");

		final String[] panels = {" e.co.sys plus ", " e.co.sys voice "};
		builder.setSingleChoiceItems(panels, -1, null);
		builder.setMultiChoiceItems(panels, null,
				new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which,
										boolean isChecked) {
						// mSelectedItems tracks the checked indices. It is removed from by value
						// through Integer.valueOf, because remove(int) would remove by position
						// instead.
						if (isChecked) {
							// If the user checked the item, add it to the selected items

							mSelectedItems.add(which);

							if (which == 0) {
								panelChoice =  0;
							}

							if (which == 1) {
								panelChoice =  1;
							}
						} else if (mSelectedItems.contains(which)) {
							// Else, if the item is already in the array, remove it
							mSelectedItems.remove(Integer.valueOf(which));
						}
					}
				}
		);


		builder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (panelChoice ==  0){

							Intent serialconsole = new Intent(Voiceserialconsole.this, SerialConsoleActivity.class);
							startActivity(serialconsole);
							finish();
						}

					}

				}
		);

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}
		);

		android.app.AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

}
