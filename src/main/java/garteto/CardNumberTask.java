/*
 * Runs on a worker thread to ask the reader for card data through BlueManager. It turns the raw
 * reply into a map whose "0000" entry is a status code, adding the parsed TLV tags when the status
 * is good. It then stores the map in controller.tlvData and posts message 1022, which
 * SwipeMessageHandler handles on its own thread.
 */
package garteto;

import java.util.ArrayList;
import java.util.Map;

public final class CardNumberTask implements Runnable {
	public final SwipeMessageHandler messageHandler;

	public CardNumberTask(SwipeMessageHandler messageHandler) {
	    this.messageHandler = messageHandler;
	}

	@Override
	public final void run() {
		SwipeController controller = messageHandler.controller;
		BlueManager blueManager = controller.blueManager;
		Map localMap = LogText.logAndCreateMap("BlueManager", "getCardNumber...");
		String str = BlueManager.buildTlvWithLength("01", "06") + BlueManager.buildTlvWithLength("02", "00000000ffffff000000");
		byte[] bytes = TlvUtils.hexToBytes(str);
		blueManager.lastFrame = FrameBuilder.build('Ñ', '"', blueManager.sequence, bytes);
		byte[] rawData = blueManager.transceive(blueManager.lastFrame, 0);

		TlvUtils.logDebug("BlueManager", LogText.builder("receiveRes::").append(String.valueOf(rawData == null ? 0 : rawData.length)).toString());

		if (rawData != null) {
			// A reply of exactly the two ASCII bytes '0','7' maps to status 0002. Any other reply
			// needs at least six bytes, with its status in bytes 4 and 5.
			if (rawData.length != 2 || rawData[0] != '0' || rawData[1] != '7') {
				if (rawData.length <= 5) {
					localMap.put("0000", "0001");
				} else {
					byte statusHigh = rawData[4];
					byte statusLow = rawData[5];
					// 48, 55, 54 and 57 are ASCII '0', '7', '6' and '9'. So "00" maps to 0000,
					// "07" to 0002, "06" to 0003, "09" to 0005, and anything else to 0001.
					if (statusHigh == 48 && statusLow == 48) {
						str = "0000";
						localMap.put("0000", str);
						// Only the bytes after the status are TLV, so a 10-byte reply yields a
						// 4-byte array copied from index 6.
						byte[] event = new byte[rawData.length - 6];
						System.arraycopy(rawData, 6, event, 0, event.length);
						ArrayList<TlvEntry> tlvList = TlvUtils.parseTlvList(event);
						Map tlvMap = TlvUtils.tlvListToMap(tlvList);
						localMap.putAll(tlvMap);
					} else if (statusHigh == 48 && statusLow == 55) {
						localMap.put("0000", "0002");
					} else if (statusHigh == 48 && statusLow == 54) {
						localMap.put("0000", "0003");
					} else if (statusHigh == 48 && statusLow == 57) {
						str = "0005";
						localMap.put("0000", str);
					} else {
						localMap.put("0000", "0001");
					}
				}
			} else {
				localMap.put("0000", "0002");
			}
		} else {
			localMap.put("0000", "0001");
		}

		// tlvData must be set before the message is sent, because case 1022 reads it as soon as it
		// runs.
		controller.tlvData = localMap;
		this.messageHandler.controller.handler.sendEmptyMessage(1022);
	}
}
