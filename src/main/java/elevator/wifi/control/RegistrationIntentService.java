/*
 * Runs on the IntentService worker thread to fetch this device's Firebase Instance ID token. It
 * saves the token in PreferenceStore under "googlekeyid" and passes it in turn to Userinformation,
 * Forwebserver and Login.
 */
package elevator.wifi.control;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import storage.PreferenceStore;

public class RegistrationIntentService extends IntentService {

    private static final String[] topics = {"global"};

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PreferenceManager.getDefaultSharedPreferences(this);

        try {
            // getToken can return null while the token is still being generated, and that value is
            // then stored and passed on as it is.
            String token = FirebaseInstanceId.getInstance().getToken();

            Log.d("RegIntentService", "FCM Registration Token received");

            sendRegistrationToServer(token);

            PreferenceStore.saveString(getApplicationContext(),
                    "googlekeyid", "googlekeyid",
                    token);

            Userinformation.setGoogleKey(this,token);
            Forwebserver.setGoogleKey(this,token);

            Login.setGoogleKey(this, token);
        } catch (Exception e) {
            Log.d("RegIntentService", "Failed to complete token refresh", e);
        }
    }

    private void sendRegistrationToServer(String token) {
    }
}
