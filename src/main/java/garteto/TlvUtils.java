/*
 * Helpers for the hex and TLV encoding used on the device link: byte, hex and char conversions,
 * TLV parsing, XOR checksums, amount padding, and list matching for the discovery filters.
 * parseTlvList produces TlvEntry objects with hex values, and tlvListToMap keys those values by
 * hex tag. Logging runs only while DebugFlags.enabled is set.
 */
package garteto;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TlvUtils {

    /**
     * TLVList转换成HashMap
     */
    public static Map<String, String> tlvListToMap(ArrayList<TlvEntry> tlvList) {
        // Each key is the upper-case hex of the tag, either one byte or tag plus subTag (9F and 26
        // give 9F26). A later entry with the same tag overwrites an earlier one, and entries with
        // any other tag length are skipped.
        if (tlvList == null)
            return null;

        Map<String, String> map = new HashMap<>();

        int size = tlvList.size();
        for (int i = 0; i < size; i++) {
            TlvEntry entry = tlvList.get(i);
            int type = entry.tagLength;
            char t = entry.tag;
            char t2 = entry.subTag;
            int l = entry.length;
            String v = entry.value;
            logDebug("AFCharUtils", "tLen::" + type + ">>>T::" + Integer.toHexString(t) + ">>>T2::" + Integer.toHexString(t2) + ">>>L::" + l);
            String key = null;
            if (type == 1) {
                key = bytesToHex(stringToBytes(String.valueOf(t)));
            } else if (type == 2) {
                StringBuilder builderT = new StringBuilder();
                key = bytesToHex(stringToBytes(builderT.append(t).append(t2).toString()));
            } else {
                continue;
            }
            map.put(key, v);
        }

        return map;
    }

    /**
     * A null or empty str never matches, and a null list matches any non-empty str. Otherwise the
     * result is true when str contains any item as a substring.
     */
    public static boolean containsAny(String str, List<String> items) {
        if (str == null || str.length() == 0) {
            return false;
        } else if (items == null) {
            return true;
        }

        int size = items.size();
        for (int i = 0; i < size; ++i) {
            String item = items.get(i);
            if (str.indexOf(item) != -1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Keeps the low 8 bits of each char, so it reverses bytesToChars for values 0 to 255.
     */
    public static byte[] stringToBytes(String dataStr) {
        int StringLength = dataStr.length();
        byte[] dataBytes = new byte[StringLength];
        for (int i = 0; i < StringLength; i++) {
            dataBytes[i] = (byte) dataStr.charAt(i);
        }
        return dataBytes;
    }

    public static char[] bytesToChars(byte[] bytes) {
        int length = bytes.length;
        char result[] = new char[length];
        for (int i = 0; i < length; ++i) {
            // The mask maps bytes 0x80 to 0xFF to chars 128 to 255 instead of sign-extended
            // values.
            result[i] = (char) ((char) (bytes[i]) & 0x00FF);
        }

        return result;
    }

    /**
     * 转换二进制转换成16进制
     */
    public static String bytesToHex(byte[] buffer) {
        if (buffer == null)
            return "";
        StringBuilder builder = new StringBuilder();
        for (byte b : buffer) {
            // A negative byte gives a sign-extended string, e.g. (byte)0xAB gives ffffffab, so
            // only the last two digits are kept. A single digit gets a leading zero.
            String hex = Integer.toHexString(b);
            int len = hex.length();
            if (len > 2) {
                hex = hex.substring(len - 2);
            } else if (len == 1) {
                StringBuilder builderHex = new StringBuilder();
                hex = builderHex.append("0").append(hex).toString();
            }
            builder.append(hex.toUpperCase());
        }

        return builder.toString();
    }

    /**
     * 输出调试日志
     */
    public static void logDebug(String TAG, String msg) {
        if (DebugFlags.enabled) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 输出错误日志
     */
    public static void logError(String TAG, String msg) {
        if (DebugFlags.enabled) {
            Log.e(TAG, msg);
        }
    }

    /**
     * Matches case-insensitively. A null address throws once the list is non-empty.
     */
    public static boolean containsAddress(String address, List<BluetoothDeviceInfo> listFound) {
        boolean isExist = false;
        for (BluetoothDeviceInfo deviceInfo : listFound) {
            if (address.equalsIgnoreCase(deviceInfo.address)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    public static byte[] hexToBytes(String hexStr) {
        int iDataLen = hexStr.length();
        // Odd length returns null. A non-hex pair makes parseInt throw NumberFormatException.
        if (iDataLen % 2 != 0) {
            return null;
        }
        byte[] anBuf = new byte[iDataLen / 2];
        for (int i = 0, j = 0; j < iDataLen; i++) {
            j += 2;
            anBuf[i] = (byte) Integer.parseInt(hexStr.substring(j - 2, j), 16);
        }
        return anBuf;
    }

    /**
     * 异或 LRC校验
     */
    public static char xorChecksum(byte[] datas) {
        // XOR of all bytes as unsigned values, so the result stays within 0 to 255.
        char result = 0;
        for (byte c : datas) {
            char cc = (char) (0x00FF & c);
            result = (char) (result ^ cc);
        }

        return result;
    }

    /**
     * 异或 LRC校验
     */
    public static boolean verifyXorChecksum(String strStream) {
        // The last char is the expected checksum, and the XOR covers every char except the last
        // two; fewer than 3 chars fails. Example: 01 02 04 FF 07 passes because 01^02^04 is 07,
        // and the FF is not used.
        char result = 0;
        int strLen = strStream.length();
        if (strLen < 3) {
            return false;
        }

        String value = strStream.substring(0, strLen - 1);
        String strLrc = strStream.substring(strLen - 1, strLen);
        char[] charsValue = value.toCharArray();

        for (int i = 0; i < strLen - 2; ++i) {
            char cc = charsValue[i];
            result = (char) (result ^ cc);
        }

        return strLrc.charAt(0) == result;
    }

    /**
     * 数字字符串补位
     */
    public static String padDottedNumber(String strAmount) {
        // Pads the integer part to 10 digits with leading zeros and gives exactly two decimal
        // digits. Examples: 12.5 gives 000000001250, 123 gives 000000012300, and 1.234 gives
        // 000000000123. Input with more than one dot gives an empty string.
        String strRet = "";
        String[] strArray = strAmount.split("\\.");
        int iArrayNum = strArray.length;
        StringBuffer sb = new StringBuffer();
        if (iArrayNum == 1) {
            int iLen = 10 - strAmount.length();
            for (int i = 0; i < iLen; ++i) {
                sb.append("0");
            }
            sb.append(strArray[0]);
            if (sb.toString().length() < 12) {
                sb.append("00");
            }
        } else if (iArrayNum == 2) {
            int iLen = 10 - strArray[0].length();
            for (int i = 0; i < iLen; ++i) {
                sb.append("0");
            }
            sb.append(strArray[0]);
            if (strArray[1].length() > 2) {
                sb.append(strArray[1].substring(0, 2));
            } else if (strArray[1].length() == 1) {
                StringBuilder builder = new StringBuilder();
                sb.append(builder.append(strArray[1]).append("0").toString());
            } else if (strArray[1].length() == 2) {
                sb.append(strArray[1]);
            }
        }

        strRet = sb.toString();

        return strRet;
    }


    /**
     * Reads tag, length and value records until the data is used up. Tags 5F, 9F and DF take a
     * second tag byte. Length byte 81 means the next byte holds the length, and 82 means the next
     * two bytes, high first. Example: 9F 26 02 AB CD gives tag 9F, subTag 26, length 2, value
     * ABCD.
     */
    public static ArrayList<TlvEntry> parseTlvList(byte[] data) {
        try {
            ArrayList<TlvEntry> tlvList = new ArrayList<>();
            char t = 0;
            char t2 = 0;

            int strLen = data.length;
            int curIndex = 0;
            while (curIndex < strLen) {
                t = (char) (0x00FF & data[curIndex++]);
                int tlen = 1;
                if (t == 0x5F || t == 0x9F || t == 0xDF) {
                    t2 = (char) (0x00FF & data[curIndex++]);
                    tlen = 2;
                }

                // A tag with no length byte after it fails the whole parse with null.
                if (curIndex >= strLen) {
                    logError("AFCharUtils", "strLen::" + strLen + ">>>curIndex::" + curIndex);
                    return null;
                }

                char l = (char) (0x00FF & data[curIndex++]);
                int len = 0;
                if (l == 0x81) {
                    len = (char) (0x00FF & data[curIndex++]);
                } else if (l == 0x82) {
                    char l1 = (char) (0x00FF & data[curIndex++]);
                    char l2 = (char) (0x00FF & data[curIndex++]);
                    len = (l1 << 8) + l2;
                } else {
                    len = l;
                }

                logDebug("AFCharUtils", "t::" + Integer.toHexString(t) + ">>>l::" + len);
                curIndex += len;
                // A value that runs past the end also gives null rather than a partial list. Any
                // exception, such as an extended length cut off at the end, is caught and likewise
                // gives null.
                if (curIndex > strLen) {
                    logError("AFCharUtils", "strLen::" + strLen + ">>>curIndex::" + (curIndex - len) + ">>>len::" + len);
                    return null;
                }

                byte[] buffer = new byte[len];
                System.arraycopy(data, curIndex - len, buffer, 0, len);
                String v = bytesToHex(buffer);
                logDebug("AFCharUtils", "len::" + len);
                TlvEntry entry = new TlvEntry();
                entry.tagLength = tlen;
                entry.tag = t;
                entry.subTag = t2;
                entry.length = len;
                entry.value = v;
                tlvList.add(entry);
            }

            return tlvList;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
