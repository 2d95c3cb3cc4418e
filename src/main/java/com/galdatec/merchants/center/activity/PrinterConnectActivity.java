/*
 * Lets the user pick Bluetooth printers and open their ports through a bound GpPrintService.
 * onCreate loads twenty stored port settings with open states from the launching intent, builds
 * the device list, registers a receiver for connection-status broadcasts and binds the service.
 * mGpService is set only once binding completes. Devices chosen in BluetoothDeviceList are
 * appended to mList, and mHandler, handed to the list adapter, turns a message with what 1 into a
 * connect call for the row in arg1. Status broadcasts and open results both write the open flag in
 * mPortParam and refresh the list.
 */
package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.adapter.ListViewAdapter;
import com.galdatec.merchants.center.model.ScanResultModel;
import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;
import com.gprinter.io.PortParameters;
import com.gprinter.save.PortParamDataBase;
import com.gprinter.service.GpPrintService;

import java.util.ArrayList;
import java.util.List;

public class PrinterConnectActivity extends Activity {
    
    private static final String DEBUG_TAG = "SamleApp";
    private static final int INTENT_PORT_SETTINGS = 0;
    
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    private GpService mGpService;
    private ListViewAdapter mListViewAdapter = null;
    private List<ScanResultModel> mList = new ArrayList<ScanResultModel>();
    /**
     * Twenty slots indexed by printer id; the receiver and the connect code index it with the
     * broadcast id or the list row, so those must stay below 20.
     */
    private PortParameters[] mPortParam = new PortParameters[20];
    /**
     * Set from the clicked or connected row; within this class it is read only as the id passed to
     * closePort.
     */
    private int mPrinterId = 0;
    /**
     * 各种pos打印机型号，暂不使用
     */
    public class PrinterSeial 
    {
    	final static int  GPIRNTER001 = 0;
        final static int  GPIRNTER002 = 1;
        final static int  GPIRNTER003 = 2;
        final static int  GPIRNTER004 = 3;
    };
    public static final  int REQUEST_ENABLE_BT = 222;
    /**
     * Null until connection() runs; onDestroy unbinds only when it is set.
     */
    private PrinterServiceConnection conn = null;
    
    
    /**
     * 打印机连接状态变更广播：1.连接成功状态、连接中状态、未连接状态
     * 2. 如果用的不是佳博的打印机则给出提示
     */
    private BroadcastReceiver printerStatusReceiver = new BroadcastReceiver() {

        // Maps the connect.status extra: 2 shows the progress indicator and marks the port closed,
        // 0 hides it and marks it closed, 5 hides it and marks it open, and 4 hides it and shows a
        // toast; any other value does nothing. printer.id defaults to 0 when absent.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.connect.status".equals(intent.getAction())) {
                int type = intent.getIntExtra("connect.status", 0);
                int id = intent.getIntExtra("printer.id", 0);
                Log.d(DEBUG_TAG, "connect status " + type);
                if (type == 2) {
                   setProgressBarIndeterminateVisibility(true);
                   mPortParam[id].setPortOpenState(false);
                   mListViewAdapter.notifyDataSetChanged();
                } else if (type == 0) {
                    setProgressBarIndeterminateVisibility(false);
                    mPortParam[id].setPortOpenState(false);
                    mListViewAdapter.notifyDataSetChanged();
                } else if (type == 5) {
                    setProgressBarIndeterminateVisibility(false);
                    mPortParam[id].setPortOpenState(true);
                    mListViewAdapter.notifyDataSetChanged();
			    } else if (type == 4) {
				setProgressBarIndeterminateVisibility(false);			
				messageBox("Please use Gprinter!");
	        }
        }
    }
    };
    /**
     * Returning false lets the Handler's own handleMessage run after this callback.
     */
    public Handler mHandler = new Handler(new Handler.Callback() { // 用来处理设备列表点击事件

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    connectOrDisConnectToDevice(msg.arg1);
                    break;
            }
            return false;
        }
    });
    @Override
    protected void onResume() {    	
        super.onResume();
        Log.e(DEBUG_TAG, "onResume");    	
    }
    
    /**
     * 连接GpPrintService，连接后才可以实现对打印机的操做
     */
    private void connection() {
		// Binding is asynchronous, so mGpService stays null until onServiceConnected is called.
		conn = new PrinterServiceConnection();
		Log.i(DEBUG_TAG, "connection");
		Intent intent = new Intent(this, GpPrintService.class);
		bindService(intent, conn, Context.BIND_AUTO_CREATE); // bindService
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_port);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("连接设备");
        findViewById(R.id.top_backs).setVisibility(View.VISIBLE);
        findViewById(R.id.top_backs).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        Log.e(DEBUG_TAG, "onCreate ");
        // initView must run before registerBroadcast, because the receiver calls mListViewAdapter;
        // initPortParam fills mPortParam before any broadcast can index it.
        initPortParam();
        initView();
        registerBroadcast();
        connection();// 连接GpPrintService，连接后才可以实现对打印机的操做
    }

    /**
     * 初始化端口类型
     */
    private void initPortParam() {
        
        
    	Intent intent = this.getIntent();

        // The extra must hold at least 20 entries, since the loop reads state[i] for each of the
        // twenty ids.
        boolean[] state = intent.getBooleanArrayExtra("connect.status");


        
        for(int i=0;i<20;i++){
            // Each slot is loaded from the database under its id as a string, "0" through "19";
            // the PortParameters built on the next line is replaced by the query result straight
            // away.
            PortParamDataBase database = new PortParamDataBase(this);
            this.mPortParam[i]=new PortParameters();
            mPortParam[i] =  database.queryPortParamDataBase(""+i);
        	mPortParam[i].setPortOpenState(state[i]);
        }

    }
    
    @Override
    protected void onDestroy() {
        Log.e(DEBUG_TAG, "onDestroy ");
        super.onDestroy();
        // Undoes the registration made in registerBroadcast during onCreate.
        unregisterReceiver(printerStatusReceiver);

        if (conn != null) {// 解除service的绑定
            unbindService(conn);
        }
    }
   
    private void initView() {
        final ListView list = (ListView) findViewById(R.id.lvOperateList);
        findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter == null) {
                    messageBox("Bluetooth is not supported by the device");

                } else {

                    // When Bluetooth is off, the enable request comes back as REQUEST_ENABLE_BT in
                    // onActivityResult, which opens the device list only if the user agreed.
                    if (!bluetoothAdapter.isEnabled()) {
                         // Enable Bluetooth
                         Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                         startActivityForResult(enableIntent,REQUEST_ENABLE_BT);
                    } else {
                    	 Intent intent = new Intent(PrinterConnectActivity.this,
                                 BluetoothDeviceList.class);
                         startActivityForResult(intent, INTENT_PORT_SETTINGS); // 进入蓝牙设备列表界面

                    }

                }

            }
        });
        
        // Rows come only from device-list results, so the list starts empty on each creation.
        mList.clear();
        
        mListViewAdapter = new ListViewAdapter(this, mList, mHandler);
        list.setAdapter(mListViewAdapter);
        list.setOnItemClickListener(new TitelItemOnClickLisener());
        list.setOnItemLongClickListener(new TitelItemOnLongClickLisener());
    }

    /**
     * 注册广播，在这里打印机连接状态
     * 主要有已连接，断开连接，连接中
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.connect.status");
        registerReceiver(printerStatusReceiver, filter);
    }
    
    /**
     * 打印机连接或断开连接按钮事件
     * 关闭对应端口后按蓝牙方式重新打开，mPortParam[printerId]记录对应打印机的端口打开状态。
     */
    void connectOrDisConnectToDevice(int printerId) {
        // Closes the row's port, then reopens it as port type 4 (the value CheckPortParamters
        // treats as Bluetooth) with the row's MAC. The row index doubles as the service port id
        // and the mPortParam index.
        this.mPrinterId = printerId;

        // If the remote call throws, openResult keeps 0 and that ordinal is what gets mapped below.
        int openResult = 0;
        ScanResultModel scanResult = mList.get(printerId);
        try {
        	// Needs the service to be bound; a null mGpService raises a NullPointerException,
        	// which this catch does not cover.
        	mGpService.closePort(mPrinterId);
        	openResult = mGpService.openPort(printerId, 4, scanResult.getMac(),0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

               
        // openResult is used as an ordinal of ERROR_CODE. A value outside values() throws.
        GpCom.ERROR_CODE errorCode =GpCom.ERROR_CODE.values()[openResult];
        // On SUCCESS nothing changes here. Apart from DEVICE_ALREADY_OPEN below, only the
        // receiver's status 5 sets the open flag.
        if(errorCode !=GpCom.ERROR_CODE.SUCCESS)
        {
            if(errorCode ==GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN)
            {
                mPortParam[printerId].setPortOpenState(true);
                mListViewAdapter.notifyDataSetChanged();
                               	   	
            }else
             {messageBox(GpCom.getErrorText(errorCode));
             }


        }


      
      }

        
    
    /**
     * 打开串口，作打印机连接时进行检测各参数的合法性；
     * 蓝牙:蓝牙地址；以太网：IP地址和端口号；USB：USB设备名
     * [param]param: 连接参数
     * 【return】boolean:是否成功
     */
    Boolean CheckPortParamters(PortParameters param)
    {
    	// Checks the fields that the port type needs: type 4 needs a non-empty Bluetooth address,
    	// type 3 an IP and a nonzero port, type 2 a USB device name; any other type stays false.
    	// For example, type 3 with an IP but port 0 returns false.
    	boolean isValid = false;
    	int portType = param.getPortType();
		if (portType == 4) {
			if (!param.getBluetoothAddr().equals("")) {
				isValid = true;
			}
		} else if(portType == 3) {
			if (!param.getIpAddr().equals("") && param.getPortNumber() != 0) {
				isValid = true;
			}
		} else if(portType == 2) {
			if (!param.getUsbDeviceName().equals("")) {
				isValid = true;
			}
		} 
    	return isValid;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(DEBUG_TAG, "requestCode" + requestCode + "\n" + "resultCode" + resultCode);

        super.onActivityResult(requestCode, resultCode, data);
        
        switch (requestCode) {
        
        case REQUEST_ENABLE_BT:
        	   // When the request to enable Bluetooth returns
            if (resultCode == Activity.RESULT_OK) {
                // Bluetooth is now enabled
            	Intent intent = new Intent(PrinterConnectActivity.this,
                        BluetoothDeviceList.class);
                startActivityForResult(intent, INTENT_PORT_SETTINGS); // 进入蓝牙设备列表界面
            } else {
                // User did not enable Bluetooth or an error occurred
                Toast.makeText(this, R.string.bluetooth_is_not_enabled, Toast.LENGTH_SHORT).show();
                
            }
        	break;
        case INTENT_PORT_SETTINGS:
        	if (resultCode == Activity.RESULT_OK) {
				// Each OK result appends a new row built from the device_address and name extras.
				// Picking the same device twice gives two rows, and a result started from a row
				// click is appended as well, not written into that row.
				String address = data.getExtras().getString(EXTRA_DEVICE_ADDRESS);
		                    		
				ScanResultModel scanResultNew = new ScanResultModel();
				String name = data.getExtras().getString("name");
				scanResultNew.setName(name);
				scanResultNew.setMac(address);
				mList.add(scanResultNew);
				mListViewAdapter.notifyDataSetChanged();
                 		
        	}
        	
        	break;
          
        }

    }
    
  
    /** 提示框
     * 	[param]err:提示字符串
    */
    private void messageBox(String err){
    	Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
    }

    /**
     * 打印机列表每一项点击事件，点击后进入蓝牙设备列表界面BluetoothDeviceList
     */
    class TitelItemOnClickLisener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is recorded, but the device-list result still adds a new row rather
            // than replacing this one.
            mPrinterId = position;
            Intent intent = new Intent(PrinterConnectActivity.this,BluetoothDeviceList.class);
            startActivityForResult( intent, INTENT_PORT_SETTINGS); // 进入蓝牙设备列表界面
            
        }
    }

    /**
     * 打印机列表每一项的长按事件，点击后打印测试页。在便于测试打印机性能。
     */
    class TitelItemOnLongClickLisener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        	Log.d(DEBUG_TAG,"TitelItemOnLongClickLisener "+position);
            // Sends the row position as printer.id; this activity registers no receiver for
            // action.print.testpage.
            Intent intent = new Intent("action.print.testpage");
            intent.putExtra("printer.id", position);
            sendBroadcast(intent);
            return true;
        }
    }
    
    /**
     * 连接打印服务；打印机的操做基于该GpService提供的方法。
     */
    class PrinterServiceConnection implements ServiceConnection {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        	Log.i(DEBUG_TAG, "onServiceDisconnected() called");
            // Clearing the reference means later connect calls find no service.
            mGpService = null;
        }

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

				// Wraps the binder so that calls such as openPort go to the print service.
				mGpService = GpService.Stub.asInterface(service);			

		}
    }


}
