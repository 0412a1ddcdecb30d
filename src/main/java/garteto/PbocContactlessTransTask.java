/*
 * Builds a contactless card transaction request from the swipe controller's current settings,
 * sends it through the controller's blue manager, and turns the reply into a string map for the
 * controller. run reads the trade type, amount text and case selector from the controller, then
 * picks an amount, a 9C transaction type and a requested tag list. It wraps these as TLV under tag
 * 01 inside a frame and passes that frame to transceive. The reply's status bytes decide a result
 * code stored under key "0000". On success the nested TLV payload is flattened into the map, along
 * with a rebuilt tag 55 string and a shortened 5F24, and the map is stored in tlvData before
 * message 1026 is sent through the controller's handler.
 */
package garteto;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Each call to run performs one request-and-reply exchange: every input is read from the handler's
 * controller when run starts, and the outcome is written back to that same controller.
 */
public final class PbocContactlessTransTask implements Runnable {
    /**
     * Holds all the state run uses: run reads the controller's retryCount, text, sequence and
     * blueManager through it, and writes tlvData back through it.
     */
    public final SwipeMessageHandler messageHandler;

    /**
     * Keeps only the handler; nothing is read from the controller until run is called.
     */
    public PbocContactlessTransTask(SwipeMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    @Override
    public final void run() {
        // Logs the raw retryCount before it is copied into tradeType, which the non-1 branch below
        // may rewrite.
        TlvUtils.logDebug("CAFSwipeController", LogText.builder("dealPBOCStandTrans before...").append(String.valueOf(this.messageHandler.controller.retryCount)).toString());
        SwipeController swipeController = this.messageHandler.controller;
        BlueManager blueManager = swipeController.blueManager;
        // retryCount is used as the trade type: it picks the amount and the 9C value here, and
        // later which branch rebuilds tag 55. text supplies the amount, and sequence picks which
        // of the two mapping rules applies, 1 or anything else.
        int tradeType = this.messageHandler.controller.retryCount;
        String money = this.messageHandler.controller.text;
        int transTypeCase = this.messageHandler.controller.sequence;
        TlvUtils.logDebug("BlueManager", "dealPBOCStandTrans_RFCard...tradeType::".concat(String.valueOf(tradeType)).concat("::money::").concat(String.valueOf(money)).concat("\tTransTypeCase:").concat(String.valueOf(transTypeCase)));
        // Result map handed back through tlvData; every path stores a status code under key
        // "0000", and on success the card's tag values are added beside it.
        Map<String, String> result = new HashMap<>();
        // Terminal date and time for tags 9A and 9F21, taken from the current clock with
        // BlueManager's shared formatters.
        String date = BlueManager.dateFormat.format(new Date());
        String time = BlueManager.timeFormat.format(new Date());
        String amount;
        String transType;
        String tagList;
        // Case 1 keeps tradeType as given and maps it straight to a 9C value. 4 gives a zero
        // amount and type 31, 2 gives the padded amount and 01, 3 gives the padded amount and 20,
        // and any other value leaves all three strings empty.
        if (transTypeCase == 1) {
            // Twelve zero digits: for this trade type the amount is forced to zero, whatever text
            // holds.
            if (tradeType == 4) {
                amount = "000000000000";
                transType = "31";
                tagList = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F419F069F07429F089F09";
            } else if (tradeType == 2) {
                // TlvUtils.padDottedNumber converts the controller text into the 9F02 amount
                // value; the debug line below shows its output.
                amount = TlvUtils.padDottedNumber(money);
                TlvUtils.logDebug("BlueManager", "dealPBOCStandTrans...v2::".concat(String.valueOf(amount)));
                transType = "01";
                tagList = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F419F069F07429F089F09";
            } else if (tradeType != 3) {
                amount = "";
                transType = "";
                tagList = "";
            } else {
                amount = TlvUtils.padDottedNumber(money);
                transType = "20";
                tagList = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F419F069F07429F089F09";
            }
        } else {
            // Outside case 1, tradeType itself is sent as the two-digit 9C value before it is
            // remapped: 9 becomes "09" and 30 becomes "30".
            transType = String.format("%02d", Integer.valueOf(tradeType));
            TlvUtils.logDebug("BlueManager", "transType 02 TAG 9C:".concat(String.valueOf(transType)));
            // tradeType is remapped onto the case-1 numbering so that the same 4, 2 and 3 checks
            // in the reply parsing apply. 0, 1, 9 and 20 become 2 with the padded amount, 30
            // becomes 4 with a zero amount, and any other value, 3 included, is kept with an empty
            // amount.
            if (tradeType != 0 && tradeType != 1 && tradeType != 9 && tradeType != 20) {
                if (tradeType == 30) {
                    tradeType = 4;
                    amount = "000000000000";
                } else {
                    amount = "";
                }
            } else {
                tradeType = 2;
                amount = TlvUtils.padDottedNumber(money);
            }
            // Unlike case 1, every trade type here requests the full tag list, even when the
            // amount is empty.
            tagList = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F419F069F07429F089F09";
        }
        // Request body, with each value wrapped by buildTlvWithLength in a fixed order. An empty
        // date, time, amount or type is skipped, 9F03 is always twelve zeros, DF7C through DF73
        // are constants, and DF35 carries the tag list only when that list is non-empty. Example:
        // tradeType 7 outside case 1 leaves 9F02 out but still sends 9C as "07".
        String tlvStr = (date != null && !"".equals(date) ? BlueManager.buildTlvWithLength("9A", date) : "")
                + (time != null && !"".equals(time) ? BlueManager.buildTlvWithLength("9F21", time) : "")
                + (amount != null && !"".equals(amount) ? BlueManager.buildTlvWithLength("9F02", amount) : "")
                + BlueManager.buildTlvWithLength("9F03", "000000000000")
                + (transType != null && !"".equals(transType) ? BlueManager.buildTlvWithLength("9C", transType) : "")
                + BlueManager.buildTlvWithLength("DF7C", "01") + BlueManager.buildTlvWithLength("DF70", "00")
                + BlueManager.buildTlvWithLength("DF71", "06") + BlueManager.buildTlvWithLength("DF72", "01")
                + BlueManager.buildTlvWithLength("DF73", "00")
                + ("".equals(tagList) ? "" : BlueManager.buildTlvWithLength("DF35", tagList));
        TlvUtils.logDebug("BlueManager", "tlvStr::".concat(String.valueOf(tlvStr)));
        // The whole body is wrapped once more under tag 01 and converted from hex text to bytes
        // for the frame.
        byte[] frameData = TlvUtils.hexToBytes(BlueManager.buildTlvWithLength("01", tlvStr));
        // The frame uses the manager's current sequence value and is kept in the manager's
        // lastFrame field, and that same field is what gets sent.
        blueManager.lastFrame = FrameBuilder.build('\u001c', '\b', blueManager.sequence, frameData);
        // A null reply is handled at the end of this chain as failure code 0001.
        byte[] response = blueManager.transceive(blueManager.lastFrame, 0);
        TlvUtils.logDebug("BlueManager", LogText.builder("receiveRes::").append(String.valueOf(response == null ? 0 : response.length)).toString());
        String resultCode;
        if (response != null) {
            // A bare two-byte reply of ASCII "07" maps to code 0002, the same code that a longer
            // reply with status "07" receives below.
            if (response.length == 2 && response[0] == 48 && response[1] == 55) {
                resultCode = "0002";
                result.put("0000", resultCode);
            } else {
                String statusCode;
                // Longer replies carry a two-byte ASCII status at offsets 4 and 5; offsets 0 to 3
                // are not inspected, and the TLV payload starts at offset 6. Any reply of five
                // bytes or fewer, other than the two-byte "07" case, falls through to 0001.
                if (response.length > 5) {
                    byte statusHigh = response[4];
                    byte statusLow = response[5];
                    // Status "00" is success: 0000 is stored first and is overwritten with 0001
                    // only if the payload cannot be parsed.
                    if (statusHigh == 48 && statusLow == 48) {
                        result.put("0000", "0000");
                        // Example: a 40-byte reply gives a 34-byte payload copied from offset 6.
                        int payloadLength = response.length - 6;
                        byte[] payload = new byte[payloadLength];
                        System.arraycopy(response, 6, payload, 0, payloadLength);
                        // The payload is an outer TLV list. Only its first entry is used, and that
                        // entry's value is itself hex text holding the card's tags.
                        ArrayList<TlvEntry> entries = TlvUtils.parseTlvList(payload);
                        if (entries == null) {
                            resultCode = "0001";
                            result.put("0000", resultCode);
                        } else {
                            String value = entries.get(0).value;
                            // An empty inner value yields 0001 with no card tags added.
                            if (value != null && !"".equals(value)) {
                                // Second-level parse: the inner hex is decoded and flattened into
                                // tag-to-value strings; a null map gives 0001.
                                Map<String, String> tagMap = TlvUtils.tlvListToMap(TlvUtils.parseTlvList(TlvUtils.hexToBytes(value)));
                                if (tagMap == null) {
                                    resultCode = "0001";
                                    result.put("0000", resultCode);
                                } else {
                                    // issuerId defaults to the first six characters of 5A, or to
                                    // an empty string when 5A is absent; each populated branch
                                    // below lets a non-empty tag 42 replace it.
                                    String issuerId = tagMap.get("5A") == null ? "" : tagMap.get("5A").substring(0, 6);
                                    String field55;
                                    String expiry;
                                    // The branches for 4, 2 and 3 rebuild tag 55 from the same 23
                                    // tags in the same order, reading each from the card map with
                                    // absent tags as empty strings, then append the fixed 9F1E
                                    // entry. For the same card map they produce the same tag 55
                                    // text and expiry.
                                    if (tradeType == 4) {
                                        String aip = tagMap.get("82") == null ? "" : tagMap.get("82");
                                        String aid = tagMap.get("84") == null ? "" : tagMap.get("84");
                                        String tvr = tagMap.get("95") == null ? "" : tagMap.get("95");
                                        String txDate = tagMap.get("9A") == null ? "" : tagMap.get("9A");
                                        String txType = tagMap.get("9C") == null ? "" : tagMap.get("9C");
                                        String currencyCode = tagMap.get("5F2A") == null ? "" : tagMap.get("5F2A");
                                        String authAmount = tagMap.get("9F02") == null ? "" : tagMap.get("9F02");
                                        String otherAmount = tagMap.get("9F03") == null ? "" : tagMap.get("9F03");
                                        String issuerAppData = tagMap.get("9F10") == null ? "" : tagMap.get("9F10");
                                        String countryCode = tagMap.get("9F1A") == null ? "" : tagMap.get("9F1A");
                                        String cryptogram = tagMap.get("9F26") == null ? "" : tagMap.get("9F26");
                                        String cryptogramInfo = tagMap.get("9F27") == null ? "" : tagMap.get("9F27");
                                        String terminalCapabilities = tagMap.get("9F33") == null ? "" : tagMap.get("9F33");
                                        String cvmResults = tagMap.get("9F34") == null ? "" : tagMap.get("9F34");
                                        String atc = tagMap.get("9F36") == null ? "" : tagMap.get("9F36");
                                        String unpredictableNumber = tagMap.get("9F37") == null ? "" : tagMap.get("9F37");
                                        String terminalType = tagMap.get("9F35") == null ? "" : tagMap.get("9F35");
                                        String sequenceCounter = tagMap.get("9F41") == null ? "" : tagMap.get("9F41");
                                        String terminalAid = tagMap.get("9F06") == null ? "" : tagMap.get("9F06");
                                        String usageControl = tagMap.get("9F07") == null ? "" : tagMap.get("9F07");
                                        // Tag 42 overrides the 5A-derived issuerId only when it is
                                        // present and non-empty.
                                        if (tagMap.get("42") != null && !"".equals(tagMap.get("42"))) {
                                            issuerId = tagMap.get("42");
                                        }
                                        String appVersion = tagMap.get("9F08") == null ? "" : tagMap.get("9F08");
                                        String terminalAppVersion = tagMap.get("9F09") == null ? "" : tagMap.get("9F09");
                                        // The expiry is cut to its first four characters, so a
                                        // 6-character 5F24 value keeps only characters 0 to 3.
                                        if (tagMap.get("5F24") == null) {
                                            expiry = "";
                                        } else {
                                            expiry = tagMap.get("5F24").substring(0, 4);
                                        }
                                        // 9F1E: fixed interface device serial number
                                        field55 = BlueManager.buildTlv("9F33", terminalCapabilities) + BlueManager.buildTlv("95", tvr)
                                                + BlueManager.buildTlv("9F1A", countryCode) + BlueManager.buildTlv("9A", txDate)
                                                + BlueManager.buildTlv("9F37", unpredictableNumber) + BlueManager.buildTlv("82", aip)
                                                + BlueManager.buildTlv("9F36", atc) + BlueManager.buildTlv("9F26", cryptogram)
                                                + BlueManager.buildTlv("9F10", issuerAppData) + BlueManager.buildTlv("9C", txType)
                                                + BlueManager.buildTlv("9F02", authAmount) + BlueManager.buildTlv("5F2A", currencyCode)
                                                + BlueManager.buildTlv("9F03", otherAmount) + BlueManager.buildTlv("9F34", cvmResults)
                                                + BlueManager.buildTlv("9F27", cryptogramInfo) + BlueManager.buildTlv("84", aid)
                                                + BlueManager.buildTlv("9F35", terminalType) + BlueManager.buildTlv("9F41", sequenceCounter)
                                                + BlueManager.buildTlv("9F06", terminalAid) + BlueManager.buildTlv("9F07", usageControl)
                                                + BlueManager.buildTlv("42", issuerId) + BlueManager.buildTlv("9F08", appVersion)
                                                + BlueManager.buildTlv("9F09", terminalAppVersion)
                                                + "9F1E083132333435363738";
                                    } else if (tradeType == 2) {
                                        // Same extraction as the tradeType 4 branch, written with
                                        // a StringBuilder instead of concatenation.
                                        String aip = tagMap.get("82") == null ? "" : tagMap.get("82");
                                        String aid = tagMap.get("84") == null ? "" : tagMap.get("84");
                                        String tvr = tagMap.get("95") == null ? "" : tagMap.get("95");
                                        String txDate = tagMap.get("9A") == null ? "" : tagMap.get("9A");
                                        String txType = tagMap.get("9C") == null ? "" : tagMap.get("9C");
                                        String currencyCode = tagMap.get("5F2A") == null ? "" : tagMap.get("5F2A");
                                        String authAmount = tagMap.get("9F02") == null ? "" : tagMap.get("9F02");
                                        String otherAmount = tagMap.get("9F03") == null ? "" : tagMap.get("9F03");
                                        String issuerAppData = tagMap.get("9F10") == null ? "" : tagMap.get("9F10");
                                        String countryCode = tagMap.get("9F1A") == null ? "" : tagMap.get("9F1A");
                                        String cryptogram = tagMap.get("9F26") == null ? "" : tagMap.get("9F26");
                                        String cryptogramInfo = tagMap.get("9F27") == null ? "" : tagMap.get("9F27");
                                        String terminalCapabilities = tagMap.get("9F33") == null ? "" : tagMap.get("9F33");
                                        String cvmResults = tagMap.get("9F34") == null ? "" : tagMap.get("9F34");
                                        String atc = tagMap.get("9F36") == null ? "" : tagMap.get("9F36");
                                        String unpredictableNumber = tagMap.get("9F37") == null ? "" : tagMap.get("9F37");
                                        String terminalType = tagMap.get("9F35") == null ? "" : tagMap.get("9F35");
                                        String sequenceCounter = tagMap.get("9F41") == null ? "" : tagMap.get("9F41");
                                        if (tagMap.get("5F24") == null) {
                                            expiry = "";
                                        } else {
                                            expiry = tagMap.get("5F24").substring(0, 4);
                                        }
                                        String terminalAid = tagMap.get("9F06") == null ? "" : tagMap.get("9F06");
                                        String usageControl = tagMap.get("9F07") == null ? "" : tagMap.get("9F07");
                                        // Tag 42 is used when present and non-empty; otherwise the
                                        // 5A-derived issuerId is sent under 42.
                                        String issuerIdTag = tagMap.get("42") != null && !"".equals(tagMap.get("42")) ? tagMap.get("42") : issuerId;
                                        String appVersion = tagMap.get("9F08") == null ? "" : tagMap.get("9F08");
                                        String terminalAppVersion = tagMap.get("9F09") == null ? "" : tagMap.get("9F09");
                                        StringBuilder sb = new StringBuilder();
                                        sb.append(BlueManager.buildTlv("9F33", terminalCapabilities));
                                        sb.append(BlueManager.buildTlv("95", tvr));
                                        sb.append(BlueManager.buildTlv("9F1A", countryCode));
                                        sb.append(BlueManager.buildTlv("9A", txDate));
                                        sb.append(BlueManager.buildTlv("9F37", unpredictableNumber));
                                        sb.append(BlueManager.buildTlv("82", aip));
                                        sb.append(BlueManager.buildTlv("9F36", atc));
                                        sb.append(BlueManager.buildTlv("9F26", cryptogram));
                                        sb.append(BlueManager.buildTlv("9F10", issuerAppData));
                                        sb.append(BlueManager.buildTlv("9C", txType));
                                        sb.append(BlueManager.buildTlv("9F02", authAmount));
                                        sb.append(BlueManager.buildTlv("5F2A", currencyCode));
                                        sb.append(BlueManager.buildTlv("9F03", otherAmount));
                                        sb.append(BlueManager.buildTlv("9F34", cvmResults));
                                        sb.append(BlueManager.buildTlv("9F27", cryptogramInfo));
                                        sb.append(BlueManager.buildTlv("84", aid));
                                        sb.append(BlueManager.buildTlv("9F35", terminalType));
                                        sb.append(BlueManager.buildTlv("9F41", sequenceCounter));
                                        sb.append(BlueManager.buildTlv("9F06", terminalAid));
                                        sb.append(BlueManager.buildTlv("9F07", usageControl));
                                        sb.append(BlueManager.buildTlv("42", issuerIdTag));
                                        sb.append(BlueManager.buildTlv("9F08", appVersion));
                                        sb.append(BlueManager.buildTlv("9F09", terminalAppVersion));
                                        field55 = sb.append("9F1E083132333435363738").toString();
                                    } else if (tradeType != 3) {
                                        expiry = "";
                                        field55 = "";
                                    } else {
                                        // Branch for tradeType 3, reached either from case 1 or
                                        // from a non-1 case whose trade type stayed 3.
                                        String aip = tagMap.get("82") == null ? "" : tagMap.get("82");
                                        String aid = tagMap.get("84") == null ? "" : tagMap.get("84");
                                        String tvr = tagMap.get("95") == null ? "" : tagMap.get("95");
                                        String txDate = tagMap.get("9A") == null ? "" : tagMap.get("9A");
                                        String txType = tagMap.get("9C") == null ? "" : tagMap.get("9C");
                                        String currencyCode = tagMap.get("5F2A") == null ? "" : tagMap.get("5F2A");
                                        String authAmount = tagMap.get("9F02") == null ? "" : tagMap.get("9F02");
                                        String otherAmount = tagMap.get("9F03") == null ? "" : tagMap.get("9F03");
                                        String issuerAppData = tagMap.get("9F10") == null ? "" : tagMap.get("9F10");
                                        String countryCode = tagMap.get("9F1A") == null ? "" : tagMap.get("9F1A");
                                        String cryptogram = tagMap.get("9F26") == null ? "" : tagMap.get("9F26");
                                        String cryptogramInfo = tagMap.get("9F27") == null ? "" : tagMap.get("9F27");
                                        String terminalCapabilities = tagMap.get("9F33") == null ? "" : tagMap.get("9F33");
                                        String cvmResults = tagMap.get("9F34") == null ? "" : tagMap.get("9F34");
                                        String atc = tagMap.get("9F36") == null ? "" : tagMap.get("9F36");
                                        String unpredictableNumber = tagMap.get("9F37") == null ? "" : tagMap.get("9F37");
                                        String terminalType = tagMap.get("9F35") == null ? "" : tagMap.get("9F35");
                                        String sequenceCounter = tagMap.get("9F41") == null ? "" : tagMap.get("9F41");
                                        if (tagMap.get("5F24") == null) {
                                            expiry = "";
                                        } else {
                                            expiry = tagMap.get("5F24").substring(0, 4);
                                        }
                                        String terminalAid = tagMap.get("9F06") == null ? "" : tagMap.get("9F06");
                                        String usageControl = tagMap.get("9F07") == null ? "" : tagMap.get("9F07");
                                        String issuerIdTag = tagMap.get("42") != null && !"".equals(tagMap.get("42")) ? tagMap.get("42") : issuerId;
                                        String appVersion = tagMap.get("9F08") == null ? "" : tagMap.get("9F08");
                                        String terminalAppVersion = tagMap.get("9F09") == null ? "" : tagMap.get("9F09");
                                        StringBuilder sb2 = new StringBuilder();
                                        sb2.append(BlueManager.buildTlv("9F33", terminalCapabilities));
                                        sb2.append(BlueManager.buildTlv("95", tvr));
                                        sb2.append(BlueManager.buildTlv("9F1A", countryCode));
                                        sb2.append(BlueManager.buildTlv("9A", txDate));
                                        sb2.append(BlueManager.buildTlv("9F37", unpredictableNumber));
                                        sb2.append(BlueManager.buildTlv("82", aip));
                                        sb2.append(BlueManager.buildTlv("9F36", atc));
                                        sb2.append(BlueManager.buildTlv("9F26", cryptogram));
                                        sb2.append(BlueManager.buildTlv("9F10", issuerAppData));
                                        sb2.append(BlueManager.buildTlv("9C", txType));
                                        sb2.append(BlueManager.buildTlv("9F02", authAmount));
                                        sb2.append(BlueManager.buildTlv("5F2A", currencyCode));
                                        sb2.append(BlueManager.buildTlv("9F03", otherAmount));
                                        sb2.append(BlueManager.buildTlv("9F34", cvmResults));
                                        sb2.append(BlueManager.buildTlv("9F27", cryptogramInfo));
                                        sb2.append(BlueManager.buildTlv("84", aid));
                                        sb2.append(BlueManager.buildTlv("9F35", terminalType));
                                        sb2.append(BlueManager.buildTlv("9F41", sequenceCounter));
                                        sb2.append(BlueManager.buildTlv("9F06", terminalAid));
                                        sb2.append(BlueManager.buildTlv("9F07", usageControl));
                                        sb2.append(BlueManager.buildTlv("42", issuerIdTag));
                                        sb2.append(BlueManager.buildTlv("9F08", appVersion));
                                        sb2.append(BlueManager.buildTlv("9F09", terminalAppVersion));
                                        field55 = sb2.append("9F1E083132333435363738").toString();
                                    }
                                    // Tag 55 is added under key "55", and 5F24 is overwritten with
                                    // the shortened expiry, so the card's full value never reaches
                                    // the result.
                                    tagMap.put("55", field55);
                                    tagMap.put("5F24", expiry);
                                    // The card tags join the result next to the 0000 status
                                    // already stored.
                                    result.putAll(tagMap);
                                }
                            } else {
                                // An empty first TLV value counts as failure.
                                statusCode = "0001";
                                result.put("0000", statusCode);
                            }
                        }
                    } else {
                        // For a non-"00" status, "07" maps to 0002, "02" or "06" maps to 0003, and
                        // anything else maps to 0001; no card tags are added in any of these
                        // cases.
                        if (statusHigh == 48 && statusLow == 55) {
                            statusCode = "0002";
                        } else if (statusHigh == 48 && statusLow == 50 || statusHigh == 48 && statusLow == 54) {
                            statusCode = "0003";
                        } else {
                            statusCode = "0001";
                        }
                        result.put("0000", statusCode);
                    }
                } else {
                    // The reply is too short to hold a status at offsets 4 and 5.
                    statusCode = "0001";
                    result.put("0000", statusCode);
                }
            }
        } else {
            // transceive returned no reply.
            resultCode = "0001";
            result.put("0000", resultCode);
        }
        // The map reaches the controller only through this field, so it is set before message 1026
        // is sent on the next line; swapping the two could let the receiver run before tlvData
        // changes.
        swipeController.tlvData = result;
        // Every path ends here, failures included, so the receiver of 1026 must check the "0000"
        // key rather than assume card tags are present.
        this.messageHandler.controller.handler.sendEmptyMessage(1026);
    }
}
