/*
 * Turns BlueManager's numeric scan and connect states into controller fields and handler messages,
 * so the callbacks run through SwipeMessageHandler on its thread. Scan state 1 copies the found
 * devices and posts 1063, scan state 0 posts 1064, and other scan states are ignored.
 */
package garteto;

import java.util.Iterator;

public final class SwipeStateListenerImpl implements ConnectionCallback {
	public final SwipeController controller;

	public SwipeStateListenerImpl(SwipeController controller) {
		this.controller = controller;
	}

	@Override
	public final void onScanStateChanged(int state) {
		TlvUtils.logDebug("CAFSwipeController", "state::" + state);
		if (state == 1) {

			// Clearing first stops devices from an earlier scan from being listed twice.
			controller.scannedDevices.clear();
			Iterator<BluetoothDeviceInfo> iterator = controller.blueManager.foundDevices.iterator();
			while (iterator.hasNext()) {
				BluetoothDeviceInfo scannedDevice = iterator.next();
				TlvUtils.logError("CAFSwipeController", LogText.builder("address::").append(scannedDevice.address).toString());
				controller.scannedDevices.add(scannedDevice);
			}

			if (controller.handler != null) {
				controller.handler.sendEmptyMessage(1063);
				return;
			}
		} else {
			if (state == 0) {
				if (controller.handler != null) {
					controller.handler.sendEmptyMessage(1064);
				}
				return;
			}

		}
	}

	@Override
	public final void onConnectStateChanged(int state) {
		TlvUtils.logDebug("CAFSwipeController", "state::" + state);
		// Connect state 0 posts 1002 (failed) and state 1 posts 1001. A null handler skips the
		// message, but connected is still updated.
		if (state == 0) {
			controller.connected = false;
			if (controller.handler == null) {
				return;
			}
			controller.handler.sendEmptyMessage(1002);
		} else {
			if (state == 1) {
				controller.connected = true;
				if (controller.handler == null) {
					return;
				}
				controller.handler.sendEmptyMessage(1001);
			} else {
				// Any state other than 0 or 1 counts as a disconnect and posts 1004.
				controller.connected = false;
				if (controller.handler != null) {
					controller.handler.sendEmptyMessage(1004);
				}

			}
		}
	}
}
