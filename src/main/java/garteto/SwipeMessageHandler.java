/*
 * Dispatches messages by their what code on the Handler's thread. Connect and scan codes only
 * update busy and notify the callback. Request codes start a worker thread that talks to the
 * reader. Result codes read controller.tlvData, whose "0000" entry is a status, and turn its TLV
 * tags into either a callback error or a map in controller.resultData, with busy, cardNumber and
 * connectMode shared on the controller.
 */
package garteto;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public final class SwipeMessageHandler extends Handler {

	public final SwipeController controller;

	public SwipeMessageHandler(SwipeController controller) {
        this.controller = controller;
	}

	@Override
	public final void handleMessage(Message msg) {
		Map<String, String> map;
		SwipeController controller;
		switch (msg.what) {
			// Codes 1001 to 1004 are posted by SwipeStateListenerImpl for connect states; they
			// clear busy and report to the callback.
			case 1001:
				controller = this.controller;
				controller.busy = false;
				controller.callback.onConnected();
				return;
			case 1002:
				controller = this.controller;
				controller.busy = false;
				controller.callback.onConnectFailed();
				return;
			case 1003:
				controller = this.controller;
				controller.busy = false;
				controller.callback.onConnectTimeout();
				return;
			case 1004:
				this.controller.busy = false;
				TlvUtils.logDebug("CAFSwipeController", "AFConstant.STATE_DISCONNECTED");
				this.controller.callback.onDisconnected();
				return;
			// Handles the reply to opening the device. A null map or status 0001 reports error
			// 1001, statuses 0002, 0006 and 0007 end quietly, and any other status goes on to read
			// the tags.
			case 1014:
				controller = this.controller;
				controller.busy = false;
				map = controller.tlvData;
				TlvUtils.logDebug("CAFSwipeController", "dealOpenDevice...");
				if (map == null) {
					TlvUtils.logDebug("CAFSwipeController", "dealOpenDevice...tMap is null");
					controller.callback.onError(1001);
					return;
				}
				String openStatus = map.get("0000");
				if ("0001".equals(openStatus)) {
					controller.callback.onError(1001);
					return;
				}
				if (!"0002".equals(openStatus) && !"0006".equals(openStatus) && !"0007".equals(openStatus)) {
					// Tag 01 picks the read path and posts its request: "02" IC (1025), "01"
					// magnetic (1021), "03" PBOC (1069). Any other value reports error 1001, and a
					// missing tag posts nothing.
					String cardFlag = map.get("01");
					if (cardFlag != null) {
						// the first character of the reply selects how the card is read
						if ("02".equals(cardFlag)) {
							controller.connectMode = ConnectMode.IC;
							if (!controller.busy) {
								controller.handler.sendEmptyMessage(1025);
							}
						} else if ("01".equals(cardFlag)) {
							controller.connectMode = ConnectMode.MAGNETIC;
							if (!controller.busy) {
								controller.handler.sendEmptyMessage(1021);
							}
						} else if (!"03".equals(cardFlag)) {
							controller.callback.onError(1001);
						} else {
							controller.connectMode = ConnectMode.PBOC;
							if (!controller.busy) {
								controller.handler.sendEmptyMessage(1069);
							}
						}
					}
					// Tag 02 is stored even when tag 01 was missing or unknown.
					String deviceData = map.get("02");
					if (deviceData != null) {
						DeviceInfo.openDeviceData = deviceData;
					}
				}
				return;
			// Request codes set busy and move the reader exchange onto a new thread so this
			// handler's thread is not held; CardNumberTask posts 1022 when it finishes.
			case 1021:
				this.controller.busy = true;
				new Thread(new CardNumberTask(this)).start();
				return;
			// Parses the magnetic-card reply. Statuses 0001 and 0003 report errors 1001 and 2005,
			// statuses 0002 and 0005 end with no result, and only other statuses go on to the
			// tags.
			case 1022:
				controller = this.controller;
				controller.busy = false;
				map = controller.tlvData;
				Map cardData = new HashMap();
				TlvUtils.logDebug("CAFSwipeController", "getTrackInfoTLV...");
				if ("0001".equals(map.get("0000"))) {
					controller.callback.onError(1001);
					map = null;
				} else if ("0002".equals(map.get("0000"))) {
					map = null;
				} else if ("0003".equals(map.get("0000"))) {
					controller.callback.onError(2005);
					map = null;
				} else if ("0005".equals(map.get("0000"))) {
					map = null;
				} else {
					// Tag 01 must be "00", and tags 05 (card number) and 06 (expiry) are required.
					// Tag 08 must be present, non-empty and neither "00" nor "FF". Failing any of
					// these gives error 1002 or 2002 and a null result.
					String value = map.get("01");
					if ((value == null) || (!"00".equals(value))) {
						controller.callback.onError(1002);
						map = null;
					} else {
						value = map.get("05");
						if (value != null) {
							// replaceAll takes a regex, so every uppercase F is removed, not just
							// trailing padding: "12F34FF" becomes "1234".
							value = value.replaceAll("F", "");
							controller.cardNumber = (value);
							cardData.put("CARDNUMBER", controller.cardNumber);

							value = map.get("06");
							if (value == null) {
								controller.callback.onError(1002);
								map = null;
							} else {
								cardData.put("EXPIRED", value);

								value = map.get("08");
								if ((value != null) && (value.length() != 0)) {
									if ("00".equals(value)) {
										controller.callback.onError(2002);
										map = null;
									} else if ("FF".equals(value)) {
										controller.callback.onError(2002);
										map = null;
									} else {
										// Tags 0A and 0B are optional and are stored with their
										// string lengths, so a 37-character tag 0A gives
										// TRACK2LENGTH "37". An empty 0A is skipped, but an empty
										// 0B is kept with length "0".
										value = map.get("0A");
										if ((value != null) && (value.length() > 0)) {
											cardData.put("TRACK2", value);
											cardData.put("TRACK2LENGTH", String.valueOf(value.length()));
										}
										value = map.get("0B");
										if (value != null) {
											cardData.put("TRACK3", value);
											cardData.put("TRACK3LENGTH", String.valueOf(value.length()));
										}
										cardData.put("NEEDPIN", "01");
										map = cardData;
									}
								} else {
									controller.callback.onError(2002);
									map = null;
								}
							}
						} else {
							controller.callback.onError(1002);
							map = null;
						}
					}
				}
				// resultData is overwritten on every path, with null whenever a check failed.
				controller.resultData = map;
				if (this.controller.resultData != null) {
					return;
				}
				return;
			// Handles the contactless reply. After the 0001, 0002 and 0003 status checks, tag DF75
			// decides the outcome: "01", "02" or "04" give no error, "05" gives 1005, and any
			// other value gives 1006. A map without the DF75 key gives 2008.
			case 1028:
				controller = this.controller;
				controller.busy = false;
				map = controller.tlvData;
				TlvUtils.logDebug("CAFSwipeController", "dealPBOCTransTwoTLV...");
				String transStatus = map.get("0000");
				if ("0001".equals(transStatus)) {
					controller.callback.onError(1001);
					return;
				}

				if ("0002".equals(transStatus)) {
					return;
				}

				if ("0003".equals(transStatus)) {
					controller.callback.onError(2006);
					return;
				}

				String transResult = map.get("02");
				if (map.containsKey("DF75")) {
					transResult = map.get("DF75");
					if (transResult == null) {
						return;
					}

					if (!(transResult.equals("01") || transResult.equals("02") || transResult.equals("04"))) {
						if (transResult.equals("05")) {
							controller.callback.onError(1005);
							return;
						}
						controller.callback.onError(1006);
					}
					return;
				}
				controller.callback.onError(2008);
				return;
			// Handles the PIN reply, putting only tag 01 into resultData as PINBLOCK. Statuses
			// 0002, 0006 and 0007 return with no callback and leave resultData as it was.
			case 1032:
				controller = this.controller;
				controller.busy = false;
				map = controller.tlvData;
				TlvUtils.logDebug("CAFSwipeController", "dealPinBlock...");
				if (map == null) {
					controller.callback.onError(1001);
					return;
				}

				Map pinResult = new HashMap();
				String pinStatus = map.get("0000");
				if ("0001".equals(pinStatus)) {
					controller.callback.onError(1001);
					return;
				}
				if ("0002".equals(pinStatus)) {
					return;
				}

				if ("0006".equals(pinStatus)) {
					return;
				} else {
					if ("0007".equals(pinStatus)) {
						return;
					} else {
						String tagPinBlock = map.get("01");
						if (tagPinBlock == null) {
							controller.callback.onError(1001);
							return;
						}
						pinResult.put("PINBLOCK", tagPinBlock);
						controller.resultData = pinResult;

						return;
					}
				}
			// scannedDevices is refilled by SwipeStateListenerImpl just before it posts 1063.
			case 1063:
				TlvUtils.logDebug("CAFSwipeController", "AFConstant.STATE_SCAN_SUCCESS");
				this.controller.callback.onDevicesFound(this.controller.scannedDevices);
				return;
			case 1064:
				TlvUtils.logDebug("CAFSwipeController", "AFConstant.STATE_SCAN_OVER");
				this.controller.callback.onScanFinished();
				return;
			// Codes 1065 and 1066 start worker threads without setting busy.
			case 1065:
				new Thread(new ResetTask(this)).start();
				return;
			case 1066:
				new Thread(new CancelTransSendTask(this)).start();
				return;
			case 1067:
				return;
			case 1068:
				controller = this.controller;
				controller.busy = false;
				map = controller.tlvData;
				TlvUtils.logDebug("CAFSwipeController", "dealMoneyBlock...");
				// Only status 0001 or a missing tag 01 is reported; this reply never fills
				// resultData.
				String amountStatus = map.get("0000");
				if ("0001".equals(amountStatus)) {
					controller.callback.onError(1001);
					return;
				}
				if ("0002".equals(amountStatus)) {
					return;
				}
				if ("0006".equals(amountStatus)) {
					return;
				}
				if (map.get("01") == null) {
					controller.callback.onError(1001);
					return;
				}
				return;
			case 1069:
				this.controller.busy = true;
				new Thread(new PbocContactlessTransTask(this)).start();
				return;
			case 1070:
				controller = this.controller;
				controller.busy = false;
				controller.callback.onError(3001);
				return;
			case 1071:
				this.controller.busy = false;
				return;
			case 1072:
				controller = this.controller;
				controller.busy = false;
				controller.callback.onError(1001);
				return;
			// Reads the electronic signature. Tag 01 holds its length as at most four hex digits,
			// so at most 0xFFFF, and the data is then fetched by further BlueManager calls made on
			// this thread.
			case 1073:
				controller = this.controller;
				controller.busy = false;
				map = controller.tlvData;
				TlvUtils.logDebug("CAFSwipeController", "dealGetESignatureLength...");
				if ("0001".equals(map.get("0000"))) {
					controller.callback.onError(1001);
					return;
				}
				if ("0002".equals(map.get("0000"))) {
					return;
				}
				if ("0006".equals(map.get("0000"))) {
					return;
				}
				if ("0007".equals(map.get("0000"))) {
					return;
				}
				String tag01 = map.get("01");
				if (tag01 != null) {
					if (tag01.length() == 0) {
						controller.callback.onError(4001);
						return;
					}

					if (tag01.length() <= 4) {
						// A tag that is not hex makes parseInt throw NumberFormatException, which
						// this case does not catch. For example, "012C" is 300, giving one block
						// at offset 0 and a remainder of 100 at offset 200, while "0000" reads
						// nothing and ends in error 1001.
						int dataLength = Integer.parseInt(tag01, 16);
						TlvUtils.logDebug("CAFSwipeController", "dealGetESignatureLength...iDataLen = " + dataLength);
						// the signature is read in blocks of 200
						int blockCount = dataLength / 200;
						int remainder = dataLength % 200;
						String str = "";

						for (int blockIndex = 0; blockIndex < blockCount; ++blockIndex) {
							if (controller.blueManager == null) {
								TlvUtils.logError("CAFSwipeController", "dealGetESignatureLength... mBlueManager is null");
								return;
							}

							// Each read replaces controller.tlvData, so afterwards it holds the
							// last block's reply, not the length reply.
							controller.tlvData = controller.blueManager.getESignatureData(blockIndex * 200, 200);
							map = controller.tlvData;
							if (!"0000".equals(map.get("0000"))) {
								controller.callback.onError(1001);
								return;
							}

							// Each block's tag 01 is appended in order. Any block whose status is
							// not "0000" ends with error 1001 and drops what was read.
							str = LogText.builder(str).append(map.get("01")).toString();
						}

						if (remainder > 0) {
							if (controller.blueManager == null) {
								TlvUtils.logError("CAFSwipeController", "dealGetESignatureLength... mBlueManager is null");
								return;
							}
							controller.tlvData = controller.blueManager.getESignatureData(blockCount * 200, remainder);
							map = controller.tlvData;
							if (!"0000".equals(map.get("0000"))) {
								controller.callback.onError(1001);
								return;
							}
							str = LogText.builder(str).append(map.get("01")).toString();
						}

						if (str.length() > 0) {
							controller.resultData = new HashMap<String, String>();
							controller.resultData.put("SIGNATURE", str);
							return;
						}
						TlvUtils.logError("CAFSwipeController", "dealGetESignatureLength... error,signatureData::" + str);
						controller.callback.onError(1001);
						return;
					} else {
						controller.callback.onError(4001);
						return;
					}

				} else {
					controller.callback.onError(4001);
					return;
				}
			// 1074 leaves busy unchanged and reports only status 0001.
			case 1074:
				controller = this.controller;
				map = controller.tlvData;
				TlvUtils.logDebug("CAFSwipeController", "responseDataMap...");
				if ("0001".equals(map.get("0000"))) {
					controller.callback.onError(1001);
					return;
				}

				if ("0002".equals(map.get("0000"))) {
					return;
				}

				if ("0006".equals(map.get("0000"))) {
					return;
				} else {
					return;

				}
			case 1025:
				this.controller.busy = true;
				new Thread(new PbocContactTransTask(this)).start();
				return;

			// Parses the IC-card reply. Statuses 0001 and 0003 report errors 1001 and 2006, and
			// 0002 ends with no result. Otherwise tag 57 is required and stored as TRACK2; without
			// it, error 2002 follows.
			case 1026:
				controller = this.controller;
				controller.busy = false;
				map = controller.tlvData;

				// cardData is the variable declared in case 1022. All cases of a switch share one
				// scope, and here it is assigned before use.
				cardData = LogText.logAndCreateMap("CAFSwipeController", "dealPBOCTransTLV...");
				if ("0001".equals(map.get("0000"))) {
					controller.callback.onError(1001);
					cardData = null;
				} else if ("0002".equals(map.get("0000"))) {
					cardData = null;
				} else if ("0003".equals(map.get("0000"))) {
					controller.callback.onError(2006);
					cardData = null;
				} else {
					String value = map.get("57");
					if (value != null) {
						cardData.put("TRACK2LENGTH", String.valueOf(value.length()));
						cardData.put("TRACK2", value);

						// A missing tag 5A leaves CARDNUMBER out but parsing goes on. A tag made
						// only of F characters becomes empty and fails with 1002.
						value = map.get("5A");
						if (value != null) {
							controller.cardNumber = (value).replaceAll("F", "");
							if ("".equals(controller.cardNumber)) {
								controller.callback.onError(1002);
								cardData = null;
							} else {
								cardData.put("CARDNUMBER", controller.cardNumber);
							}
						}

						// an empty card number ends the parsing
						if (cardData != null) {
							// A missing or empty 5F34 or 5F24 defaults to "00".
							value = map.get("5F34");
							if ((value == null) || ("".equals(value))) {
								cardData.put("CRDSQN", "00");
							} else {
								cardData.put("CRDSQN", value);
							}
							value = map.get("5F24");
							if ((value == null) || ("".equals(value))) {
								cardData.put("EXPIRED", "00");
							} else {
								cardData.put("EXPIRED", value);
							}
							// DF75 "09" stores tag 55 as is with NEEDPIN "01", and "03" stores tag
							// 55 decoded from hex into characters with NEEDPIN "00". "02", "05"
							// and other values report 1004, 1005 and 1006 and drop the result.
							// Without DF75, the result has no ICDATA or NEEDPIN.
							value = map.get("DF75");

							if (null != value) {
								if ("09".equals(value)) {
									value = map.get("55");
									TlvUtils.logDebug("CAFSwipeController", "region_55_Str::" + value);
									cardData.put("ICDATA", value);
									cardData.put("NEEDPIN", "01");
								} else if ("03".equals(value)) {
									value = map.get("55");
									TlvUtils.logDebug("CAFSwipeController", "region_55_Str::" + value);
									cardData.put("ICDATA", new String(TlvUtils.bytesToChars(TlvUtils.hexToBytes(value))));
									cardData.put("NEEDPIN", "00");
								} else {
									if ("02".equals(value)) {
										controller.callback.onError(1004);
									} else if ("05".equals(value)) {
										controller.callback.onError(1005);
									} else {
										controller.callback.onError(1006);
									}
									cardData = null;
								}
							}
						}
					} else {
						controller.callback.onError(2002);
						cardData = null;
					}
				}
				// ICCARDFLAG is added only after a non-null result is stored, so it appears only
				// in IC results; case 1022 never sets it.
				controller.resultData = cardData;
				if (this.controller.resultData != null) {
					this.controller.resultData.put("ICCARDFLAG", "01");
					return;
				}
				return;

			default:
				return;
		}
	}
}
