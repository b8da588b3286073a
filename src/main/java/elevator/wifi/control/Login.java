/*
 * Checks the e-mail and password fields on click. When both are non-empty, each value is written
 * to its own private file in the app's files directory and the screen closes. An empty e-mail is
 * reported before an empty password, and in either case nothing is written and the screen stays
 * open. googleKey is a static slot that setGoogleKey overwrites.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.FileOutputStream;

/**
 * Keeps the e-mail and password in the files that Userinformation reads before it sends.
 */
public class Login extends Activity {

    EditText emailInput, passwordInput;
    Button loginButton;
    static String googleKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailInput = (EditText) findViewById(R.id.email);
        passwordInput = (EditText) findViewById(R.id.password);
        loginButton = (Button) findViewById(R.id.loginbutton);

        loginButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String email = emailInput.getText().toString();
                String password = passwordInput.getText().toString();
                // Only the exact empty string is rejected, so an input of spaces counts as filled
                // and is saved as it is.
                if (email.equals("")) {
                    Toast.makeText(getApplicationContext(),
                            " insert email", Toast.LENGTH_SHORT).show();
                } else if (password.equals("")) {
                    Toast.makeText(getApplicationContext(),
                            " insert password", Toast.LENGTH_SHORT).show();
                } else {
                    saveFile("powercontrolfile_email", email);
                    saveFile("powercontrolfile_password", password);
                    // finish runs after both writes are attempted. A failed write is only printed,
                    // so the screen closes even then.
                    finish();
                }
            }
        });
    }

    private void saveFile(String name, String value) {
        try {
            // MODE_PRIVATE replaces any earlier content, so each login overwrites the stored value
            // instead of appending to it.
            FileOutputStream fos = openFileOutput(name, Context.MODE_PRIVATE);
            fos.write(value.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is static, so the last key set is shared by every instance of this screen.
     */
    public static void setGoogleKey(RegistrationIntentService intentService, String currentKey) {
        googleKey = currentKey;
    }
}
