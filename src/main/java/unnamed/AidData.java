/*
 * Holds fixed EMV terminal data in two forms. The profile fields are byte arrays built once, when
 * the class loads, by passing each hex literal to h(), so each array's length is half its digit
 * count. CA_KEYS keeps hex text and is not converted here. Each CA_KEYS row has a 5-byte RID, a
 * 1-byte index, a 256-digit (128-byte) modulus, a 1-byte exponent and a 40-digit check sum, which
 * is the 20-byte size of a SHA-1 digest. The private constructor blocks instances, so callers read
 * the package-private fields by their numbered names.
 */
package unnamed;

import com.newland.mtype.util.ISOUtils;

/**
 * The EMV terminal parameters loaded into the card reader: the application (AID) profiles, numbered as the
 * controller loads them (1-3 Visa, 4-10 other international schemes, 11-16 RuPay, 17-18 Mastercard contactless with
 * their risk management data; the _ALT limits are the contactless ones of 4-10), and the CA public keys.
 * Amounts are n12 (paise).
 */
final class AidData {

    /**
     * Private and never called, so the class cannot be instantiated.
     */
    private AidData() {
    }

    /**
     * Converts one hex literal to bytes; every array field below goes through it during class
     * initialisation.
     */
    private static byte[] h(String hex) {
        return ISOUtils.hex2byte(hex);
    }

    /**
     * Profile 1 shows the shape every profile repeats: a 7-byte AID, a 2-byte version, three
     * 5-byte action codes, a 4-byte floor limit and threshold, a 3-byte DDOL and four 6-byte n12
     * limits.
     */
    static final byte[] AID_1 = h("A0000000031010");
    /**
     * Version 008C is used only by profiles 1 to 3; profiles 8 to 10 use 0001, and all the others
     * use 0002.
     */
    static final byte[] APP_VERSION_1 = h("008C");
    /**
     * Profiles 1 to 3 share this default, online and denial set; profiles 4 to 18 all share a
     * different one.
     */
    static final byte[] TAC_DEFAULT_1 = h("DC4000A800");
    /**
     * Differs from the default code only in the third and fourth bytes, which are 04 and F8
     * instead of 00 and A8.
     */
    static final byte[] TAC_ONLINE_1 = h("DC4004F800");
    /**
     * Profiles 1 to 3 are the only ones with a non-zero denial code.
     */
    static final byte[] TAC_DENIAL_1 = h("0010000000");
    /**
     * Floor limit and threshold are 4 bytes rather than 6, and they are all zero digits in every
     * profile.
     */
    static final byte[] FLOOR_LIMIT_1 = h("00000000");
    static final byte[] THRESHOLD_1 = h("00000000");
    /**
     * The same 3 bytes appear in all 18 profiles.
     */
    static final byte[] DEFAULT_DDOL_1 = h("9F3704");
    /**
     * All zero digits in every profile.
     */
    static final byte[] EC_TRANS_LIMIT_1 = h("000000000000");
    /**
     * Zero digits in every profile, and in every _ALT offline floor as well.
     */
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_1 = h("000000000000");
    /**
     * Every non-ALT transaction limit in the file holds this same digit string.
     */
    static final byte[] NCICC_TRANS_LIMIT_1 = h("000000500000");
    /**
     * Each CVM limit repeats its profile's transaction limit, in the main and _ALT fields alike.
     */
    static final byte[] NCICC_CVM_LIMIT_1 = h("000000500000");

    /**
     * Profile 2 differs from profile 1 only in its AID; every other field matches byte for byte.
     */
    static final byte[] AID_2 = h("A0000000032010");
    static final byte[] APP_VERSION_2 = h("008C");
    static final byte[] TAC_DEFAULT_2 = h("DC4000A800");
    static final byte[] TAC_ONLINE_2 = h("DC4004F800");
    static final byte[] TAC_DENIAL_2 = h("0010000000");
    static final byte[] FLOOR_LIMIT_2 = h("00000000");
    static final byte[] THRESHOLD_2 = h("00000000");
    static final byte[] DEFAULT_DDOL_2 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_2 = h("000000000000");
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_2 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_2 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_2 = h("000000500000");

