/*
 * Holds the state shared by the message handler, the connection listener and the worker tasks:
 * link and scan flags, the last reader reply in tlvData, the parsed result in resultData and the
 * chosen read mode.
 */
package garteto;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SwipeController {
	public Context context = null;
	public SwipeCallback callback = null;
	public BlueManager blueManager = null;//蓝牙管理
	public BluetoothAdapter adapter = null;
	public List<BluetoothDeviceInfo> scannedDevices = new ArrayList<>();
	public Map<String, String> tlvData = null; // 读卡器数据
	public Map<String, String> resultData = null;
	public int retryCount = 0;
	public String text = "";
	public String cardNumber = "";
	public boolean busy = false;
	public boolean scanning = false;
	public boolean paired = false;
	public boolean ready = false;
	public boolean connected = false;

	public ConnectionCallback stateListener = new SwipeStateListenerImpl(this);
	/**
	 * SwipeMessageHandler calls no Handler constructor explicitly, so it binds to the Looper of
	 * the thread that builds this controller, and that thread must have one.
	 */
	public Handler handler = new SwipeMessageHandler(this);

	public int sequence = 0;

	public int connectMode;

	public SwipeController(Context context, SwipeCallback callback) {
		this.context = context;
		this.callback = callback;
		// stateListener is set by a field initializer, so it already exists when it is passed
		// here.
		this.blueManager = BlueManager.getInstance(this.context, this.stateListener);
		this.adapter = BluetoothAdapter.getDefaultAdapter();
	}
}
