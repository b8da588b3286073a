/*
 * Asks for the access code, applies the saved language before the layout inflates, and passes the
 * code to the other screens. Continue replaces an entry shorter than four characters with 1515,
 * gives it to each screen's static setter, then opens Voiceserialconsole. The field is cleared on
 * every resume.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class Voicekwdikosactivity extends Activity {
	
	
	private ImageButton newCodeButton, continueButton;
	private EditText codeText;
	String code;
	private Locale locale;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView so that resources load under the saved
		// locale.
		applySavedLanguage();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voicekwdikos);

		// From here on, network calls on this thread are allowed by StrictMode.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy); 
		
		codeText = (EditText) findViewById(R.id.codetext);
		codeText.setText("");

		newCodeButton = (ImageButton) findViewById(R.id.newcode);
		newCodeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Voicekwdikosactivity.this, Voicepalioskwdikosactivity.class);
				startActivity(intent);
			}
		});

		ImageView backButton = ((ImageView) findViewById(R.id.back));
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				finish();
			}
		});

		continueButton = (ImageButton) findViewById(R.id.sinexeia);
		continueButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				code = codeText.getText().toString();
				
				if(code.equals("")){
					code = "1515";
				}
				// Entries longer than four are kept as typed; VoiceinputsActivity uses only the
				// first four characters.
				if(code.length()<4){
					code = "1515";
				}
				// Every screen gets the same code before the console opens; VoiceinputsActivity
				// builds its request from it.
				Voicetimersactivity.setCode(code);
				Voicemodesactivity.storeCode(code);
				Voiceerrorsactivity.setCode(code);
				Voiceserialconsole.splitCode(code);
				VoiceinputsActivity.setCode(code);

				Intent intent = new Intent(Voicekwdikosactivity.this, Voiceserialconsole.class);
				startActivity(intent);
			}
		});

		codeText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							// Only a real Enter key event hides the keyboard and consumes the
							// action; editor actions with a null event return false so the default
							// handling runs.
							if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
								InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
								return true;
							} else {
								return false;
							}
						}
					});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing on resume means that returning here always asks for the code again.
		codeText.setText("");	
	}
	
	public void applySavedLanguage() {
		SharedPreferences mPrefs = getSharedPreferences("CommonPrefs", MODE_PRIVATE);
    	String language = mPrefs.getString("Language", "");
    	setLanguage(language);
	}
	
	/**
	 * Writes the value back before applying it, so the stored language and the active locale stay
	 * the same.
	 */
	public void setLanguage(String language) {
		locale = new Locale(language);
		saveLanguage(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	
	public void saveLanguage(String language) {
		SharedPreferences mPrefs = getSharedPreferences("CommonPrefs",MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPrefs.edit();
		mEditor.putString("Language", language).commit();
	}
}
