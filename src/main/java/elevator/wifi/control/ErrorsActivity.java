/*
 * Reads the panel's stored error log over a raw socket, one code per request, and shows it as ten
 * rows of error, from-floor and to-floor. onResume opens the socket in SocketReaderTask, which
 * appends every received chunk as hex to the viewserial text. startReading sets readStep to 0 and
 * sends code 74; each complete matching reply stores its value, advances readStep and sends the
 * next code until all 30 are read. readStep 30 means no read is running, so replies that arrive
 * then are shown but not stored.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

import network.Endpoints;

public class ErrorsActivity extends Activity {

	ImageButton readMenuButton;
	ListView errorList;
	private Socket socket;
	String commandCode = "";
	String receivedText = "";
	/**
	 * 30 is one past the last step and marks the idle state; startReading sets it to 0, and the
	 * reply handler moves it up to 30 again.
	 */
	Integer readStep = 30;
	ProgressDialog progressDialog = null;
	/**
	 * The panel's last 10 errors, three codes each, right after the calls' 0x64 to 0x73: entry i
	 * is the error at 0x74 + 3i, the floor the car was leaving at 0x75 + 3i and the floor it was
	 * going to at 0x76 + 3i, so a read runs through 0x74 to 0x91. fromFloorLabels and
	 * toFloorLabels are the row's labels.
	 */
	String[] errorCodes = {"0", "0", "0", "0", "0", "0", "0", "0", "0", "0"};
	String[] fromFloorLabels = {" from floor", " from floor", " from floor", " from floor", " from floor", " from floor", " from floor", " from floor", " from floor", " from floor"};
	String[] fromFloors = {"0", "0", "0", "0", "0", "0", "0", "0", "0", "0"};
	String[] toFloorLabels = {" to floor", " to floor", " to floor", " to floor", " to floor", " to floor", " to floor", " to floor", " to floor", " to floor"};
	String[] toFloors = {"0", "0", "0", "0", "0", "0", "0", "0", "0", "0"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_errors);
		// The list is built before any socket exists, so this first adapter gets a null socket;
		// the list is built again after every accepted reply.
		refreshList();
		readMenuButton = (ImageButton) findViewById(R.id.readmenu);
		readMenuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startReading();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		new SocketReaderTask().execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closing the socket makes the task's blocked read throw, so the task ends.
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	public class SocketReaderTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				socket = new Socket(Endpoints.panelHost(), 80);
				InputStream inputFromServer = socket.getInputStream();
				byte[] buffer = new byte[1024];
				int bytesRead;
				while ((bytesRead = inputFromServer.read(buffer)) != -1) {
					// Only the bytes actually read are copied, because the runnable runs later on
					// the UI thread while the loop is already refilling buffer.
					final byte[] data = Arrays.copyOf(buffer, bytesRead);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							TextView logTextView = (TextView) findViewById(R.id.viewserial);
							// The view's text acts as the receive buffer: chunks pile up until a
							// whole reply has arrived, and sendCommand clears it before each
							// request.
							logTextView.setText(logTextView.getText() + TimersActivity.toHexString(data));
							receivedText = logTextView.getText().toString();
							// A whole reply to the code last sent: header, code, value, 1003.
							if (readStep < 30 && receivedText.length() > 23
									&& receivedText.startsWith("16100206aa02a000" + commandCode)
									&& receivedText.substring(20, 24).equals("1003")) {
								// The value byte sits after the 16-character header and the
								// 2-character code. For example, the reply
								// "16100206aa02a000740c1003" yields "0c", which is stored as "12".
								String value = String.valueOf(Integer.parseInt(receivedText.substring(18, 20), 16));
								// readStep / 3 picks the entry and readStep % 3 picks the field.
								// For example, step 7 is entry 2, field 1, so it fills
								// fromFloors[2].
								if (readStep % 3 == 0) {
									errorCodes[readStep / 3] = value;
								}
								if (readStep % 3 == 1) {
									fromFloors[readStep / 3] = value;
								}
								if (readStep % 3 == 2) {
									toFloors[readStep / 3] = value;
								}
								refreshList();
								readStep++;
								if (readStep < 30) {
									// toHexString yields two lowercase characters across this
									// range. For example, readStep 1 sends "75", and step 29, the
									// last, sends "91".
									commandCode = Integer.toHexString(0x74 + readStep);
									sendCommand();
								} else if (progressDialog != null) {
									progressDialog.dismiss();
								}
							}
						}
					});
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	public void refreshList() {
		errorList = (ListView) findViewById(R.id.list);
		// A new adapter is built over the current arrays each time, so the rows show every value
		// stored so far.
		errorList.setAdapter(new ErrorsListAdapter(this, errorCodes, fromFloorLabels, fromFloors, toFloorLabels, toFloors, socket));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.read:
				startReading();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Starts the chain at code 0x74; each accepted reply sends the next request.
	 */
	public void startReading() {
		readStep = 0;
		commandCode = "74";
		// The progress dialog and its 6000 ms check exist only when a socket is present. If the
		// dialog is still showing at that point, it is closed and a retry toast appears; readStep
		// is left where it was.
		if (socket != null) {
			progressDialog = ProgressDialog.show(this, "", "Please wait..");
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
					}
				}
			}, 6000);
		}
		// Without a socket, sendCommand only shows a toast, so no reply comes and the chain does
		// not advance.
		sendCommand();
	}

	/**
	 * Clears the log view, so the reply starts at its position 0, and sends the request for
	 * commandCode as hex text, e.g. "16100205aa01a000741003", on a thread of its own: Android
	 * allows no network use on the UI thread that calls this.
	 */
	public void sendCommand() {
		((TextView) findViewById(R.id.viewserial)).setText("");
		String command = "16100205aa01a000" + commandCode + "1003";
		if (socket != null) {
			new Thread(() -> {
			try {
				OutputStream outputToServer = socket.getOutputStream();
				// getBytes uses the platform default charset; the command is hex digits and
				// letters only, so each character becomes one byte.
				outputToServer.write(command.getBytes());
				outputToServer.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			}).start();
		} else {
			// No socket means onResume's task has not connected yet or failed to connect.
			Toast.makeText(this, "No device connected", Toast.LENGTH_SHORT).show();
		}
	}
}
