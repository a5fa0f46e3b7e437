/*
 * Shows the phone's paired Bluetooth devices in a plain list and returns the tapped device's
 * address to the activity that started it for a result. onCreate builds the list and, if Bluetooth
 * is on, lists the paired devices at once. If it is off, onCreate first asks the user to turn it
 * on; onActivityResult then lists the devices on approval or finishes on refusal. Tapping a row
 * goes through the adapter's onDeviceSelected, which sets RESULT_OK with the address under
 * RESULT_DEVICE_ADDRESS and closes the activity. On hardware with no Bluetooth adapter the list
 * stays empty.
 */
package fi.dallatra.weelo.bt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Set;

import org.apache.log4j.Logger;

public class BluetoothActivity extends Activity {

	/**
	 * Request code matched in onActivityResult; replies carrying any other code are ignored there.
	 */
	private static final int REQUEST_ENABLE_BT = 1;
	private Logger log;
	private BluetoothAdapter btAdapter;
	private ListView lvDevList;
	private BTDevListAdapter devListAdapter;
	
	public static final String EXTRA_QUERY_DEVICE_PURPOSE = "BluetoothActivity.EXTRA_QUERY_DEVICE_TYPE";
	public static final String RESULT_DEVICE_ADDRESS = "BluetoothActivity.RESULT_DEVICE_ADDRESS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		log = Logger.getLogger("BTA");
		devListAdapter = new BTDevListAdapter(this);
		lvDevList = new ListView(this);
		setContentView(lvDevList);
		lvDevList.setAdapter(devListAdapter);
		// The click position indexes listdevices directly, since getItemId returns the position
		// and the list is only ever appended to.
		lvDevList.setOnItemClickListener((parent, view, position, id) ->
				devListAdapter.onDeviceSelected(((BTListItem) devListAdapter.getItem(position)).BTAddress));
		
		btAdapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter gives null when there is no Bluetooth hardware; getPairedDeviceList is
		// reached only through this non-null branch, so it can use btAdapter without a check.
		if (btAdapter != null) {
			// Check if BT is enabled in the device
			if (!btAdapter.isEnabled()) {
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Here we are getting us a permission from user to enable the BT
				startActivityForResult(intent, REQUEST_ENABLE_BT);
			} else {
				log.debug("Adapter is already enabled");
				getPairedDeviceList();
			}
		} else {
			log.debug("Bluetooth: adapter is disabled");
		}
		if (getIntent().getStringExtra(EXTRA_QUERY_DEVICE_PURPOSE) != null) {
			getIntent().getStringExtra(EXTRA_QUERY_DEVICE_PURPOSE);
		}
	} 
	
	/**
	 * Inner, non-static class so that onDeviceSelected can call the enclosing activity's setResult
	 * and finish.
	 */
	public class BTDevListAdapter extends BaseAdapter {

		private Activity activity;
		private ArrayList<BTListItem> listdevices;

		public BTDevListAdapter(Activity activity) {
			super();			
			this.activity = activity;
			listdevices = new ArrayList<BTListItem>();
		}
		
		public void add(BTListItem item) {
			listdevices.add(item);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listdevices.size();
		}

		@Override
		public Object getItem(int position) {
			return listdevices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void onDeviceSelected(String btAddress) {
			Intent retv = new Intent();
			retv.putExtra(RESULT_DEVICE_ADDRESS, btAddress);
			setResult(RESULT_OK, retv);
			finish();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list passes one, otherwise inflates the platform's
			// single-TextView layout; the cast below relies on that layout's root being a
			// TextView.
			if (convertView == null)
				convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
			((TextView) convertView).setText(listdevices.get(position).BTName);
			return convertView;
		}
	}
	
	/**
	 * IsDisable is set to false for every paired device added here.
	 */
	private class BTListItem {
		final String BTName;
		final String BTAddress;
		final boolean IsDisable;
		
		public BTListItem(String aBTName, String aBTAddress, boolean isDisable) {
			this.BTName = aBTName;
			this.BTAddress = aBTAddress;
			this.IsDisable = isDisable;
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (requestCode == REQUEST_ENABLE_BT) {
    		if (resultCode == Activity.RESULT_OK) {
    			log.debug("BT enabled by user " + resultCode);
    			getPairedDeviceList();
    		} else {
    			log.debug("BT enable canceled by " + resultCode);
    			// If the user cancelled the enable BT dialog, we must exit
    			finish();
    		}
    	}
    }

    private void getPairedDeviceList() {
    	// getBondedDevices returns only devices already paired with the phone; no discovery is
    	// run, so unpaired devices never appear.
    	Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
    	if (pairedDevices.size() > 0) {
    		// There is at least one device paired
    		for (BluetoothDevice dev:pairedDevices) {
    			// Each add calls notifyDataSetChanged, so the list redraws once per device.
    			devListAdapter.add(new BTListItem(dev.getName(), dev.getAddress(), false));
    		}
    	}
    	log.debug("BT paired devices added: " + pairedDevices.size());
    }


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
