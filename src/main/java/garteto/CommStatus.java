/*
 * Groups the enums used for reader results and command parameters. CommStatusCode and the plain
 * enums rely on declaration order; the others carry an explicit code field set in their
 * constructors, ranging from 0 to 7.
 */
package garteto;

/**
 * 通讯结果与 M60 读卡器命令参数
 */
public final class CommStatus {

    /**
     * 通讯结果；应答中的两位状态码即序号（"00" = NOERROR）
     */
    public enum CommStatusCode {
        /**
         * Order matters here: the ordinal is the status code, so TIMEOUT is 03, and inserting a
         * constant shifts every later code.
         */
        NOERROR, PARAMSERR, CMDNOTSUPPORT, TIMEOUT, CANCEL, CONNFAIL, CONNDISCONNECT, OTHERERR
    }

    /**
     * 连接方式
     */
    public enum ConnectWay {
        BLUETOOTH, BLE, AUDIO, HID
    }

    public enum KeyLoadType {
        DEFAULT, WORKKEYLOAD, MAINKEYLOAD, KEKLOAD
    }

    public enum WaitResult {
        OK, TIMEOUT, CANCEL
    }

    public enum FuncType {
        FUNC_SALE, FUNC_BALANCE, FUNC_PREAUTH, FUNC_VOID_SALE, FUNC_REFUND, FUNC_EC_PURCHASE, FUNC_EC_LOAD,
        FUNC_EC_LOAD_CASH, FUNC_EC_NOT_BIND_IN, FUNC_EC_NOT_BIND_OUT, FUNC_EC_VOID_LOAD_CASH, FUNC_EC_BALANCE,
        FUNC_BONUS_ALLIANCE, FUNC_BONUS_IIS_SALE, FUNC_ALLIANCE_BALANCE, FUNC_INSTALMENT, FUNC_QPBOC,
        FUNC_EMV_SCRIPE, FUNC_TC, FUNC_REVERSAL, FUNC_PBOC_LOG, FUNC_LOAD_LOG
    }

    /**
     * 读卡方式：刷卡 1 | 插卡 2 | 挥卡 4
     */
    public enum CardMode {
        /**
         * 7 = 1 | 2 | 4, so all three read modes are on at once.
         */
        FULL(7);

        public int code;

        CardMode(int code) {
            this.code = code;
        }
    }

    public enum PinMode {
        FORBIT(0);

        public int code;

        PinMode(int code) {
            this.code = code;
        }
    }

    /**
     * Codes in these enums start at 1; PinMode is the only one that uses 0.
     */
    public enum RawCommand {
        ICCARD(1), RFCARD(2);

        public int code;

        RawCommand(int code) {
            this.code = code;
        }
    }

    public enum SecureCommand {
        ENCRYPT(1), DECRYPT(2);

        public int code;

        SecureCommand(int code) {
            this.code = code;
        }
    }

    public enum KeyType {
        MAINKEY(1), PINKEY(2), MACKEY(3), TRACKKEY(4);

        public int code;

        KeyType(int code) {
            this.code = code;
        }
    }

    public enum MacMode {
        X99(1), ECB(2);

        public int code;

        MacMode(int code) {
            this.code = code;
        }
    }

    public enum KeyIndex {
        KEY1(1), KEY2(2);

        public int code;

        KeyIndex(int code) {
            this.code = code;
        }
    }
}
