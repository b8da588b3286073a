/*
 * Lists the names of nearby Wi-Fi networks and passes a tapped name on to Routeruserpass.
 * startWifiScan empties the list, registers scanReceiver for the scan-results broadcast and starts
 * a scan. The receiver copies the SSIDs into ssids, which backs the list adapter. A scan runs once
 * on create and again on each scan button press, and Wi-Fi is switched on first if it is off.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Searchwifi extends Activity implements OnClickListener{
	
	WifiManager wifiManager;
	List<ScanResult> scanResults;
	int resultCount=0;
	String resultKey="key";
	ImageButton scanButton;
	ImageButton backButton;
	ArrayList<String> ssids = new ArrayList<String>();
	ListView wifiList;
	
	ArrayAdapter adapter;
	
	/**
	 * The receiver unregisters itself on the first result broadcast, so each new scan needs
	 * startWifiScan to register it again.
	 */
	BroadcastReceiver scanReceiver = new BroadcastReceiver() 
	{
		
		@Override
		public void onReceive(Context c, Intent intent) 
		{
			Log.d("WifScanner","onReceive");
			
			scanResults= wifiManager.getScanResults();
			resultCount = scanResults.size();	
			unregisterReceiver(this);
			
			try
			{	
				// Walks the results from last to first: with 3 results, the SSIDs at indexes 2, 1
				// and 0 are added in that order, so the list shows them in reverse scan order.
				while(resultCount>0)
				{
					resultCount = resultCount-1;
					ssids.add(scanResults.get(resultCount).SSID);					
					adapter.notifyDataSetChanged();
				}
			}
			catch (Exception e) 
			{
				Log.w("WifScanner", "Exception: "+e);
			}
		}
	};
	
	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.searchwifi);
		
		scanButton = (ImageButton) findViewById(R.id.scan);
		backButton = (ImageButton) findViewById(R.id.back);

		scanButton.setOnClickListener(this);
		wifiList = (ListView) findViewById(R.id.wifilist);
		
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		
		if (!wifiManager.isWifiEnabled()) {
			Toast.makeText(getApplicationContext(), "wifi is disabled..making it enabled", Toast.LENGTH_LONG).show();
			wifiManager.setWifiEnabled(true);
		}
		
		// The adapter must exist before startWifiScan runs, because that method clears ssids and
		// notifies the adapter.
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,ssids);
		wifiList.setAdapter(adapter);

		startWifiScan();
			
		wifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String str = (String) parent.getItemAtPosition(position);
				Log.w("position", ": " + str);
				
				// The network name is handed over through a static setter before the next activity
				// starts.
				Routeruserpass.setRouterName(str);
				Intent intent = new Intent(Searchwifi.this, Routeruserpass.class);	
				startActivity(intent);
			}
		});
		
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	@Override
	public void onClick(View v) 
	{		
		startWifiScan();	
	}
	
	private void startWifiScan()
	{
		ssids.clear();
		adapter.notifyDataSetChanged();
		registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) );
		wifiManager.startScan();
		Log.d("WifScanner","scanWifiNetworks");
		Toast.makeText(this, "Scanning....", Toast.LENGTH_SHORT).show();
	}
}
