/*
 * Lets the user look up control panels by customer code over the network and open one of them in
 * internet mode. The search button reads the code field and calls search, which posts the code on
 * a worker thread. The response fills two parallel lists, addresses and serialNumbers, and
 * showResults then puts the addresses on screen from the UI thread. Tapping a row stores the
 * matching serial and opens showPanelDialog, whose OK button hands that serial to the voice
 * screens. The state field ties the back button to whether the result list is showing.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

import model.ControlPanelInfo;
import model.SearchResponse;
import network.Endpoints;
import network.HttpPostTask;

public class Searchpanel extends Activity {

	EditText nameField;
	EditText lastNameField;
	EditText userCodeField;
	/**
	 * name and lastName are only filled and checked by the Enter-key listeners; search never reads
	 * them and sends only userCode.
	 */
	String name;
	String lastName;
	/**
	 * Written untrimmed by the Enter listener and trimmed by the search button; the button always
	 * writes it just before search runs, so the trimmed value is the one sent.
	 */
	String userCode;

	SearchResponse searchResponse;

	ImageButton backButton;
	ImageButton searchButton;
	ListView searchList;
	/**
	 * Becomes 1 when the voice item is checked in showPanelDialog. It is a field and the dialog
	 * does not reset it, so a later dialog starts from the value left by an earlier one.
	 */
	int selectedOption;
	String selectedItem = "";
	/**
	 * addresses and serialNumbers are filled together in search, so index i in one matches index i
	 * in the other. The list shows addresses, so a row position also indexes serialNumbers.
	 */
	ArrayList<String> addresses = new ArrayList<String>();
	ArrayList<String> serialNumbers = new ArrayList<String>();
	String selectedSerial = "";

	/**
	 * 0 while the search form is in front and 1 while the result list is shown; showResults sets
	 * it and the back button reads it.
	 */
	int state = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.searchpanel);

		nameField = (EditText) findViewById(R.id.name);
		lastNameField = (EditText) findViewById(R.id.lastname);
		userCodeField = (EditText) findViewById(R.id.usercode);
		searchList = (ListView) findViewById(R.id.listsearch);
		backButton = (ImageButton) findViewById(R.id.back);
		searchButton = (ImageButton) findViewById(R.id.search);

		setupNameListener();
		setupLastNameListener();
		setupUserCodeListener();

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the form, back closes the activity; with results shown it only hides the
				// list. Because the second test comes after the first, one click never does both:
				// state is still 1 when the finish test runs.
				if (state == 0) {
					finish();
				}
				if (state == 1) {
					state = 0;
					searchList.setVisibility(View.GONE);
				}
			}
		});

		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The field is read again here and trimmed, so a search works even when Enter
					// was never pressed in the code field.
					userCode = userCodeField.getText().toString().trim();
					search();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String str = (String) parent.getItemAtPosition(position);
				Log.w("position", ": " + str);
				selectedItem = str;
				// This lookup relies on the row position of the addresses adapter lining up with
				// serialNumbers, which search fills in step.
				selectedSerial = serialNumbers.get(position);
				showPanelDialog();

			}
		});
	}

	public void setupNameListener() {
		nameField.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// On the "enter" key, store the text and hide the keyboard
				if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					name = nameField.getText().toString();
					imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					// An empty field only shows a hint; Enter is still consumed by returning true,
					// and the empty value stays stored.
					if (name.equals("")) {
						Toast.makeText(getApplicationContext(), " please insert name", Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				return false;
			}
		});
	}

	public void setupLastNameListener() {
		lastNameField.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// On the "enter" key, store the text and hide the keyboard
				if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					lastName = lastNameField.getText().toString();
					imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					
					if (lastName.equals("")) {
						Toast.makeText(getApplicationContext(), " please insert last name", Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				return false;
			}
		});
	}

	public void setupUserCodeListener() {
		userCodeField.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// On the "enter" key, store the text and hide the keyboard
				if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					// Stored untrimmed here; the search button stores its own trimmed copy before
					// sending.
					userCode = userCodeField.getText().toString();
					imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					if (userCode.equals("")) {
						Toast.makeText(getApplicationContext(), " please insert password", Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				return false;
			}
		});
	}
	
	 /**
	  * Builds a body of the form {"idcustomer": userCode} and posts it to the searchcontrolpanels
	  * endpoint on a new thread, so the network call stays off the UI thread. Results come back
	  * through the callback. JSONException can only come from building the body, and the button
	  * handler catches it.
	  */
	 public void search() throws JSONException {
		 
			JSONObject jsonBody = new JSONObject();
			jsonBody.put("idcustomer", userCode);
			final HttpPostTask poster = new HttpPostTask();
			new Thread(new Runnable() {
				public void run() {
					poster.post(Searchpanel.this, Endpoints.serverUrl() + "searchcontrolpanels", jsonBody, new HttpPostTask.PostCallback() {

						@Override
						public void onResponse(String data) {
							Gson gson = new Gson();
							searchResponse = gson.fromJson(data, SearchResponse.class);
							// Both lists are cleared before refilling so no entries from an
							// earlier search remain. For example, a response with 2 panels leaves
							// exactly 2 entries in each list.
							addresses.clear();
							serialNumbers.clear();
							// A null response or a null or empty panel array leaves both lists
							// empty, which showResults turns into the not-found toast.
							if (searchResponse != null && searchResponse.allusercontrolpanels != null && searchResponse.allusercontrolpanels.length > 0) {
								for (int i = 0; i < searchResponse.allusercontrolpanels.length; i++) {
									ControlPanelInfo panelInfo = searchResponse.allusercontrolpanels[i];
									addresses.add(panelInfo.paneladdress);
									serialNumbers.add(panelInfo.serialnumberpanel);
								}
							}

							// showResults works on views, so it is posted to the UI thread instead
							// of being run on the network thread.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									
									Log.d("size", ": " + addresses.size());
									Log.d("data", ": " + addresses);
									
									showResults();
								}
							});
							
						}

						@Override
						public void onError() {
							Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
						}
					});
				}
			}).start();
		 }
	 
		/**
		 * With at least one address, it fills the list, shows it and moves state to 1. With none,
		 * it keeps the form in front with state 0 and shows a toast.
		 */
		public void showResults() {
			Log.d("size2", ": " + addresses.size());
			Log.d("data2", ": " + addresses);
			if (addresses.size() > 0) {
				// This is the array adapter, it takes the context of the activity as a
				// first parameter, the type of list view as a second parameter and your
				// array as a third parameter.
				
				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, addresses);
				
				state = 1;
				
				searchList = (ListView) findViewById(R.id.listsearch);
				searchList.setAdapter(arrayAdapter);
				
				searchList.setVisibility(View.VISIBLE);
			} else {
				// no rows left to tap: the list goes as the back button hides it
				state = 0;
				searchList.setVisibility(View.GONE);
				Toast.makeText(this, "Δεν βρέθηκαν πινακες", Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * Asks which panel type the chosen result is. Only the voice choice leads anywhere: OK
		 * then passes internet mode and the chosen serial to the voice screens through their
		 * static setters and opens Voicekwdikosactivity. Cancel closes this search activity.
		 */
		public void showPanelDialog() {

			final List<Integer> pickedItems = new ArrayList<Integer>();
			AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyThemegri));
			alert.setCancelable(false);
			alert.setTitle("Select control panel");
			CharSequence[] items = new CharSequence[] { " e.co.sys plus ", " e.co.sys voice " };

			alert.setSingleChoiceItems(items, -1, null);
			// Example trace: checking voice (1) gives selectedOption 1, and checking plus (0)
			// afterwards gives 0, so OK opens nothing. Unchecking voice also returns the value to
			// 0, while unchecking plus leaves it as it is.
			alert.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {//set null to the 'checkedItems' array if you want nothing preselected
				    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				        if (isChecked) {
				            // if the user checked the item, add it to the selected items
				            pickedItems.add(which);
				            if (which == 0) {
				            	selectedOption = 0;
				            }
				            if (which == 1) {
				            	selectedOption = 1;
				            }
				        } else if (pickedItems.contains(which)) {
				            // else if the item is already in the array, remove it
				            pickedItems.remove(Integer.valueOf(which));
				            if (which == 1) {
				            	selectedOption = 0;
				            }
				        }  
				    }
				});

			// Set the action buttons
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (selectedOption == 1) { // voice panel
						// The static setters run before startActivity, so the voice screens
						// already hold the mode and serial when they open.
						Voicetimersactivity.setConnection("internet", selectedSerial);
						TimerListAdapter2.setMode("internet");
						Voiceerrorsactivity.setConnectionInfo("internet", selectedSerial);
						Voiceserialconsole.setConnectionMode("internet");
						VoiceinputsActivity.setConnection("internet", selectedSerial);
						Intent intent = new Intent(Searchpanel.this, Voicekwdikosactivity.class);	
						startActivity(intent);
					} 
				}
			});
			// Cancel finishes the whole search activity, not just the dialog.
			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Canceled.
					finish();
				}
			});

			alert.create().show();
		}
}
