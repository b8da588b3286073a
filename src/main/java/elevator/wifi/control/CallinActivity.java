/*
 * Lists sixteen call rows through CallinListAdapter and keeps one raw connection to the panel open
 * while the activity is in the foreground. Each onResume starts a new ConnectionHolder, which
 * connects on port 80 and gives the socket and an autoflushing writer to the adapter's static
 * setters, so the cells send through those. onPause closes the socket, which ends that task's read
 * loop, and the next resume opens a fresh connection.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import network.Endpoints;

public class CallinActivity extends Activity {

	ListView callinList;
	private Socket socket;
	/**
	 * One row per call that CallinListAdapter.buildHexCode maps, rows 0 to 15 (codes 0x64 to
	 * 0x73). floors, doors and directions start at values the adapter's dialogs write.
	 */
	String[] labels = {" call 1", " call 2", " call 3", " call 4", " call 5", " call 6", " call 7", " call 8",
			" call 9", " call 10", " call 11", " call 12", " call 13", " call 14", " call 15", " call 16"};
	String[] floors = {"0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0"};
	String[] doors = {"A", "A", "A", "A", "A", "A", "A", "A", "A", "A", "A", "A", "A", "A", "A", "A"};
	String[] directions = {"Up", "Up", "Up", "Up", "Up", "Up", "Up", "Up", "Up", "Up", "Up", "Up", "Up", "Up", "Up", "Up"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_callin);
		callinList = (ListView) findViewById(R.id.list);
		// At first creation the socket field is still null, because only the task started in
		// onResume connects; the live socket reaches the adapter later through setSocket.
		callinList.setAdapter(new CallinListAdapter(this, labels, floors, doors, directions, socket));
	}

	@Override
	protected void onResume() {
		super.onResume();
		new ConnectionHolder().execute();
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

	/**
	 * Connects to the panel and hands the socket and a writer on it to the adapter, whose cells
	 * send the call frames; then keeps reading until the socket closes.
	 */
	public class ConnectionHolder extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				socket = new Socket(Endpoints.panelHost(), 80);
				CallinListAdapter.setSocket(this, socket);
				CallinListAdapter.setPrintWriter(this, new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(socket.getOutputStream())), true));
				InputStream inputFromServer = socket.getInputStream();
				byte[] buffer = new byte[1024];
				// The bytes read are thrown away. The loop only keeps the task alive until the
				// panel ends the stream (-1) or onPause closes the socket (IOException).
				while (inputFromServer.read(buffer) != -1) {
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
