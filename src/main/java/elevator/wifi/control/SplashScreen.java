/*
 * Launch screen that animates a logo, offers site, phone and mail contacts, and opens three
 * feature screens, one of them behind a numeric code prompt. The language choice is stored as
 * "Language" in the "CommonPrefs" preferences. loadLanguage reads it, and applyLanguage both saves
 * it and pushes it into the default locale and the base resources. Switching language flips the
 * stored value between "" and "gr" and restarts this activity. Acceptance of the code is kept as
 * the text "ok" in a private file, which is re-read on every tap of the internet entry. A posted
 * task starts RegistrationIntentService splashDelay milliseconds after creation.
 */
package elevator.wifi.control;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SplashScreen extends Activity {


    ImageView logoView;
    TextView firstText,secondText;
    ImageView siteIcon, mailIcon, phoneIcon;
    TextView languageToggle;
    int pendingCount = 0;
    /**
     * Delay in milliseconds before the registration service starts; 1000 means one second after
     * onCreate.
     */
    private static int splashDelay = 1000;
    private Locale locale;
    /**
     * Current language code: "" selects the default resources and "gr" the one labelled GR on the
     * toggle. loadLanguage fills it from preferences and the toggle rewrites it.
     */
    String language = "";
    int attemptCount = 0;
    int limit = 10;
    /**
     * Text last read from the access file by loadPasswordState. It equals "ok" only after the
     * correct code was saved, and it keeps its previous value when the read fails.
     */
    String accessState = "";
    /**
     * Release string of the device, set in logDeviceInfo.
     */
    String osRelease;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Runs before super.onCreate and setContentView so the chosen locale is already in the
        // resources when the layout inflates its strings.
        loadLanguage();// load  language
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // On API 23 and later this also triggers the runtime permission request.
        logDeviceInfo();// printing info about the  user s android phone

        final LinearLayout plus = (LinearLayout) findViewById(R.id.plus);
        final LinearLayout voice = (LinearLayout) findViewById(R.id.voice);
        final LinearLayout internet = (LinearLayout) findViewById(R.id.internet);

        logoView = (ImageView) findViewById(R.id.imgLogo);
        firstText= (TextView) findViewById(R.id.text1);
        secondText= (TextView) findViewById(R.id.text2);
        Animation aniSlide = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.animation);

        siteIcon = (ImageView) findViewById(R.id.imgsite);
        mailIcon = (ImageView) findViewById(R.id.imgmail);
        phoneIcon = (ImageView) findViewById(R.id.imgphone);
        languageToggle = (TextView) findViewById(R.id.language);  // The language switcher software


        logoView.startAnimation(aniSlide);


        // The toggle names the language it will switch to: the default "" offers GR, and "gr"
        // offers the other one. Any other stored value keeps the layout's own text.
        if (language.equals("")) {
            languageToggle.setText("\u21C6GR");

        }
        if (language.equals("gr")) {
            languageToggle.setText("\u21C6ΕΝ");


        }

        languageToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Re-reads the stored value, so the flip is based on what is persisted rather than
                // on a field that may be stale.
                loadLanguage();
                if (language.equals("gr")) {


                    language = "";

                    applyLanguage(language);
                    // applyLanguage has already saved the new code. Restarting this activity and
                    // finishing the current one rebuilds every view, and the new instance's
                    // loadLanguage reads the saved value.
                    Intent intent = new Intent(SplashScreen.this, SplashScreen.class);
                    startActivity(intent);
                    SplashScreen.this.finish();


                } else if (language.equals("")) {


                    language = "gr";
                    applyLanguage(language);

                    Intent intent = new Intent(SplashScreen.this, SplashScreen.class);
                    startActivity(intent);
                    SplashScreen.this.finish();




                }
            }
        });


        siteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.liftmaker.example/"));
                startActivity(intent);
            }
        });


        phoneIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Toast.makeText(getApplicationContext(), "Contuct with us +30 210 5550100", Toast.LENGTH_LONG).show();
            }
        });


        mailIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                String[] mail = {"info@liftmaker.example"};
                // ACTION_SENDTO with a mailto URI offers only apps that handle mail. The subject
                // goes in as a query parameter, and EXTRA_EMAIL repeats the recipient for apps
                // that read the extra instead.
                Intent i = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("mailto:info@liftmaker.example")
                        .buildUpon()
                        .appendQueryParameter("subject", "from elevator remote wifi")
                        .build());

                i.putExtra(Intent.EXTRA_EMAIL, mail);

                startActivity(Intent.createChooser(i, "Send mail..."));

            }
        });


        plus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SplashScreen.this, SerialConsoleActivity.class);
                startActivity(intent);
            }
        });


        voice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SplashScreen.this, Voicekwdikosactivity.class);
                startActivity(intent);
            }
        });


        internet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reads the file again on each tap, so a code accepted earlier, even in a previous
                // session, opens the web screen directly.
                loadPasswordState();

                if (accessState.equals("ok"))  // ACCESS IS ALREADY AVAILABLE
                {
                    Intent intent = new Intent(SplashScreen.this, Forwebserver.class);
                    startActivity(intent);

                }

                if (!accessState.equals("ok"))  // ACCESS is not available and we pop activity to write the correct  password



                {
                    // Accepting the code in the dialog only saves the state. The user has to tap
                    // this entry again to reach Forwebserver.
                    showPasswordDialog();

                }
            }
        });


        // An EXIT extra of true finishes this instance straight away. The listeners above are
        // already set, and the delayed service start below is still posted.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }

        // A Handler created here is bound to this thread's looper, the UI thread, so the Runnable
        // runs there after splashDelay ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start the registration service
                Intent i = new Intent(SplashScreen.this, RegistrationIntentService.class);
                startService(i);

            }
        }, splashDelay);
    }




    protected void onResume() {
        super.onResume();

    }


    /**
     * Builds a dialog with a grey custom title and a digits-only field, then compares the entry
     * with a fixed code. A match is persisted as "ok" through savePasswordState; a mismatch only
     * shows a toast.
     */
    public void showPasswordDialog()

    {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(SplashScreen.this, R.style.MyThemegri));
        // Back presses and outside taps do nothing, so the dialog closes only through OK or
        // Cancel.
        builder.setCancelable(false);


        // This part customizes the titlebar of the alertdialog
        TextView title = new TextView(SplashScreen.this);
        title.setText("Write password");
        title.setBackgroundColor(Color.GRAY);
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        builder.setCustomTitle(title);



        final EditText passwordInput = new EditText(SplashScreen.this);
        passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);



        builder.setView(passwordInput); // setting the custom input to our AlertDialog


        final InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        // Brings the soft keyboard up as the dialog opens. Both buttons toggle it again before
        // closing, so any new way out of the dialog needs the same call or the keyboard stays
        // open.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);   // opens  keyboard automatically


        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {


                // Read before the dialog is cancelled.
                String passwordValue = passwordInput.getText().toString();

                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);   // closes  keyboard automatically
                dialog.cancel();

                // Only an exact match is saved. Empty or wrong input leaves the file untouched, so
                // an earlier "ok" stays in place.
                if (passwordValue.equals("2580")) {
                    savePasswordState("ok");
                }

                if (!passwordValue.equals("2580")) {
                    Toast.makeText(getApplicationContext(), " wrong password..contact with us", Toast.LENGTH_SHORT).show();
                }


            }
        });


        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {


                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);   // closes  keyboard automatically
                dialog.cancel();

            }
        });


        builder.show();
    }


    /**
     * Replaces the whole private file with the given text, since MODE_PRIVATE overwrites rather
     * than appends. An empty value is skipped, so this method never clears the file. Write errors
     * are only printed.
     */
    private void savePasswordState(String value) {

        if (!value.equals("")) {
            try {
                FileOutputStream fOut = openFileOutput("powercontrolfile_forint", MODE_PRIVATE);
                // getBytes uses the platform default charset; "ok" is the same in any
                // ASCII-compatible one.
                fOut.write(value.getBytes());

                fOut.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads every line of the access file, joined without separators, into accessState. Before the
     * first correct code the file does not exist. The FileNotFoundException, being an IOException,
     * is caught and accessState keeps its value, initially "".
     */
    private void loadPasswordState()

    {
        try {
            File fl = new File(getFilesDir(), "powercontrolfile_forint");
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fl)));
            StringBuffer sbuffer = new StringBuffer();
            String line = "";
            while ((line = reader.readLine()) != null) {
                sbuffer.append(line);
            }
            accessState = sbuffer.toString();
            Log.d("ContentValues", accessState.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Nothing stored gives "". applyLanguage turns that into a locale with an empty language,
     * which selects the default resources, and also writes the value back.
     */
    public void loadLanguage() {   // load the current  language    into  variable  language
        SharedPreferences mSharedPreferences = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        language = mSharedPreferences.getString("Language", "");
        applyLanguage(language);
    }

    /**
     * Saves the code, makes it the JVM default Locale and updates the base context's resource
     * configuration, so later string lookups and inflations use it. The fresh Configuration leaves
     * its other fields at their defaults. Views that already exist keep their text, which is why
     * the toggle restarts the activity.
     */
    public void applyLanguage(String language) {
        locale = new Locale(language);
        saveLanguage(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * commit writes synchronously, so the value is stored before the toggle starts the new
     * instance.
     */
    public void saveLanguage(String language) {
        SharedPreferences mSharedPreferences = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putString("Language", language);
        mEditor.commit();
    }


    /**
     * Logs maker, model, SDK level and release, keeps the release in osRelease and asks for any
     * missing permissions where runtime permissions exist.
     */
    public void logDeviceInfo() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        int version = android.os.Build.VERSION.SDK_INT;
        String versionRelease = android.os.Build.VERSION.RELEASE;

        Log.e("MyActivity", "manufacturer " + manufacturer
                + " \n model " + model + " \n version " + version + " \n versionRelease " + versionRelease);

        osRelease=versionRelease;   // assigning  string os  to another variable

        // Runtime permissions came with Android 6 (API 23) and hold on every later release.
        if (version >= android.os.Build.VERSION_CODES.M) // runtime permissions are requested on Android 6 and newer
        {
            Log.e("MyActivity", "oook ");
            requestPermissions();
        }




    }
    /**
     * Collects whichever of coarse location, fine location and wake lock are not yet granted and
     * asks for them in a single request. Returns true only when all three were already granted;
     * with one missing, for example, it requests that one and returns false.
     */
    private boolean requestPermissions()
    {
        int hasLocationCoarsePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int hasLocationFinePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int hasWakeLock = ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK);
        List<String> permissions = new ArrayList<String>();
        if (hasLocationCoarsePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (hasLocationFinePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (hasWakeLock != PackageManager.PERMISSION_GRANTED)
        {
            permissions.add(Manifest.permission.WAKE_LOCK);
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_CODE_ASK_PERMISSIONS);
            return false;
        }
        return true;
    }
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;


}