    /**
     * Profile 3 likewise differs from profiles 1 and 2 only in its AID.
     */
    static final byte[] AID_3 = h("A0000000033010");
    static final byte[] APP_VERSION_3 = h("008C");
    static final byte[] TAC_DEFAULT_3 = h("DC4000A800");
    static final byte[] TAC_ONLINE_3 = h("DC4004F800");
    static final byte[] TAC_DENIAL_3 = h("0010000000");
    static final byte[] FLOOR_LIMIT_3 = h("00000000");
    static final byte[] THRESHOLD_3 = h("00000000");
    static final byte[] DEFAULT_DDOL_3 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_3 = h("000000000000");
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_3 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_3 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_3 = h("000000500000");

    /**
     * Profile 4 starts the group of profiles 4 to 10, the only profiles that carry _ALT limits.
     */
    static final byte[] AID_4 = h("A0000000041010");
    static final byte[] APP_VERSION_4 = h("0002");
    static final byte[] TAC_DEFAULT_4 = h("FC50BCA000");
    /**
     * In this profile the default and online codes differ only in the fourth byte, F8 instead of
     * A0.
     */
    static final byte[] TAC_ONLINE_4 = h("FC50BCF800");
    /**
     * All zero digits, as in every profile from 4 to 18.
     */
    static final byte[] TAC_DENIAL_4 = h("0000000000");
    static final byte[] FLOOR_LIMIT_4 = h("00000000");
    static final byte[] THRESHOLD_4 = h("00000000");
    static final byte[] DEFAULT_DDOL_4 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_4 = h("000000000000");
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_4 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_4 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_4 = h("000000500000");
    /**
     * The _ALT set keeps a zero offline floor but replaces the transaction and CVM digits.
     */
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_4_ALT = h("000000000000");
    /**
     * Read as n12 digits, 000000200000 is smaller than the 000000500000 of the matching non-ALT
     * field.
     */
    static final byte[] NCICC_TRANS_LIMIT_4_ALT = h("000000200000");
    static final byte[] NCICC_CVM_LIMIT_4_ALT = h("000000200000");

    /**
     * Profile 5 repeats profile 4 field for field, except for the AID.
     */
    static final byte[] AID_5 = h("A0000000043060");
    static final byte[] APP_VERSION_5 = h("0002");
    static final byte[] TAC_DEFAULT_5 = h("FC50BCA000");
    static final byte[] TAC_ONLINE_5 = h("FC50BCF800");
    static final byte[] TAC_DENIAL_5 = h("0000000000");
    static final byte[] FLOOR_LIMIT_5 = h("00000000");
    static final byte[] THRESHOLD_5 = h("00000000");
    static final byte[] DEFAULT_DDOL_5 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_5 = h("000000000000");
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_5 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_5 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_5 = h("000000500000");
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_5_ALT = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_5_ALT = h("000000200000");
    static final byte[] NCICC_CVM_LIMIT_5_ALT = h("000000200000");

    /**
     * Profile 6 also matches profile 4 in everything but the AID.
     */
    static final byte[] AID_6 = h("A0000000046000");
    static final byte[] APP_VERSION_6 = h("0002");
    static final byte[] TAC_DEFAULT_6 = h("FC50BCA000");
    static final byte[] TAC_ONLINE_6 = h("FC50BCF800");
    static final byte[] TAC_DENIAL_6 = h("0000000000");
    static final byte[] FLOOR_LIMIT_6 = h("00000000");
    static final byte[] THRESHOLD_6 = h("00000000");
    static final byte[] DEFAULT_DDOL_6 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_6 = h("000000000000");
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_6 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_6 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_6 = h("000000500000");
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_6_ALT = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_6_ALT = h("000000200000");
    static final byte[] NCICC_CVM_LIMIT_6_ALT = h("000000200000");

