package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.adapter.ScanAdapter;
import com.galdatec.merchants.center.model.ScanResultModel;

import java.util.Set;

/**
 * 蓝牙设备扫描
 */
public class BluetoothDeviceList extends Activity   {

	/**
	 * Only used as the tag of the onCreate log line.
	 */
	private static final String DEBUG_TAG = "DeviceListActivity";

	// Member fields
	private BluetoothAdapter mBluetoothAdapter;
	private ScanAdapter mPairedDevicesArrayAdapter;
	private ScanAdapter mNewDevicesArrayAdapter;

	private ListView lvPairedDevice = null;
	private ListView lvNewDevice = null;

	private TextView tvPairedDevice = null;
	private TextView tvNewDevice = null;

	private Button btDeviceScan = null;
	public static  LinearLayout deviceNamelinearLayout = null;
	// The on-click listener for all devices in the ListViews
	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			// Stop the scan before choosing, since this screen closes on a valid pick.
			mBluetoothAdapter.cancelDiscovery();
			String name = ((TextView) v.findViewById(R.id.tv_name)).getText()
					.toString();
			String address = ((TextView) v.findViewById(R.id.tv_mac)).getText()
					.toString();
			// An empty address leaves the screen open with no result. The "none" placeholder rows
			// are built with a null mac.
			if(!TextUtils.isEmpty(address)) {
				Intent intent = new Intent();
				// The caller reads the address under PortConfigurationActivity's key and the
				// display name under "name".
				intent.putExtra(PortConfigurationActivity.EXTRA_DEVICE_ADDRESS, address);
				intent.putExtra("name", name);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} 
		}
	};


	private final BroadcastReceiver mFindBlueToothReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(
						BluetoothDevice.EXTRA_DEVICE);

				// Bonded devices are already in the paired list, and devices without a name are
				// skipped. A device reported again is listed once.
				boolean listed = false;
				for (Object o : mNewDevicesArrayAdapter.getList()) {
					listed = listed || device.getAddress().equals(((ScanResultModel) o).getMac());
				}
				if (!listed && device.getBondState() != BluetoothDevice.BOND_BONDED && !TextUtils.isEmpty(device.getName())) {   //判断设备是否为已配对状态
					ScanResultModel scanResultModel = new ScanResultModel();
					scanResultModel.setMac(device.getAddress());
					scanResultModel.setName(device.getName());
					mNewDevicesArrayAdapter.getList().add(scanResultModel);
					mNewDevicesArrayAdapter.notifyDataSetChanged();	
				}
			} else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				
				//stop scanning progress dialog
				setProgressBarIndeterminateVisibility(false);
				setTitle(R.string.select_bluetooth_device);
				Log.i("tag", "finish discovery"+mNewDevicesArrayAdapter.getCount());
				// When nothing was found, add one placeholder row holding the "none found" text so
				// the list is not blank.
				if(mNewDevicesArrayAdapter.getCount() == 0) {
					String noDevices = getResources().getText(R.string.none_bluetooth_device_found).toString();
					ScanResultModel scanResultModel = new ScanResultModel();
					scanResultModel.setMac(null);
					scanResultModel.setName(noDevices);
					mNewDevicesArrayAdapter.getList().add(scanResultModel);
					mNewDevicesArrayAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setBackgroundDrawableResource(R.color.bg_mycenter_text_hl);
		setContentView(R.layout.dialog_bluetooth_list);
		Log.e(DEBUG_TAG, "On Create");
		// setup the window
		tvPairedDevice = (TextView) findViewById(R.id.tvPairedDevices);
		lvPairedDevice = (ListView) findViewById(R.id.lvPairedDevices);
		tvNewDevice = (TextView) findViewById(R.id.tvNewDevices);
		lvNewDevice = (ListView) findViewById(R.id.lvNewDevices);
		btDeviceScan = (Button) findViewById(R.id.btBluetoothScan);
		// Must run before discoveryDevice: it assigns mBluetoothAdapter and registers the receiver
		// that discovery results depend on.
		getDeviceList();
		// The scan button is hidden because discovery starts automatically on open.
		btDeviceScan.setVisibility(View.GONE);
		discoveryDevice();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Make sure we're not doing discovery anymore
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.cancelDiscovery();
		}

		// Unregister broadcast listeners
		if (mFindBlueToothReceiver != null) {
			// The field is final and always set, so this always runs. One call removes both filter
			// registrations.
			this.unregisterReceiver(mFindBlueToothReceiver);
		}
	}

	protected void getDeviceList(){
		// Initialize array adapters. One for already paired devices and
		// one for newly discovered devices
		mPairedDevicesArrayAdapter = new ScanAdapter( getApplicationContext()); 
		mNewDevicesArrayAdapter = new ScanAdapter( getApplicationContext());

		// Find and set up the ListView for paired devices
		lvPairedDevice.setAdapter(mPairedDevicesArrayAdapter);
		lvPairedDevice.setOnItemClickListener(mDeviceClickListener);

		// Find and set up the ListView for newly discovered devices
		lvNewDevice.setAdapter(mNewDevicesArrayAdapter);
		lvNewDevice.setOnItemClickListener(mDeviceClickListener);

		// Register for broadcasts when a device is discovered
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// The same receiver is registered twice, once per action, and onReceive tells the two
		// apart.
		this.registerReceiver(mFindBlueToothReceiver, filter);

		// Register for broadcasts when discovery has finished
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.registerReceiver(mFindBlueToothReceiver, filter);

		//get local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Get a set of currently paired devices
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

		// If there are paired devices, add each one to the ArrayAdapter
		if (pairedDevices.size() > 0) {
			tvPairedDevice.setVisibility(View.VISIBLE);
			for (BluetoothDevice device : pairedDevices) {
				ScanResultModel scanResultModel = new ScanResultModel();
				scanResultModel.setMac(device.getAddress());
				scanResultModel.setName(device.getName());
				mPairedDevicesArrayAdapter.getList().add(scanResultModel);
			}
			mPairedDevicesArrayAdapter.notifyDataSetChanged();
		} else {
			// With no bonded devices, the paired list shows a single placeholder row with a null
			// mac.
			String noDevices = getResources().getText(R.string.none_paired).toString();
			ScanResultModel scanResultModel = new ScanResultModel();
			scanResultModel.setMac(null);
			scanResultModel.setName(noDevices);
			mPairedDevicesArrayAdapter.getList().add(scanResultModel);
			mPairedDevicesArrayAdapter.notifyDataSetChanged();
		}
	}
	private void discoveryDevice() {
		// Indicate scanning in the title
		setProgressBarIndeterminateVisibility(true);
		setTitle(R.string.scaning);
		setTitleColor(Color.parseColor("#FFFFFF"));

		// Turn on sub-title for new devices
		tvNewDevice.setVisibility(View.VISIBLE);
		lvNewDevice.setVisibility(View.VISIBLE);

		// If we're already discovering, stop it
		if (mBluetoothAdapter.isDiscovering()) {
			mBluetoothAdapter.cancelDiscovery();
		}
		mBluetoothAdapter.startDiscovery();
	}


}
