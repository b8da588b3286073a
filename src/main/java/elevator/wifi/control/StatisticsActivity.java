package elevator.wifi.control;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the statistics layout only; its two text views receive no text.
 */
public class StatisticsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics);
    }
}
