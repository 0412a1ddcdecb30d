/*
 * Runs one card-reader transaction request and turns the reply into a string map for the
 * controller. It reads the trade type, amount text and case selector from SwipeController fields.
 * It then builds a TLV request with the current date, time, amount and type, frames it under
 * BlueManager's current sequence and exchanges it through transceive. The reply's status bytes
 * pick a result code stored under key "0000"; on success the returned tags are merged in, with a
 * rebuilt "55" and a shortened "5F24". The map goes into tlvData, and then message 1026 is sent to
 * the controller's handler.
 */
package garteto;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class PbocContactTransTask implements Runnable {
    public final SwipeMessageHandler messageHandler;

    public PbocContactTransTask(SwipeMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TlvUtils.logDebug("CAFSwipeController", LogText.builder("dealPBOCStandTrans before...").append(String.valueOf(this.messageHandler.controller.retryCount)).toString());
        SwipeController swipeController = this.messageHandler.controller;
        BlueManager blueManager = swipeController.blueManager;
        // retryCount is read as the trade type, text as the amount and sequence as the case
        // selector; tradeType may be remapped below, and it later chooses how field 55 is built.
        int tradeType = this.messageHandler.controller.retryCount;
        String money = this.messageHandler.controller.text;
        int transTypeCase = this.messageHandler.controller.sequence;
        TlvUtils.logDebug("BlueManager", "dealPBOCStandTrans...tradeType::" + tradeType + "::money::" + money + "\tTransTypeCase:" + transTypeCase);
        Map<String, String> result = new HashMap<>();
        String dateStr = BlueManager.dateFormat.format(new Date());
        String timeStr = BlueManager.timeFormat.format(new Date());
        String transType = "";
        String tagList = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F419F069F07429F089F09";
        // Case 1 maps tradeType straight to a 9C value: 4 gives "31" with a zero amount, 2 gives
        // "01" and 3 gives "20"; any other value drops the amount, the type and the DF35 tag list
        // from the request.
        if (transTypeCase == 1) {
            if (tradeType == 4) {
                money = "000000000000";
                transType = "31";
            } else if (tradeType == 2) {
                money = TlvUtils.padDottedNumber(money);
                TlvUtils.logDebug("BlueManager", "dealPBOCStandTrans...v2::".concat(String.valueOf(money)));
                transType = "01";
            } else if (tradeType == 3) {
                money = TlvUtils.padDottedNumber(money);
                transType = "20";
            } else {
                money = "";
                tagList = "";
            }
        } else {
            // Other cases send tradeType itself as a two-digit type, so 9 becomes "09", and then
            // fold it into the case-1 numbering that the reply parsing below uses to pick a field
            // 55 layout.
            transType = String.format("%02d", Integer.valueOf(tradeType));
            TlvUtils.logDebug("BlueManager", "transType 02 TAG 9C:".concat(String.valueOf(transType)));
            // 0, 1, 9 and 20 carry an amount and are treated as type 2; 30 sends a zero amount and
            // is treated as type 4; any other value sends no amount and keeps its number, so 5,
            // for example, later yields empty 55 and 5F24.
            if (tradeType == 0 || tradeType == 1 || tradeType == 9 || tradeType == 20) {
                money = TlvUtils.padDottedNumber(money);
                tradeType = 2;
            } else {
                if (tradeType == 30) {
                    money = "000000000000";
                    tradeType = 4;
                } else {
                    money = "";
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        // Each optional value is left out entirely when it is null or empty rather than encoded as
        // an empty TLV; 9F03 and the DF7C and DF70 to DF73 tags are always sent with fixed values.
        String dateTlv = (dateStr == null || "".equals(dateStr)) ? "" : BlueManager.buildTlv("9A", dateStr);
        StringBuilder withDate = sb.append(dateTlv);
        String timeTlv = (timeStr == null || "".equals(timeStr)) ? "" : BlueManager.buildTlv("9F21", timeStr);
        StringBuilder withTime = withDate.append(timeTlv);
        String amountTlv = (money == null || "".equals(money)) ? "" : BlueManager.buildTlv("9F02", money);
        StringBuilder withAmount = withTime.append(amountTlv).append(BlueManager.buildTlv("9F03", "000000000000"));
        String transTypeTlv = (transType == null || "".equals(transType)) ? "" : BlueManager.buildTlv("9C", transType);
        String tlvStr = withAmount.append(transTypeTlv).append(BlueManager.buildTlv("DF7C", "01")).append(BlueManager.buildTlv("DF70", "00")).append(BlueManager.buildTlv("DF71", "06")).append(BlueManager.buildTlv("DF72", "01")).append(BlueManager.buildTlv("DF73", "00")).append("".equals(tagList) ? "" : BlueManager.buildTlv("DF35", tagList)).toString();
        TlvUtils.logDebug("BlueManager", "tlvStr::".concat(String.valueOf(tlvStr)));
        // The whole tag string is wrapped as the value of tag "01" before it is converted to
        // bytes.
        byte[] payload = TlvUtils.hexToBytes(BlueManager.buildTlv("01", tlvStr));
        // Unlike the cancel task, no nextSequence call comes before this frame, so it reuses
        // BlueManager's current sequence; the frame is also kept in lastFrame.
        blueManager.lastFrame = FrameBuilder.build((char) 28, (char) 5, blueManager.sequence, payload);
        byte[] response = blueManager.transceive(blueManager.lastFrame, 0);
        TlvUtils.logDebug("BlueManager", LogText.builder("receiveRes::").append(String.valueOf(response == null ? 0 : response.length)).toString());
        // Result codes under key "0000" are "0000" for success, "0002" and "0003" for particular
        // status pairs, and "0001" for every other outcome, including a null reply.
        if (response != null) {
            // A bare two-byte reply of 48, 55 is treated the same way as that pair arriving as
            // status bytes, and yields "0002".
            if (response.length == 2 && response[0] == 48 && response[1] == 55) {
                result.put("0000", "0002");
            } else if (response.length > 5) {
                byte statusHigh = response[4];
                byte statusLow = response[5];
                // The success code is set first and is replaced by "0001" if the body turns out to
                // be empty or cannot be parsed.
                if (statusHigh == 48 && statusLow == 48) {
                    result.put("0000", "0000");
                    byte[] body = new byte[response.length - 6];
                    System.arraycopy(response, 6, body, 0, response.length - 6);
                    // The body is parsed twice: the first entry of the outer list holds a nested
                    // TLV string as hex text, and that string is parsed again into the tag map.
                    ArrayList<TlvEntry> tlvList = TlvUtils.parseTlvList(body);
                    if (tlvList != null) {
                        String value = tlvList.get(0).value;
                        if (value == null || "".equals(value)) {
                            result.put("0000", "0001");
                        } else {
                            Map<String, String> tagMap = TlvUtils.tlvListToMap(TlvUtils.parseTlvList(TlvUtils.hexToBytes(value)));
                            if (tagMap == null) {
                                result.put("0000", "0001");
                            } else {
                                // Missing tags become empty strings so that each buildTlv call
                                // below gets a non-null value; 5A contributes only its first six
                                // characters.
                                String panPrefix = tagMap.get("5A") == null ? "" : tagMap.get("5A").substring(0, 6);
                                String tag82 = tagMap.get("82") == null ? "" : tagMap.get("82");
                                String tag84 = tagMap.get("84") == null ? "" : tagMap.get("84");
                                String tag95 = tagMap.get("95") == null ? "" : tagMap.get("95");
                                String tag9A = tagMap.get("9A") == null ? "" : tagMap.get("9A");
                                String tag9C = tagMap.get("9C") == null ? "" : tagMap.get("9C");
                                String tag5F2A = tagMap.get("5F2A") == null ? "" : tagMap.get("5F2A");
                                String tag9F02 = tagMap.get("9F02") == null ? "" : tagMap.get("9F02");
                                String tag9F03 = tagMap.get("9F03") == null ? "" : tagMap.get("9F03");
                                String tag9F10 = tagMap.get("9F10") == null ? "" : tagMap.get("9F10");
                                String tag9F1A = tagMap.get("9F1A") == null ? "" : tagMap.get("9F1A");
                                String tag9F26 = tagMap.get("9F26") == null ? "" : tagMap.get("9F26");
                                String tag9F27 = tagMap.get("9F27") == null ? "" : tagMap.get("9F27");
                                String tag9F33 = tagMap.get("9F33") == null ? "" : tagMap.get("9F33");
                                String tag9F34 = tagMap.get("9F34") == null ? "" : tagMap.get("9F34");
                                String tag9F36 = tagMap.get("9F36") == null ? "" : tagMap.get("9F36");
                                String tag9F37 = tagMap.get("9F37") == null ? "" : tagMap.get("9F37");
                                String tag9F35 = tagMap.get("9F35") == null ? "" : tagMap.get("9F35");
                                String tag9F41 = tagMap.get("9F41") == null ? "" : tagMap.get("9F41");
                                String tag9F06 = tagMap.get("9F06") == null ? "" : tagMap.get("9F06");
                                String tag9F07 = tagMap.get("9F07") == null ? "" : tagMap.get("9F07");
                                // Tag 42 is used when it is present and non-empty; otherwise the
                                // six-character 5A prefix takes its place, and the result is empty
                                // when neither tag is returned.
                                String issuerId = tagMap.get("42") != null && !"".equals(tagMap.get("42")) ? tagMap.get("42") : panPrefix;
                                String tag9F08 = tagMap.get("9F08") == null ? "" : tagMap.get("9F08");
                                String tag9F09 = tagMap.get("9F09") == null ? "" : tagMap.get("9F09");
                                String field55;
                                String expiry;
                                // Types 2, 3 and 4 build the same field 55: the DF35 request list
                                // in its order, minus 9F74, DF75, DF78, 5A, 57, 5F24 and 5F34,
                                // followed by a fixed 9F1E entry.
                                if (tradeType == 2) {
                                    expiry = tagMap.get("5F24") == null ? "" : tagMap.get("5F24").substring(0, 4);
                                    field55 = new StringBuilder().append(BlueManager.buildTlv("9F33", tag9F33)).append(BlueManager.buildTlv("95", tag95)).append(BlueManager.buildTlv("9F1A", tag9F1A)).append(BlueManager.buildTlv("9A", tag9A)).append(BlueManager.buildTlv("9F37", tag9F37)).append(BlueManager.buildTlv("82", tag82)).append(BlueManager.buildTlv("9F36", tag9F36)).append(BlueManager.buildTlv("9F26", tag9F26)).append(BlueManager.buildTlv("9F10", tag9F10)).append(BlueManager.buildTlv("9C", tag9C)).append(BlueManager.buildTlv("9F02", tag9F02)).append(BlueManager.buildTlv("5F2A", tag5F2A)).append(BlueManager.buildTlv("9F03", tag9F03)).append(BlueManager.buildTlv("9F34", tag9F34)).append(BlueManager.buildTlv("9F27", tag9F27)).append(BlueManager.buildTlv("84", tag84)).append(BlueManager.buildTlv("9F35", tag9F35)).append(BlueManager.buildTlv("9F41", tag9F41)).append(BlueManager.buildTlv("9F06", tag9F06)).append(BlueManager.buildTlv("9F07", tag9F07)).append(BlueManager.buildTlv("42", issuerId)).append(BlueManager.buildTlv("9F08", tag9F08)).append(BlueManager.buildTlv("9F09", tag9F09)).append("9F1E083132333435363738").toString();
                                } else if (tradeType == 3) {
                                    expiry = tagMap.get("5F24") == null ? "" : tagMap.get("5F24").substring(0, 4);
                                    field55 = new StringBuilder().append(BlueManager.buildTlv("9F33", tag9F33)).append(BlueManager.buildTlv("95", tag95)).append(BlueManager.buildTlv("9F1A", tag9F1A)).append(BlueManager.buildTlv("9A", tag9A)).append(BlueManager.buildTlv("9F37", tag9F37)).append(BlueManager.buildTlv("82", tag82)).append(BlueManager.buildTlv("9F36", tag9F36)).append(BlueManager.buildTlv("9F26", tag9F26)).append(BlueManager.buildTlv("9F10", tag9F10)).append(BlueManager.buildTlv("9C", tag9C)).append(BlueManager.buildTlv("9F02", tag9F02)).append(BlueManager.buildTlv("5F2A", tag5F2A)).append(BlueManager.buildTlv("9F03", tag9F03)).append(BlueManager.buildTlv("9F34", tag9F34)).append(BlueManager.buildTlv("9F27", tag9F27)).append(BlueManager.buildTlv("84", tag84)).append(BlueManager.buildTlv("9F35", tag9F35)).append(BlueManager.buildTlv("9F41", tag9F41)).append(BlueManager.buildTlv("9F06", tag9F06)).append(BlueManager.buildTlv("9F07", tag9F07)).append(BlueManager.buildTlv("42", issuerId)).append(BlueManager.buildTlv("9F08", tag9F08)).append(BlueManager.buildTlv("9F09", tag9F09)).append("9F1E083132333435363738").toString();
                                } else if (tradeType == 4) {
                                    expiry = tagMap.get("5F24") == null ? "" : tagMap.get("5F24").substring(0, 4);
                                    field55 = new StringBuilder().append(BlueManager.buildTlv("9F33", tag9F33)).append(BlueManager.buildTlv("95", tag95)).append(BlueManager.buildTlv("9F1A", tag9F1A)).append(BlueManager.buildTlv("9A", tag9A)).append(BlueManager.buildTlv("9F37", tag9F37)).append(BlueManager.buildTlv("82", tag82)).append(BlueManager.buildTlv("9F36", tag9F36)).append(BlueManager.buildTlv("9F26", tag9F26)).append(BlueManager.buildTlv("9F10", tag9F10)).append(BlueManager.buildTlv("9C", tag9C)).append(BlueManager.buildTlv("9F02", tag9F02)).append(BlueManager.buildTlv("5F2A", tag5F2A)).append(BlueManager.buildTlv("9F03", tag9F03)).append(BlueManager.buildTlv("9F34", tag9F34)).append(BlueManager.buildTlv("9F27", tag9F27)).append(BlueManager.buildTlv("84", tag84)).append(BlueManager.buildTlv("9F35", tag9F35)).append(BlueManager.buildTlv("9F41", tag9F41)).append(BlueManager.buildTlv("9F06", tag9F06)).append(BlueManager.buildTlv("9F07", tag9F07)).append(BlueManager.buildTlv("42", issuerId)).append(BlueManager.buildTlv("9F08", tag9F08)).append(BlueManager.buildTlv("9F09", tag9F09)).append("9F1E083132333435363738").toString();
                                } else {
                                    // Any other type, such as 5 kept from a case other than 1,
                                    // leaves 55 and 5F24 empty.
                                    expiry = "";
                                    field55 = "";
                                }
                                // These replace the reply's own 55 and 5F24 entries, so 5F24 keeps
                                // only its first four characters; a six-character value, for
                                // example, loses its last two.
                                tagMap.put("55", field55);
                                tagMap.put("5F24", expiry);
                                // Every reply tag joins the result alongside the "0000" status
                                // code.
                                result.putAll(tagMap);
                            }
                        }
                    } else {
                        result.put("0000", "0001");
                    }
                } else {
                    // Status 48, 55 gives "0002", 48, 50 or 48, 54 give "0003", and any other pair
                    // that is not success gives "0001".
                    if (statusHigh == 48 && statusLow == 55) {
                        result.put("0000", "0002");
                    } else if ((statusHigh == 48 && statusLow == 50) || (statusHigh == 48 && statusLow == 54)) {
                        result.put("0000", "0003");
                    } else {
                        result.put("0000", "0001");
                    }
                }
            } else {
                result.put("0000", "0001");
            }
        } else {
            result.put("0000", "0001");
        }
        // tlvData is assigned before the message is sent so that whatever handles 1026 reads the
        // result map from this run.
        swipeController.tlvData = result;
        this.messageHandler.controller.handler.sendEmptyMessage(1026);
    }
}