    /**
     * Profile 7 likewise changes only the AID.
     */
    static final byte[] AID_7 = h("A0000000042203");
    static final byte[] APP_VERSION_7 = h("0002");
    static final byte[] TAC_DEFAULT_7 = h("FC50BCA000");
    static final byte[] TAC_ONLINE_7 = h("FC50BCF800");
    static final byte[] TAC_DENIAL_7 = h("0000000000");
    static final byte[] FLOOR_LIMIT_7 = h("00000000");
    static final byte[] THRESHOLD_7 = h("00000000");
    static final byte[] DEFAULT_DDOL_7 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_7 = h("000000000000");
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_7 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_7 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_7 = h("000000500000");
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_7_ALT = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_7_ALT = h("000000200000");
    static final byte[] NCICC_CVM_LIMIT_7_ALT = h("000000200000");

    /**
     * Profiles 8 to 10 match profile 4, apart from the AID and version 0001.
     */
    static final byte[] AID_8 = h("A0000000651010");
    static final byte[] APP_VERSION_8 = h("0001");
    static final byte[] TAC_DEFAULT_8 = h("FC50BCA000");
    static final byte[] TAC_ONLINE_8 = h("FC50BCF800");
    static final byte[] TAC_DENIAL_8 = h("0000000000");
    static final byte[] FLOOR_LIMIT_8 = h("00000000");
    static final byte[] THRESHOLD_8 = h("00000000");
    static final byte[] DEFAULT_DDOL_8 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_8 = h("000000000000");
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_8 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_8 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_8 = h("000000500000");
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_8_ALT = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_8_ALT = h("000000200000");
    static final byte[] NCICC_CVM_LIMIT_8_ALT = h("000000200000");

    /**
     * Its 12 hex digits make this a 6-byte AID, the only one shorter than 7 bytes.
     */
    static final byte[] AID_9 = h("A00000002501");
    static final byte[] APP_VERSION_9 = h("0001");
    static final byte[] TAC_DEFAULT_9 = h("FC50BCA000");
    static final byte[] TAC_ONLINE_9 = h("FC50BCF800");
    static final byte[] TAC_DENIAL_9 = h("0000000000");
    static final byte[] FLOOR_LIMIT_9 = h("00000000");
    static final byte[] THRESHOLD_9 = h("00000000");
    static final byte[] DEFAULT_DDOL_9 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_9 = h("000000000000");
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_9 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_9 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_9 = h("000000500000");
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_9_ALT = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_9_ALT = h("000000200000");
    static final byte[] NCICC_CVM_LIMIT_9_ALT = h("000000200000");

    /**
     * Profile 10 closes the _ALT group; it matches profile 8 except for the AID.
     */
    static final byte[] AID_10 = h("A0000001523010");
    static final byte[] APP_VERSION_10 = h("0001");
    static final byte[] TAC_DEFAULT_10 = h("FC50BCA000");
    static final byte[] TAC_ONLINE_10 = h("FC50BCF800");
    static final byte[] TAC_DENIAL_10 = h("0000000000");
    static final byte[] FLOOR_LIMIT_10 = h("00000000");
    static final byte[] THRESHOLD_10 = h("00000000");
    static final byte[] DEFAULT_DDOL_10 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_10 = h("000000000000");
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_10 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_10 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_10 = h("000000500000");
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_10_ALT = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_10_ALT = h("000000200000");
    static final byte[] NCICC_CVM_LIMIT_10_ALT = h("000000200000");

    /**
     * Profiles 11 to 16 keep profile 4's version and action codes but have no _ALT fields.
     */
    static final byte[] AID_11 = h("A0000005241010");
    static final byte[] APP_VERSION_11 = h("0002");
    static final byte[] TAC_DEFAULT_11 = h("FC50BCA000");
    static final byte[] TAC_ONLINE_11 = h("FC50BCF800");
    static final byte[] TAC_DENIAL_11 = h("0000000000");
    static final byte[] FLOOR_LIMIT_11 = h("00000000");
    static final byte[] THRESHOLD_11 = h("00000000");
    static final byte[] DEFAULT_DDOL_11 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_11 = h("000000000000");
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_11 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_11 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_11 = h("000000500000");

