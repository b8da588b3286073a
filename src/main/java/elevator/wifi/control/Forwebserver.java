/*
 * Wires each hub button to start one screen through open, which builds an explicit intent from
 * this activity to the given class. googleKey is a static slot that setGoogleKey overwrites with
 * the latest value.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * The "internet" hub: one button each for login, panel registration, panel search, WiFi search
 * and the user screen.
 */
public class Forwebserver extends Activity {

    static String googleKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forwebserver);
        open(R.id.login, Login.class);
        open(R.id.userinformation, Userinformation.class);
        open(R.id.searchpanel, Searchpanel.class);
        open(R.id.searchwifi, Searchwifi.class);
        open(R.id.user, User.class);
    }

    /**
     * screen is final so the anonymous listener can capture it; every button gets its own listener
     * bound to its own class.
     */
    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Forwebserver.this, screen));
            }
        });
    }

    /**
     * The field is static, so the last key set is seen by every instance of this activity for as
     * long as the process lives.
     */
    public static void setGoogleKey(RegistrationIntentService intentService, String currentKey) {
        googleKey = currentKey;
    }
}
