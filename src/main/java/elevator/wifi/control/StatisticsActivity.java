package elevator.wifi.control;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the statistics layout; the two views looked up here receive no text.
 */
public class StatisticsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics);
        TextView statisticsIncomming = (TextView) findViewById(R.id.title);
        TextView statisticsOutgoing = (TextView) findViewById(R.id.title2);
    }
}