    /**
     * Differs from AID_11 only in the last byte, 11 instead of 10.
     */
    static final byte[] AID_12 = h("A0000005241011");
    static final byte[] APP_VERSION_12 = h("0002");
    static final byte[] TAC_DEFAULT_12 = h("FC50BCA000");
    static final byte[] TAC_ONLINE_12 = h("FC50BCF800");
    static final byte[] TAC_DENIAL_12 = h("0000000000");
    static final byte[] FLOOR_LIMIT_12 = h("00000000");
    static final byte[] THRESHOLD_12 = h("00000000");
    static final byte[] DEFAULT_DDOL_12 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_12 = h("000000000000");
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_12 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_12 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_12 = h("000000500000");

    /**
     * Profiles 13 to 16 also change only the AID.
     */
    static final byte[] AID_13 = h("A0000005242010");
    static final byte[] APP_VERSION_13 = h("0002");
    static final byte[] TAC_DEFAULT_13 = h("FC50BCA000");
    static final byte[] TAC_ONLINE_13 = h("FC50BCF800");
    static final byte[] TAC_DENIAL_13 = h("0000000000");
    static final byte[] FLOOR_LIMIT_13 = h("00000000");
    static final byte[] THRESHOLD_13 = h("00000000");
    static final byte[] DEFAULT_DDOL_13 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_13 = h("000000000000");
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_13 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_13 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_13 = h("000000500000");

    static final byte[] AID_14 = h("A0000005243010");
    static final byte[] APP_VERSION_14 = h("0002");
    static final byte[] TAC_DEFAULT_14 = h("FC50BCA000");
    static final byte[] TAC_ONLINE_14 = h("FC50BCF800");
    static final byte[] TAC_DENIAL_14 = h("0000000000");
    static final byte[] FLOOR_LIMIT_14 = h("00000000");
    static final byte[] THRESHOLD_14 = h("00000000");
    static final byte[] DEFAULT_DDOL_14 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_14 = h("000000000000");
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_14 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_14 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_14 = h("000000500000");

    /**
     * Profile 15 differs from profile 11 only by its AID.
     */
    static final byte[] AID_15 = h("A0000005244010");
    static final byte[] APP_VERSION_15 = h("0002");
    static final byte[] TAC_DEFAULT_15 = h("FC50BCA000");
    static final byte[] TAC_ONLINE_15 = h("FC50BCF800");
    static final byte[] TAC_DENIAL_15 = h("0000000000");
    static final byte[] FLOOR_LIMIT_15 = h("00000000");
    static final byte[] THRESHOLD_15 = h("00000000");
    static final byte[] DEFAULT_DDOL_15 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_15 = h("000000000000");
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_15 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_15 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_15 = h("000000500000");

    /**
     * Profile 16 closes this group, with the same fields as profile 11 apart from the AID.
     */
    static final byte[] AID_16 = h("A0000005245010");
    static final byte[] APP_VERSION_16 = h("0002");
    static final byte[] TAC_DEFAULT_16 = h("FC50BCA000");
    static final byte[] TAC_ONLINE_16 = h("FC50BCF800");
    static final byte[] TAC_DENIAL_16 = h("0000000000");
    static final byte[] FLOOR_LIMIT_16 = h("00000000");
    static final byte[] THRESHOLD_16 = h("00000000");
    static final byte[] DEFAULT_DDOL_16 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_16 = h("000000000000");
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_16 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_16 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_16 = h("000000500000");

