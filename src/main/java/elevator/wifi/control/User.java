/*
 * Activity that only shows the user layout and has no logic of its own.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.os.Bundle;

public class User extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user);
    }
}
