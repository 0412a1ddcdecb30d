/*
 * Holds the parameters of one card transaction and serialises them for
 * PosController.executeTransaction. buildRequest appends fields to a MessageSend in a fixed order,
 * which is the request layout, taking the prompt from getDisplayName and the EMV tag block from
 * resolveTagList. It reads the static PosController.manufacturerId and PosController.locale, so
 * its output depends on initialize. executeTransaction may overwrite amount from a device query
 * before calling buildRequest, and uses the timeout fields as seconds.
 */
package garteto;

import java.util.List;
import java.util.Locale;

/**
 * 交易类
 */
public final class Transaction {
    /**
     * Seconds, sent as one byte and added to responseTimeout for executeTransaction's wait.
     */
    public byte timeout = 60;
    public String customName = null;
    private byte protocolType = 7;
    public long amount = 0L;
    /**
     * -1 means the fixed-width amount field uses amount; nothing in this class assigns it.
     */
    private long amountOverride = -1L;
    private long traceNumber = 0L;
    /**
     * When set, replaces the tags PosController.getFunctionTags would pick for type.
     */
    public List<byte[]> customParams = null;
    public CommStatus.FuncType type = CommStatus.FuncType.FUNC_SALE;
    private CommStatus.CardMode cardMode = CommStatus.CardMode.FULL;
    private CommStatus.PinMode pinMode = CommStatus.PinMode.FORBIT;
    boolean pinRequired = true;
    public byte workKeyIndex = 1;
    public byte retryCount = 12;
    public byte responseTimeout = 60;
    private String operatorNo = "";
    public byte feeMode = 0;
    public String extraData = "";
    public int queryTimeout = 60;
    private long tradeRef = 0L;
    /**
     * -1 equals (byte) 0xFF, so by default buildRequest derives the code from type.
     */
    public byte transCode = -1;
    public boolean needConfirm = true;

    public TransactionListener callback;

    /**
     * 交易
     */
    public interface TransactionListener {
    }

    /**
     * 标签
     */
    private List<byte[]> resolveTagList() {
        return customParams == null ? PosController.getFunctionTags(type) :customParams;
    }

    /**
     * Returns customName when set; otherwise Chinese labels when the locale text contains zh_CN,
     * English ones for sale and balance elsewhere, and the enum name for any other type.
     */
    public final String getDisplayName() {
        String str1 = null;
        if (customName != null) {
            str1 = customName;
        }
        if (str1 == null) {
            // Example: locale zh_TW does not contain zh_CN, so FUNC_REFUND falls through to
            // "FUNC_REFUND".
            if (!PosController.locale.toString().contains(Locale.CHINA.toString())) {
                switch (type) {
                    case FUNC_SALE:
                        return "Sale";
                    case FUNC_BALANCE:
                        return "Balance";
                }
            } else {
                switch (type) {
                    case FUNC_SALE:
                        return "消费";
                    case FUNC_BALANCE:
                        return "余额查询";
                    case FUNC_VOID_SALE:
                        return "消费撤销";
                    case FUNC_REFUND:
                        return "退货";
                }
            }
            return type.name();
        }
        return str1;

    }


    public final void buildRequest(MessageSend paramSend) {
        paramSend.appendByte(protocolType);
        paramSend.appendByte(timeout);
        paramSend.appendByte((byte) 0x01);
        paramSend.appendBcdString(getDisplayName());
        // An amount of 0 is sent as an empty BCD string, not "0".
        String moneyStr = amount == 0 ? "" : String.valueOf(amount);
        paramSend.appendBcdString(moneyStr);
        paramSend.appendByte(PosController.manufacturerId);

        // amountOverride replaces amount here unless it is -1; both numbers are zero-prefixed
        // before subHexToBytes takes range 0 to 12.
        String moneyStr2 = ByteUtils.padWithPrefix(String.valueOf(amountOverride == -1 ? amount : amountOverride), "0");
        paramSend.appendPadded(ByteUtils.subHexToBytes(moneyStr2, 0, 12));
        String traceNumberStr = ByteUtils.padWithPrefix(String.valueOf(traceNumber), "0");
        paramSend.appendPadded(ByteUtils.subHexToBytes(traceNumberStr, 0, 12));

        // 未指定交易码时按交易类型选择
        byte code = transCode;
        // Example: with transCode left at -1, FUNC_PREAUTH sends 3, while an unlisted type such as
        // FUNC_REFUND sends -103.
        if (code == (byte)0xFF) {
            switch (type) {
                case FUNC_BALANCE:
                case FUNC_ALLIANCE_BALANCE:
                    code = 49;
                    break;
                case FUNC_PBOC_LOG:
                    code = 10;
                    break;
                case FUNC_LOAD_LOG:
                    code = 11;
                    break;
                case FUNC_SALE:
                case FUNC_QPBOC:
                case FUNC_EC_PURCHASE:
                case FUNC_INSTALMENT:
                case FUNC_BONUS_ALLIANCE:
                case FUNC_BONUS_IIS_SALE:
                    code = 0;
                    break;
                case FUNC_PREAUTH:
                    code = 3;
                    break;
                case FUNC_EC_NOT_BIND_OUT:
                case FUNC_EC_NOT_BIND_IN:
                    code = 98;
                    break;
                case FUNC_EC_LOAD:
                    code = 96;
                    break;
                case FUNC_EC_LOAD_CASH:
                    code = 99;
                    break;
                case FUNC_EC_VOID_LOAD_CASH:
                    code = 23;
                    break;
                case FUNC_EC_BALANCE:
                    code = 103;
                    break;
                default:
                    code = -103;
                    break;
            }
        }

        paramSend.appendByte(code);
        int len = 0;

        // Two passes: first sum the tag lengths, then copy each tag into one array in list order.
        for (byte[] tag : resolveTagList()) {
            len += tag.length;
        }
        byte[] arrayOfByte = new byte[len];
        int i = 0;

        for (byte[] tag : resolveTagList()) {
            System.arraycopy(tag, 0, arrayOfByte, i, tag.length);
            i += tag.length;
        }
        paramSend.appendBytes(arrayOfByte);
        paramSend.appendByte((byte) cardMode.code);
        paramSend.appendByte((byte) pinMode.code);
        // pinRequired is sent as the ASCII digit '1' (0x31) or '0' (0x30).
        paramSend.appendByte(!pinRequired
                ? (byte) 0x30
                : (byte) 0x31);
        paramSend.appendByte(workKeyIndex);
        paramSend.appendByte(retryCount);
        paramSend.appendByte(responseTimeout);
        paramSend.appendByte(needConfirm ? (byte) 0x01 : (byte) 0x00);
        // operatorNo is left-aligned and space-padded to at least 6 characters; longer values are
        // sent unchanged.
        paramSend.appendString(String.format("%-6s", operatorNo));
        paramSend.appendBcdString(extraData);
        paramSend.appendByte(feeMode);
    }


}