    /**
     * AID_17 holds the same bytes as AID_4, and AID_18 the same bytes as AID_5, so each of those
     * AIDs appears in two profiles with different fields.
     */
    static final byte[] AID_17 = h("A0000000041010");
    static final byte[] APP_VERSION_17 = h("0002");
    static final byte[] TAC_DEFAULT_17 = h("FC50BCA000");
    static final byte[] TAC_ONLINE_17 = h("FC50BCF800");
    static final byte[] TAC_DENIAL_17 = h("0000000000");
    static final byte[] FLOOR_LIMIT_17 = h("00000000");
    static final byte[] THRESHOLD_17 = h("00000000");
    static final byte[] DEFAULT_DDOL_17 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_17 = h("000000000000");
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_17 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_17 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_17 = h("000000500000");
    /**
     * 16 hex digits, so 8 bytes; only profiles 17 and 18 have this field.
     */
    static final byte[] RISK_MANAGEMENT_DATA_17 = h("6CF8000000000000");

    /**
     * Profile 18 matches profile 17 except for the AID.
     */
    static final byte[] AID_18 = h("A0000000043060");
    static final byte[] APP_VERSION_18 = h("0002");
    static final byte[] TAC_DEFAULT_18 = h("FC50BCA000");
    static final byte[] TAC_ONLINE_18 = h("FC50BCF800");
    static final byte[] TAC_DENIAL_18 = h("0000000000");
    static final byte[] FLOOR_LIMIT_18 = h("00000000");
    static final byte[] THRESHOLD_18 = h("00000000");
    static final byte[] DEFAULT_DDOL_18 = h("9F3704");
    static final byte[] EC_TRANS_LIMIT_18 = h("000000000000");
    static final byte[] NCICC_OFFLINE_FLOOR_LIMIT_18 = h("000000000000");
    static final byte[] NCICC_TRANS_LIMIT_18 = h("000000500000");
    static final byte[] NCICC_CVM_LIMIT_18 = h("000000500000");
    /**
     * Identical to RISK_MANAGEMENT_DATA_17.
     */
    static final byte[] RISK_MANAGEMENT_DATA_18 = h("6CF8000000000000");

    /**
     * CA public keys: RID, index, modulus, exponent, SHA-1 check sum (over RID, index, modulus, exponent), expiry
     * (MMDDYY). Index F1 of each RID is this deployment's own key pair, not a scheme's published key.
     */
    static final String[][] CA_KEYS = {
        {"A000000003", "F1",
                "90E0F4642E6BF2A5CDDE20136ACC65781FC5044FB2371177EAC0920F5B9D12ECBACF188396379FCF825B6C7E72DD6660"
                + "3188B74091201C73D84E4335121916B00AE1B156FFF54BD06E24754414C3883BAE077BCC5CA0387391F4D74B8175F0D2"
                + "BAD85960FED24A7A9E86A4426C4CD3FAEAFCC5779B2DD2D7D5894D35BC907D77",
                "03", "B9239956C3AF13A5C81AFD02825399D74CBB89C5", "123130"},
        {"A000000004", "F1",
                "C0294FBFDBD0CCED67C7095B122277C201907C3C6E52D51BAF417D016483C7306D300832F23320AB7B434CDE81185780"
                + "BD27726D6F9A629A6AA4E0C41CDB253F8B8EAA2BDB1D6906630910E7675CDDC1C3D735DCC8DAD9FB2AF06D6EE27E51AF"
                + "E0FC686219E21F532F1B7CDE1D95CA19DF7C3D5267BBC9EA528689AF1488B95B",
                "03", "B5DA470360E4CDAEEED4B1713103B5B0E54B1260", "123130"},
        {"A000000524", "F1",
                "CCA0CF66317C89DB61EF91F4905D9CFFCA75666059F9C3F8ED2E8164452C67C2CEF5CA8020E09E9B6E776441B65F556B"
                + "A8B98F47F9D04BCB78850C83CDEDE7BE5B79AE6934031CD16764652F5967087FCCBFF985E864BE1B84FDC65B2F44D831"
                + "C3B79CD9743A055C8F02C861AFEB7659963E2A7CB6F4866CF48AE0FD586A3B6D",
                "03", "97466358CBEC700A300AAC507FD7F3FD91FE85E3", "123130"},
    };
}
