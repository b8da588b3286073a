/*
 * Acts as the main screen of the app: each image button opens one feature screen, and a settings
 * icon opens a menu for language, control panel type and two info panels. The language code is
 * kept in shared preferences and applied to the resources before the layout is inflated; changing
 * it restarts the app at SplashScreen. Two fragments from the layout share their place with the
 * logo2 text: hideFragments hides both and shows logo2, and the show methods do the opposite.
 * fragmentVisible records which of these states is active so the back key can undo it.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SerialConsoleActivity extends Activity {
	
	TextView menuText;
	ImageView menuSettings;
	public EditText commandField;
	int selectedOption;
	/**
	 * 1 while an info fragment is shown and 0 otherwise; the show and hide methods set it and
	 * onBackPressed reads it.
	 */
	int fragmentVisible=0;
	
	private void releaseResources() {
		// do nothing
	}

	private final String tag = SerialConsoleActivity.class.getSimpleName();

	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public EditText inputField;

	EditText address;
	EditText port;
	Button connect;
	Button sendButton;
	Button inputButton;

	private ImageButton errorsButton;
	private ImageButton timersButton;
	private ImageButton callinButton;
	private ImageButton modesButton;
	private ImageButton statisticsButton;
	private ImageButton pdfButton;

	TextView response;
	public TextView textView;
	/**
	 * Written only by the menu handlers just before setLanguage. Loading on create reads
	 * preferences instead and leaves this field unchanged.
	 */
	private static String language = "gr";
	private Locale locale;
	private TextView demoTitle;
	
	
	@Override
	public void onBackPressed() {
		// Back first closes an open info fragment; only a back press with nothing shown finishes
		// the activity.
		if (fragmentVisible==1) {
			hideFragments(null);
		}
		else {
			finish();
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
				
		// Runs before super.onCreate and setContentView so the layout is inflated with the stored
		// locale already applied.
		loadLanguage();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serial_console);
		
		// Called right after the layout is set, so both fragments start hidden and logo2 starts
		// visible. It must follow setContentView because it looks up logo2 and both fragments.
		hideFragments(null);
		
		menuText = (TextView) findViewById(R.id.textmenu);
		menuSettings = (ImageView) findViewById(R.id.menusetings);
		address = (EditText) findViewById(R.id.address);
		port = (EditText) findViewById(R.id.port);
		connect = (Button) findViewById(R.id.connect);

		response = (TextView) findViewById(R.id.response);
		inputButton = (Button) findViewById(R.id.input);

		demoTitle = (TextView) findViewById(R.id.demoTitle);
		
		final ImageView bg = (ImageView) findViewById(R.id.image);

		TextView logo = (TextView) findViewById(R.id.logo);
		TextView logo2 = (TextView) findViewById(R.id.logo2);

		bg.getBackground();
		logo.bringToFront();
		logo2.bringToFront();
		menuText.bringToFront();
		
		menuSettings.bringToFront();
		menuSettings.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The icon is registered for a context menu on each click before the menu opens,
				// so onCreate needs no registration. The menu items come from onCreateContextMenu.
				SerialConsoleActivity.this.registerForContextMenu(v);
			    SerialConsoleActivity.this.openContextMenu(v);
				
			}
		});

		pdfButton = (ImageButton) findViewById(R.id.pdfbutton);
		pdfButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SerialConsoleActivity.this, Pdfactivity.class);	
				startActivity(intent);

			}
		});
		
		textView = (TextView) findViewById(R.id.textview);
		commandField = (EditText) findViewById(R.id.editText1);

		timersButton = (ImageButton) findViewById(R.id.timers);
		timersButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SerialConsoleActivity.this, TimersActivity.class);	
				startActivity(intent);

			}
		});
		
		callinButton = (ImageButton) findViewById(R.id.callin);
		callinButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SerialConsoleActivity.this, CallinActivity.class);	
				startActivity(intent);
			}
		});
		
		modesButton = (ImageButton) findViewById(R.id.modes);
		modesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SerialConsoleActivity.this, ModesActivity.class);	
				startActivity(intent);
			}
		});

		errorsButton = (ImageButton) findViewById(R.id.errors);
		errorsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SerialConsoleActivity.this, ErrorsActivity.class);	
				startActivity(intent);
			}
		});
		
		statisticsButton = (ImageButton) findViewById(R.id.statistics);
		statisticsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SerialConsoleActivity.this, StatisticsActivity.class);	
				startActivity(intent);
			}
		});
		
		sendButton = (Button) findViewById(R.id.send);
		
		sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only looks the view up again; editText1 is the same view commandField already
				// holds.
				inputField = (EditText) findViewById(R.id.editText1);
			}
		});	
		
	}
	
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// Runs the same actions as onOptionsItemSelected, so the settings icon and the options
		// menu behave alike. The language items save the code, then start SplashScreen and finish
		// this screen so the new locale takes effect from a fresh start.
		switch (item.getItemId()) {
		case R.id.selectlanguage1:	
			language = "";
			setLanguage(language);			
			startActivity(new Intent(this, SplashScreen.class));
			finish();
			return true;
			
		case R.id.selectlanguage2:
			language = "gr";			
			setLanguage(language);			
			startActivity(new Intent(this, SplashScreen.class));
			finish();
			return true;
		case R.id.epilogipinaka:
			showControlPanelDialog();
			return true;
		case R.id.aboutliftremote:
			// hideFragments runs first so that only one info fragment is ever shown at a time.
			hideFragments(null);
			showFragment2(null);
			return true;
		case R.id.aboutus:
			hideFragments(null);
			showFragment(null);
			return true;
		}
			return super.onContextItemSelected(item);
	}

	@Override
	protected void onPause() {

		super.onPause();

		releaseResources();
	}

	
	@Override
	protected void onResume() {				
		super.onResume();
		
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}
	
	  @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
    		case R.id.selectlanguage1:	
    			language = "";
    			setLanguage(language);			
    			startActivity(new Intent(this, SplashScreen.class));
    			finish();
    			return true;
    			
    		case R.id.selectlanguage2:
    			language = "gr";			
    			setLanguage(language);			
    			startActivity(new Intent(this, SplashScreen.class));
    			finish();
    			return true;
    		case R.id.epilogipinaka:
    			showControlPanelDialog();
    			return true;
    		case R.id.aboutliftremote:
    			hideFragments(null);
    			showFragment2(null);
    			return true;
    		case R.id.aboutus:
    			hideFragments(null);
    			showFragment(null);
    			return true;
    		default:
    			return super.onOptionsItemSelected(item);
    		}
        
	   
	    }

	 		
	public void saveLanguage(String lang) {
		SharedPreferences settings = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Language", lang);
		// commit writes the value to storage before returning.
		editor.commit();
	}
			
	/**
	 * Reads the code that saveLanguage stored and reapplies it through setLanguage, which writes
	 * the same value back.
	 */
	public void loadLanguage() {
		SharedPreferences settings = getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
		String lang = settings.getString("Language", "");		
		setLanguage(lang);
	}
	
	public void setLanguage(String lang) {
		// Changes both the JVM default locale and the base context's resource configuration. Views
		// that are already inflated keep their text until they are recreated.
		locale = new Locale(lang);
		saveLanguage(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	
	Fragment fragmentPlace; 
	
	 public void showFragment(View v) {	
		 // Marks a fragment as shown so the next back press calls hideFragments instead of
		 // finishing. The other fragment is not hidden here; callers run hideFragments first.
		 fragmentVisible=1;
		 TextView textMsg;
		 
		 textMsg = (TextView) findViewById(R.id.logo2);
		 textMsg.setVisibility(View.INVISIBLE);
		
		 // The fragment is looked up by its layout id on every call instead of being kept from an
		 // earlier one.
		 fragmentPlace = getFragmentManager().findFragmentById(R.id.fragment_place);
		 FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		 fragmentTransaction.show(fragmentPlace);		 
		 fragmentTransaction.commit();
		
	 }
	
	Fragment fragmentPlace2;

	/**
	 * Shows the second fragment and hides the logo.
	 */
	public void showFragment2(View v) {	
		// Sets fragmentVisible so that back hides this fragment again, just as for showFragment.
		fragmentVisible=1;		
		TextView textMsg;		
		textMsg = (TextView) findViewById(R.id.logo2);
		textMsg.setVisibility(View.INVISIBLE);
		
		fragmentPlace2 = getFragmentManager().findFragmentById(R.id.fragment_place2);
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.show(fragmentPlace2);
		fragmentTransaction.commit();
	}
	
	/**
	 * Hides both fragments and shows the logo again.
	 */
	public void hideFragments(View v) {
		 fragmentVisible=0;
		 TextView textMsg;		
	    textMsg = (TextView) findViewById(R.id.logo2);
	    textMsg.setVisibility(View.VISIBLE);
		textMsg.bringToFront();		
		
		fragmentPlace = getFragmentManager().findFragmentById(R.id.fragment_place);
		fragmentPlace2 = getFragmentManager().findFragmentById(R.id.fragment_place2);
		// Each fragment is hidden in its own committed transaction, so after the call neither is
		// visible, whichever one was shown.
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.hide(fragmentPlace);
		
		fragmentTransaction.commit();
	
		fragmentPlace = getFragmentManager().findFragmentById(R.id.fragment_place);
		fragmentPlace2 = getFragmentManager().findFragmentById(R.id.fragment_place2);
		FragmentTransaction fragmentTransaction2 = getFragmentManager().beginTransaction();
		fragmentTransaction2.hide(fragmentPlace2);
		
		fragmentTransaction2.commit();
	}
	
	public void showControlPanelDialog() {

		// Asks for the panel type. OK with the voice item opens Voicekwdikosactivity and finishes
		// this screen; any other choice just closes the dialog and stays here.
		AlertDialog.Builder alert = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.MyThemegri));

		alert.setCancelable(false);
		alert.setTitle("Select control panel");

		final List<Integer> pickedItems = new ArrayList<Integer>();
		selectedOption = 0; // nothing checked yet: stay on the plus panel
		CharSequence[] items = new CharSequence[] { " e.co.sys plus ", " e.co.sys voice " };

		alert.setSingleChoiceItems(items, -1, null);
		// Example trace: checking voice gives 1, and checking plus afterwards gives 0. Unchecking
		// voice does not change the value here, so check voice then uncheck it still leaves 1, and
		// OK opens the voice screen.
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
		        }  
		    }
		});

		// Set the action buttons
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (selectedOption == 1) { // voice panel
					Intent intent = new Intent(SerialConsoleActivity.this, Voicekwdikosactivity.class);
					startActivity(intent);
					SerialConsoleActivity.this.finish();
				}
				
			}
		});
		// Cancel only closes the dialog; selectedOption is reset the next time the dialog opens.
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Canceled.
			}
		});

		AlertDialog ad = alert.create();

		ad.show();
	}
}
