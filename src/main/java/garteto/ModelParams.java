/*
 * Holds per-device connection tuning tables keyed by the upper-cased device model, and converts
 * between those tables and a space-separated "name=value" connection string. formatConnectInfo
 * produces the string. For an audio connection with an empty string, it writes only the values in
 * the model's wifiModelParams row that differ from defaultParams. For a Bluetooth connection whose
 * string lacks a mac entry, it wraps the string as mac=... and adds a type from
 * bluetoothModelTypes when the model is listed. parseParams splits such a string into a map, and
 * mergeParams lays that map over defaultParams to rebuild a full int array. Both tables are filled
 * once in static initializers and only read by the methods here, so index order in defaultParams,
 * in every table row and in paramKeys must stay aligned.
 */
package garteto;

import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

// convenient helper class containing connection parameters stored by model
public final class ModelParams {
    // list of known BT devices. value = [type]
    static Map<String, int[]> bluetoothModelTypes = new HashMap<String, int[]>();

    static {
        // Each value is a one-element array whose element formatConnectInfo appends as type=N
        // after the mac entry. Keys must be upper case, because getModelKey upper-cases the model
        // before the lookup. A model not listed here still gets a mac entry, just with no type.
        bluetoothModelTypes.put("LENOVO S920", new int[] {1});
        bluetoothModelTypes.put("LENOVO A670T", new int[] {1});
        bluetoothModelTypes.put("VIVO S7T", new int[] {1});
        bluetoothModelTypes.put("VIVO S9", new int[] {1});
        bluetoothModelTypes.put("HS-T928", new int[] {1});
        bluetoothModelTypes.put("U707T", new int[] {1});
        bluetoothModelTypes.put("TCL S960", new int[] {1});
        bluetoothModelTypes.put("LENOVO P770", new int[] {1});
        bluetoothModelTypes.put("LENOVO A830", new int[] {1});
        bluetoothModelTypes.put("COOLPAD 7295+", new int[] {1});
        bluetoothModelTypes.put("LENOVO A766", new int[] {1});
        bluetoothModelTypes.put("ZTE A880", new int[] {1});
        bluetoothModelTypes.put("8190Q", new int[] {1});
        bluetoothModelTypes.put("PIONEER S90W", new int[] {1});
        bluetoothModelTypes.put("ZTE V967S", new int[] {1});
        bluetoothModelTypes.put("VIVO Y17T", new int[] {1});
        bluetoothModelTypes.put("DOOV D360", new int[] {1});
        bluetoothModelTypes.put("HT-I860", new int[] {1});
        bluetoothModelTypes.put("H45", new int[] {1});
        bluetoothModelTypes.put("MC002", new int[] {1});
        bluetoothModelTypes.put("E6", new int[] {1});
        bluetoothModelTypes.put("E3", new int[] {1});
        // This is the one entry in this table whose type is not 1. The same key also has a row in
        // wifiModelParams, which is consulted instead when the connection type is audio.
        bluetoothModelTypes.put("HUAWEI C8813Q", new int[] {2});
    }

    // number of entries in a parameter set
    public static int paramCount = 13;
    // default params: {setbpsbase, leading, leading2, leadingnumber, dflag0, termtype, nMaxVolume, nfudu, npacklen, nsendpacksize, audiosource, sendmode,  ...}
    public static final int[] defaultParams = {0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0};
    // per-model parameter sets. map: {key -> [param1, param2, ..  paramN]}
    // NB: "key" = upper-cased Build.MODEL; see getModelKey.
    static Map<String, int[]> wifiModelParams = new HashMap<String, int[]>();

    static {
        // Every row must hold at least twelve values in defaultParams order, because
        // formatConnectInfo reads indexes 0 through 11 with no length check, and a shorter row
        // throws ArrayIndexOutOfBoundsException. A key in lower case can never match. When a key
        // is put more than once, HashMap keeps only the last value, so an edit to a repeated key
        // must go to its last occurrence. This first row equals defaultParams value for value, so
        // formatConnectInfo returns an empty string for it, exactly as for an unlisted model.
        wifiModelParams.put("SM-A3000", new int[] {0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        // This row differs from the defaults at indexes 0 to 3, so formatConnectInfo yields
        // "setBpsBase=1 sendleading=500 sendleading2=500 leadingnumber=500 " with a trailing
        // space. Feeding that string to mergeParams rebuilds this row exactly.
        wifiModelParams.put("SM-A5000", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-A5009", new int[] {1, 300, 100, 400, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-A7000", new int[] {0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        // This row differs from the defaults only at index 7, so the whole emitted string is
        // "nfudu=1 ".
        wifiModelParams.put("SM-A7009", new int[] {0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
        wifiModelParams.put("GT-I9295", new int[] {0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SCH-I939I", new int[] {0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("GT-I9502", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("GT-I9508", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("GT-I9507V", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        // This repeats a key already put above with identical values, so the map entry does not
        // change. A later put of the same key near the end of the block replaces both.
        wifiModelParams.put("GT-I9508", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SCH-I959", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SPH-L720", new int[] {0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-G3518", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-G3556D", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        // This row gives "setBpsBase=1 sendleading2=500 leadingnumber=500 ". Index 1 equals the
        // default 300, so sendleading is left out.
        wifiModelParams.put("SM-G5306W", new int[] {1, 300, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-G7106", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-G7108V", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-G7508Q", new int[] {1, 300, 100, 400, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-G8508S", new int[] {1, 500, 100, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-G9006V", new int[] {1, 300, 500, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-G9009W", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("GT-N7108D", new int[] {0, 500, 500, 500, 1, 0, 0, 1, 0, 0, 0, 0, 0});
        wifiModelParams.put("SCH-N719", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-N7506V", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-N7508V", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-N7509V", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-N9106W", new int[] {0, 300, 500, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-N9150", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-N9109W", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-N916S", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SCH-I959", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-G3589W", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-G5108", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SCH-P709", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SCH-P709E", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SCH-P729", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("GT-S5368", new int[] {0, 500, 100, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("GT-S5830I", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("GT-S6812C", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        // This replaces the row put for this key earlier in the block. From here on the stored row
        // has 0 at index 0 and 500 at indexes 1 to 3, so setBpsBase is no longer emitted for it.
        wifiModelParams.put("SM-N7508V", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("X909T", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("PE-UL00", new int[] {0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("GN9006", new int[] {0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HM 1SW", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("GT-I9208", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("GT-I9158V", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        // A nonzero index 6 is emitted as "nMaxVolume=80 " and read back by mergeParams under the
        // same name. It is the only part of this row that differs from the defaults.
        wifiModelParams.put("U9200", new int[] {0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("GT-I8552", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("GT-G9009D", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("M030", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("M032", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("2014812", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        // Index 1 here is 3000, ten times the default 300. It passes through as "sendleading=3000
        // " because no range check is applied anywhere in this class.
        wifiModelParams.put("2014811", new int[] {1, 3000, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("2014813", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});

        wifiModelParams.put("MI-ONE C1", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("MI 4W", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});

        wifiModelParams.put("HTC 802D", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HTC M8T", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HTC M8SW", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HTC M9W", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HTC D626T", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HTC_AMAZE_4G", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("0PCV1", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HTC ONE MINI", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});

        wifiModelParams.put("HUAWEI MT1-U06", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HUAWEI B199", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HUAWEI SC-CL00", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("H30-C00", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("G620-L75", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("G620S-UL00", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("G621-TL00M", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HUAWEI G716-L070", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HUAWEI C8816", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("C8817D", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HUAWEI T8950N", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("T9200", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HUAWEI Y535D-C00", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});


        wifiModelParams.put("SM-G9009D", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("M463C", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-G900F", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});


        wifiModelParams.put("VIVO Y29L", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("VIVO X5MAX L", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("VIVO Y23L", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});


        wifiModelParams.put("TCL P520L", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("TCL-J929L", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("TCL P689L", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("TCL M2L", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("K-TOUCH TOU CH 1", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});

        wifiModelParams.put("LG-H959", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("LG-D802", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("LG-N959", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});


        wifiModelParams.put("HTC 820US", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("R6007", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HTC D816V", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HTC D820MT", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HTC D826W", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("GT-I9200", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HTC D826T", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HTC D626W", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});

        wifiModelParams.put("SM-G900F", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("COOLPAD 5952", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("S55U", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});

        wifiModelParams.put("HTC D820US", new int[] {0, 500, 500, 500, 1, 0, 0, 1, 0, 0, 0, 0, 0});
        wifiModelParams.put("HS-X5T", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("G621-TL00", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HTC D816T", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("NEXUS 4", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HTC D816D", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        // Index 4 is 2 against the default 1, so this row yields "dflag0=2 " and nothing else.
        wifiModelParams.put("R830S", new int[] {0, 300, 100, 200, 2, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("VIVO S11T", new int[] {0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("ZTE Q705U", new int[] {0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("LG-F160K", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("VIVO Y22", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("VIVO S3", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("VIVO Y13", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("VIVO X3F", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("VIVO X5V", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("LENOVO Z2", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("LENOVO K920", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("LENOVO X2-CU", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("R809T", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("N958ST", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        // This key is also listed in bluetoothModelTypes. Which table formatConnectInfo reads
        // depends only on the connection type.
        wifiModelParams.put("VIVO S7T", new int[] {0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("VIVO S7", new int[] {0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("VIVO S11T", new int[] {0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});

        wifiModelParams.put("LENOVO S860E", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        // This is a further put of a key already stored with the same row, so the map does not
        // change.
        wifiModelParams.put("VIVO S11T", new int[] {0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});

        wifiModelParams.put("K-TOUCH W719", new int[] {0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("K-TOUCH U8", new int[] {1, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("K-TOUCH NJ1", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("K-TOUCH S757", new int[] {0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});

        wifiModelParams.put("TCL-S850L", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("VIVO Y13IL", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("GT-I9500", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("TCL P308L", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("VIVO X5PRO D", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("K-TOUCH W806+", new int[] {0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("K-TOUCH TOU CH3", new int[] {1, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("K-TOUCH TOU CH 2", new int[] {1, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("K-TOUCH TOU CH 5", new int[] {1, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("K-TOUCH TOU CH 1S", new int[] {1, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});

        wifiModelParams.put("LENOVO A580", new int[] {0, 300, 100, 200, 1, 0, 90, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("LENOVO A560", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("LENOVO S686", new int[] {0, 300, 100, 200, 1, 0, 90, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("LENOVO S850E", new int[] {0, 300, 100, 200, 1, 0, 90, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("LNV-LENOVO A380E", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("ZTE GRAND S", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("COOLPAD 5892", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("ZTE Q505T", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("COOLPAD 8675-FHD", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("A862W", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("ZTE Q301C", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-E7000", new int[] {0, 300, 100, 200, 2, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("ZTE U930HD", new int[] {0, 300, 100, 200, 1, 0, 0, 2, 0, 0, 0, 0, 0});
        wifiModelParams.put("COOLPAD 7269", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        // This row yields "setBpsBase=1 sendleading=100 sendleading2=200 leadingnumber=500 ".
        // Every one of the first four indexes differs from its default.
        wifiModelParams.put("NX40X", new int[] {1, 100, 200, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("COOLPAD 8713", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        // This row yields "sendleading=50 nsendpacksize=32 ". Index 2 (100) and index 3 (200)
        // match their defaults and are left out.
        wifiModelParams.put("ZTE N909", new int[] {0, 50, 100, 200, 1, 0, 0, 0, 0, 32, 0, 0, 0});
        wifiModelParams.put("A31C", new int[] {0, 300, 100, 200, 2, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("ZTE Q508U", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HTC D826D", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("N5207", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        // Two non-default values beyond the first four indexes give "dflag0=4 nfudu=1 ".
        wifiModelParams.put("ZTE G719C", new int[] {0, 300, 100, 200, 4, 0, 0, 1, 0, 0, 0, 0, 0});
        wifiModelParams.put("U9500", new int[] {0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-G9008W", new int[] {1, 500, 500, 500, 1, 0, 0, 1, 0, 0, 0, 0, 0});
        wifiModelParams.put("NOKIA_X", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("LENOVO K50-T5", new int[] {0, 300, 100, 200, 2, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("V931", new int[] {0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
        wifiModelParams.put("SCH-I889", new int[] {1, 300, 100, 200, 3, 0, 0, 1, 0, 0, 0, 0, 0});
        wifiModelParams.put("LA2-F", new int[] {1, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
        wifiModelParams.put("LENOVO X2-TO", new int[] {0, 500, 500, 500, 1, 0, 0, 1, 0, 0, 0, 0, 0});
        wifiModelParams.put("ZTE Q802T", new int[] {1, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
        wifiModelParams.put("LENOVO K30-T", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("ASUS_T00G", new int[] {0, 500, 500, 500, 1, 0, 80, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("MI 1S", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HUAWEI C8825D", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("GT-I9168I", new int[] {0, 500, 500, 500, 1, 0, 80, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("ZTE Q5-T", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("W970", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HTC INCREDIBLE S", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HTC SENSATION XE WITH BEATS BLE Z715E", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        // This replaces the row put for this key near the top of the block. The stored row now
        // yields "sendleading=100 sendleading2=500 leadingnumber=500 nfudu=2 ".
        wifiModelParams.put("GT-I9507V", new int[] {0, 100, 500, 500, 1, 0, 0, 2, 0, 0, 0, 0, 0});

        wifiModelParams.put("GT-I9308", new int[] {0, 300, 100, 200, 2, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SCH-I939D", new int[] {0, 300, 100, 200, 2, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SCH-I699", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SCH-I939", new int[] {0, 300, 100, 200, 2, 0, 0, 0, 0, 0, 0, 0, 0});


        wifiModelParams.put("HUAWEI G510-0010", new int[] {0, 50, 100, 200, 1, 0, 0, 0, 0, 32, 0, 0, 0});
        // This row yields "sendleading=50 nfudu=3 nsendpacksize=16 ". Only the non-default indexes
        // 1, 7 and 9 are written.
        wifiModelParams.put("HUAWEI Y320-C00", new int[] {0, 50, 100, 200, 1, 0, 0, 3, 0, 16, 0, 0, 0});
        wifiModelParams.put("HUAWEI Y321-C00", new int[] {0, 50, 100, 200, 1, 0, 0, 3, 0, 16, 0, 0, 0});
        wifiModelParams.put("8190", new int[] {0, 500, 500, 500, 1, 0, 0, 1, 0, 0, 0, 0, 0});
        wifiModelParams.put("8150D", new int[] {0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
        wifiModelParams.put("COOLPAD 8705", new int[] {0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
        wifiModelParams.put("8085N", new int[] {0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
        wifiModelParams.put("8720", new int[] {0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
        wifiModelParams.put("8085", new int[] {0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
        wifiModelParams.put("COOLPAD8720Q", new int[] {0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
        wifiModelParams.put("8195", new int[] {0, 500, 500, 500, 1, 0, 0, 1, 0, 0, 0, 0, 0});
        wifiModelParams.put("R2010", new int[] {0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
        wifiModelParams.put("3005", new int[] {0, 500, 500, 500, 1, 0, 0, 2, 0, 0, 0, 0, 0});
        wifiModelParams.put("3000", new int[] {0, 500, 500, 500, 1, 0, 0, 2, 0, 0, 0, 0, 0});
        // This has the same key and values as the previous line, so the stored entry is unchanged.
        wifiModelParams.put("3000", new int[] {0, 500, 500, 500, 1, 0, 0, 2, 0, 0, 0, 0, 0});
        wifiModelParams.put("HTC D820U", new int[] {1, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});

        // This row differs at five indexes and yields "setBpsBase=1 sendleading=100
        // sendleading2=500 dflag0=2 nfudu=3 ".
        wifiModelParams.put("HTC D626D", new int[] {1, 100, 500, 200, 2, 0, 0, 3, 0, 0, 0, 0, 0});
        wifiModelParams.put("HTC D816W", new int[] {1, 300, 100, 200, 3, 0, 0, 2, 0, 0, 0, 0, 0});
        wifiModelParams.put("VIVO X710L", new int[] {0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
        // This row yields "sendleading=40 sendleading2=10 nsendpacksize=16 ". Index 3 (200) equals
        // its default and is omitted.
        wifiModelParams.put("LNV-LENOVO A630E", new int[] {0, 40, 10, 200, 1, 0, 0, 0, 0, 16, 0, 0, 0});
        wifiModelParams.put("ZTE N900", new int[] {0, 50, 100, 200, 1, 0, 0, 0, 0, 32, 0, 0, 0});
        wifiModelParams.put("ZTE N799D", new int[] {0, 100, 100, 200, 1, 0, 80, 0, 0, 32, 0, 0, 0});
        wifiModelParams.put("K-TOUCH S5", new int[] {0, 50, 300, 200, 1, 0, 0, 3, 0, 16, 0, 0, 0});
        wifiModelParams.put("E9220", new int[] {0, 300, 100, 200, 2, 0, 0, 2, 0, 0, 0, 0, 0});
        wifiModelParams.put("100B", new int[] {0, 50, 100, 500, 1, 0, 0, 2, 0, 16, 0, 0, 0});
        wifiModelParams.put("HUAWEI C8813", new int[] {0, 50, 10, 200, 1, 0, 0, 0, 0, 16, 0, 0, 0});
        wifiModelParams.put("LENOVO K910E", new int[] {0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("GT-I9505", new int[] {0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});


        wifiModelParams.put("SPH-L900", new int[] {0, 300, 100, 200, 1, 0, 0, 1, 0, 0, 0, 0, 0});
        wifiModelParams.put("VIVO Y18L", new int[] {0, 300, 100, 200, 1, 0, 80, 1, 0, 0, 0, 0, 0});
        wifiModelParams.put("HUAWEI U8825-1", new int[] {0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("GT-S7568", new int[] {0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("ASUS_Z00ADB", new int[] {1, 300, 100, 200, 2, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HTC 8088", new int[] {1, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-N9100", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("MI 4LTE", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});

        wifiModelParams.put("COOLPAD 8675-A", new int[] {1, 300, 100, 200, 1, 0, 0, 2, 0, 0, 0, 0, 0});
        wifiModelParams.put("LENOVO S850T", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HM 1SC", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-G5108Q", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-N9006", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});

        wifiModelParams.put("SM-N9002", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("OPPO R7", new int[] {0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HM 1S", new int[] {1, 300, 100, 200, 1, 0, 0, 2, 0, 0, 0, 0, 0});
        wifiModelParams.put("MI 3", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});

        // This replaces the earlier row for this key. Indexes 1 to 3 become 500 and index 10 adds
        // "audioSource=6 " to the emitted string.
        wifiModelParams.put("SM-G9009W", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 6, 0, 0});
        wifiModelParams.put("SM-N9108V", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-N910X", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-A700X", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-J5008", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-A3009", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-A500X", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});

        wifiModelParams.put("SM-G5308W", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("VIVO Y27", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SCL-AL00", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("CHE1-CL10", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("VIVO X3T", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("MI 4C", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("REDMI NOTE 2", new int[] {1, 300, 100, 200, 4, 0, 0, 0, 0, 0, 6, 0, 0});
        wifiModelParams.put("VIVO X5MAX V", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});

        wifiModelParams.put("VIVO Y13L", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("COOLPAD 7620L-W00", new int[] {1, 300, 100, 200, 1, 0, 0, 2, 0, 0, 6, 0, 0});
        wifiModelParams.put("SM-G9006W", new int[] {1, 500, 500, 500, 2, 0, 0, 0, 0, 0, 6, 0, 0});
        wifiModelParams.put("SCH-N719", new int[] {0, 300, 100, 200, 1, 0, 0, 2, 0, 0, 0, 0, 0});

        wifiModelParams.put("SM-N9009", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-E7009", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 6, 0, 0});
        wifiModelParams.put("GALAXY NEXUS", new int[] {0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});

        // This row yields "setBpsBase=1 sendleading=50 npacklen=16 nsendpacksize=16 ". Index 8 is
        // read back by mergeParams as npacklen.
        wifiModelParams.put("HUAWEI C8813Q", new int[] {1, 50, 100, 200, 1, 0, 0, 0, 16, 16, 0, 0, 0});
        wifiModelParams.put("CHE1-CL20", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HUAWEI G630-U00", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HUAWEI G615-U10", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("GT-S7278", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("COOLPAD 8690", new int[] {1, 500, 500, 500, 2, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("COOLPAD 8675-W00", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("NX50X", new int[] {0, 500, 500, 500, 1, 0, 0, 4, 0, 0, 0, 0, 0});
        wifiModelParams.put("ZTE G720T", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("ZTE U5S", new int[] {0, 300, 100, 200, 1, 0, 0, 4, 0, 0, 0, 0, 0});
        wifiModelParams.put("ZTE N5", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HTC D616W", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HTC M8E", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 6, 0, 0});
        wifiModelParams.put("HTC M8ET", new int[] {0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 6, 0, 0});
        wifiModelParams.put("HTC D820TS", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HTC SENSATION XE WITH BEATS BLE Z715E", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});

        wifiModelParams.put("LENOVO K910", new int[] {0, 300, 100, 200, 1, 0, 90, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("VIVO X5MAX V", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("N5117", new int[] {0, 300, 100, 200, 1, 0, 0, 2, 0, 0, 0, 0, 0});
        wifiModelParams.put("R2017", new int[] {0, 300, 100, 200, 1, 0, 0, 2, 0, 0, 0, 0, 0});

        wifiModelParams.put("NX505J", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("LENOVO S856", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("LG-P920", new int[] {1, 300, 100, 200, 1, 0, 0, 2, 0, 0, 0, 0, 0});
        wifiModelParams.put("LG-F200K", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});

        wifiModelParams.put("LG-F180L", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("ELECTRIFY M", new int[] {0, 300, 100, 200, 1, 0, 90, 0, 0, 0, 0, 0, 0});
        // Index 11 is 1 and is emitted as "sendmode=1 ". mergeParams does not read it back because
        // paramKeys is empty at index 11, so a merged array keeps the default 0 there.
        wifiModelParams.put("X9077", new int[] {0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 1, 0});
        wifiModelParams.put("X9007", new int[] {0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 1, 0});
        wifiModelParams.put("ZTE Q7", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("ZTE G702C", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("VIVO Y927", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});

        wifiModelParams.put("R7007", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("C8816D", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("GT-I9300", new int[] {0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 6, 0, 0});
        wifiModelParams.put("SM-G9200", new int[] {0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 1, 0});
        wifiModelParams.put("K-TOUCH L820C", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 6, 0, 0});
        wifiModelParams.put("HUAWEI G616-076", new int[] {0, 300, 100, 200, 1, 0, 0, 2, 0, 0, 0, 0, 0});
        wifiModelParams.put("VIVO Y11", new int[] {0, 300, 100, 200, 1, 0, 80, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("R8007", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SM-G3608", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HUAWEI G730-L075", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("ZTE V975", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("K-TOUCH L930I", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("LENOVO X2PT5", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});

        // This replaces the row put for this key earlier, changing the emitted value from
        // "nMaxVolume=80 " to "nMaxVolume=85 ".
        wifiModelParams.put("LENOVO K910E", new int[] {0, 300, 100, 200, 1, 0, 85, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("L823", new int[] {0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 6, 0, 0});
        wifiModelParams.put("GN9000L", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("GN709L", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("COOLPAD8750", new int[] {0, 300, 100, 200, 1, 0, 0, 2, 0, 0, 0, 0, 0});
        wifiModelParams.put("ZTE Q7", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("MI 2SC", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("NX510J", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("SCL-TL00H", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});

        wifiModelParams.put("HTC M8ST", new int[] {0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 6, 0, 0});
        wifiModelParams.put("SM-G9008V", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HUAWEI Y523-L176", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("MX4", new int[] {0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 1, 0});


        wifiModelParams.put("HTC 9088", new int[] {0, 300, 100, 200, 1, 0, 85, 0, 0, 0, 0, 1, 0});
        // This replaces the earlier row for this key with one that differs from the defaults only
        // at index 10, so the emitted string becomes "audioSource=6 ".
        wifiModelParams.put("HTC D626W", new int[] {0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 6, 0, 0});
        wifiModelParams.put("HTC D816E", new int[] {0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 6, 0, 0});
        // This is the last put for this key, so its row, with nfudu=2, is the stored one. It
        // replaces the two identical earlier puts.
        wifiModelParams.put("GT-I9508", new int[] {0, 500, 500, 500, 1, 0, 0, 2, 0, 0, 0, 0, 0});
        // This replaces the earlier row for this key. The stored row now also emits "audioSource=6
        // " after the three leading values of 500.
        wifiModelParams.put("COOLPAD 7269", new int[] {0, 500, 500, 500, 1, 0, 0, 0, 0, 0, 6, 0, 0});
        wifiModelParams.put("COOLPAD 7060", new int[] {1, 300, 100, 200, 1, 0, 0, 2, 0, 0, 6, 0, 0});
        wifiModelParams.put("GT-I8268", new int[] {1, 500, 500, 500, 3, 0, 0, 2, 0, 0, 0, 0, 0});
        wifiModelParams.put("HTC D610T", new int[] {0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 6, 0, 0});
        wifiModelParams.put("NX508J", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("VIVO Y923", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("COOLPAD 8971", new int[] {1, 300, 100, 200, 1, 0, 85, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("NX", new int[] {1, 300, 100, 200, 1, 0, 85, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("M51W", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 6, 0, 0});
        wifiModelParams.put("HUAWEI Y523-L176", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});

        wifiModelParams.put("HUAWEI Y523-L176", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        // This replaces the row put for this key a few lines above. Index 0 is back at the default
        // 0, so setBpsBase is no longer emitted, while "nMaxVolume=85 " remains.
        wifiModelParams.put("NX", new int[] {0, 300, 100, 200, 1, 0, 85, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("M51W", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 6, 0, 0});
        wifiModelParams.put("HTC M8SD", new int[] {0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 6, 0, 0});
        wifiModelParams.put("VIVO Y627", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HUAWEI G660-L075", new int[] {1, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HUAWEI G630-T00", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});
        wifiModelParams.put("HUAWEI G606-T00", new int[] {0, 300, 100, 200, 1, 0, 0, 0, 0, 0, 0, 1, 0});
        wifiModelParams.put("VIVO Y51A", new int[] {1, 500, 500, 500, 1, 0, 0, 1, 0, 0, 0, 0, 0});
        wifiModelParams.put("HUAWEI C8817E", new int[] {1, 500, 500, 500, 1, 0, 0, 0, 0, 0, 0, 0, 0});

    }

    /**
     * Both sizes count distinct keys, so a key put several times in the static blocks counts once
     * in its table's total.
     */
    public static String describeTables() {
        return " dic.size()=" + wifiModelParams.size() + " dicblue.size()=" + bluetoothModelTypes.size();
    }

    /**
     * Log tag used by both Log.w calls in formatConnectInfo.
     */
    private static String logTag = "ModelConnectInfo";

    /**
     * Takes a connection string in the space-separated name=value form read by parseParams, or a
     * bare value. Only two cases change it: an audio connection with an empty ci, and a Bluetooth
     * connection whose ci has no mac entry. Every other input reaches the final return unchanged.
     * In the audio case ci must not be null, because ci.length() is called on it.
     */
    public static String formatConnectInfo(String ci) {

        // The audio branch fills in table values only when the caller passed an empty string. A
        // non-empty string falls through to the Bluetooth test, fails it because the connection
        // type is audio, and is returned as is.
        if ((PosController.getConnectionType() == CommStatus.ConnectWay.AUDIO) && ci.length() == 0) {
            String key = getModelKey();
            // Starting from ci, which is empty here, means an unlisted model returns "". Because
            // the comparison below then finds no change, nothing is logged.
            String newInfo = ci;


            if (wifiModelParams.containsKey(key)) {
                int[] params = wifiModelParams.get(key);
                // A listed model starts over from an empty string. Each differing index appends
                // "name=value " with a trailing space, which parseParams drops when the string is
                // read back.
                newInfo = "";
                // Only values that differ from defaultParams are written. This keeps the string
                // short and relies on mergeParams to restore the defaults for every name left out.
                if (params[0] != defaultParams[0]) {
                    newInfo += "setBpsBase=" + params[0] + " ";
                }
                if (params[1] != defaultParams[1]) {
                    newInfo += "sendleading=" + params[1] + " ";
                }


                if (params[2] != defaultParams[2]) {
                    newInfo += "sendleading2=" + params[2] + " ";
                }

                if (params[3] != defaultParams[3]) {
                    newInfo += "leadingnumber=" + params[3] + " ";
                }

                if (params[4] != defaultParams[4]) {
                    newInfo += "dflag0=" + params[4] + " ";
                }

                // termtype is written here, but paramKeys holds an empty name at index 5, so
                // mergeParams never reads it back and keeps the default.
                if (params[5] != defaultParams[5]) {
                    newInfo += "termtype=" + params[5] + " ";
                }

                if (params[6] != defaultParams[6]) {
                    newInfo += "nMaxVolume=" + params[6] + " ";
                }

                if (params[7] != defaultParams[7]) {
                    newInfo += "nfudu=" + params[7] + " ";
                }

                if (params[8] != defaultParams[8]) {
                    newInfo += "npacklen=" + params[8] + " ";
                }

                if (params[9] != defaultParams[9]) {
                    newInfo += "nsendpacksize=" + params[9] + " ";
                }

                if (params[10] != defaultParams[10]) {
                    newInfo += "audioSource=" + params[10] + " ";
                }

                // Index 11 is the last one compared. Index 12 is never checked, so a nonzero value
                // there never reaches the output string.
                if (params[11] != defaultParams[11]) {
                    newInfo += "sendmode=" + params[11] + " ";

                }

            }
            // This logs only when the result differs from the empty input, meaning the model was
            // listed and at least one of indexes 0 to 11 differs from the defaults.
            if (newInfo.compareTo(ci) != 0) {
                Log.w(logTag, key + "->" + newInfo);
            }
            return newInfo;

        }

        // When ci has no mac= entry, the whole string is treated as the mac value. For example, a
        // bare "X" becomes "mac=X ", plus "type=N " if the model is listed. A string such as
        // "mac=X type=1 " skips this branch and is returned unchanged at the end.
        if ((PosController.getConnectionType() == CommStatus.ConnectWay.BLUETOOTH) && !parseParams(ci).containsKey("mac")) {
            String key = getModelKey();
            int[] params = null;
            // This lookup is independent of wifiModelParams, so a model may appear in either
            // table, both or neither.
            if (bluetoothModelTypes.containsKey(key)) {
                params = bluetoothModelTypes.get(key);

            }
            // ci is appended verbatim. Any space inside it would split into separate items when
            // parseParams reads the result back.
            String newInfo = "mac=" + ci + " ";
            if (params != null) {
                // Only the first element of a bluetoothModelTypes value is ever read.
                newInfo += "type=" + params[0] + " ";
            }
            // Unlike the audio branch, this branch always logs, even when no type was found.
            Log.w(logTag, key + "->" + newInfo);
            return newInfo;
        }

        // Reached for non-empty audio input, Bluetooth input that already carries a mac entry, and
        // any other connection type.
        return ci;
    }

    /**
     * Both branches of formatConnectInfo use this key, so entries in either table must be spelled
     * exactly as this method returns it.
     */
    private static String getModelKey() {
        String key = Build.MODEL.toUpperCase();
        // generic builds report "UNKNOWN"; append the build id to tell them apart
        if (key.equals("UNKNOWN"))
        {
            // Such devices get a key made of "UNKNOWN" followed by the upper-cased build id. No
            // table entry here starts that way, so these devices fall back to defaults and get no
            // type.
            key += Build.ID.toUpperCase();
        }


        return key;
    }

    /**
     * Returns an empty map, never null, for null or empty input. That is why formatConnectInfo can
     * call containsKey on the result directly.
     */
    public static Map<String, String> parseParams(String ci) {
        Map<String, String> params = new HashMap<String, String>();
        if (ci != null && ci.length() > 0) {
            // Splitting on a single space means repeated spaces produce empty items, and the
            // length check below drops them.
            String[] items = ci.split(" ");
            for (String item : items) {
                // An item is kept only if it splits into exactly two parts. "a=1" is kept, while
                // "a", "a=" (String.split drops the trailing empty part) and "a=b=c" are skipped.
                String[] kv = item.split("=");
                if (kv.length == 2) {
                    // A name repeated in the string keeps its last value, because put overwrites.
                    // Only the value is trimmed, not the name.
                    params.put(kv[0], kv[1].trim());
                }
            }
        }
        return params;
    }

    // keys read by mergeParams; empty entries are skipped
    static String[] paramKeys = {"setBpsBase", "sendleading", "sendleading2", "leadingnumber", "dflag0", "","nMaxVolume", "nfudu", "npacklen", "nsendpacksize", "audioSource","",""};

    /**
     * Returns a new array of paramCount values: the defaults first, then each named entry from ci
     * at its index. For "sendleading=500 nfudu=2", the result is defaultParams with index 1 set to
     * 500 and index 7 set to 2. Unknown names are ignored. A non-numeric value for a known name
     * makes Integer.parseInt throw NumberFormatException.
     */
    public static int[] mergeParams(String ci) {

        // paramCount must be at least the length of defaultParams and of paramKeys, because both
        // loops below index params using those lengths.
        int[] params = new int[paramCount];
        int[] dparams = defaultParams;
        for (int i = 0; i < dparams.length; ++i) {
            // Copying element by element means the overrides below change only this new array,
            // never defaultParams itself.
            params[i] = dparams[i];
        }
        Map<String, String> pmap = parseParams(ci);
        for (int i = 0; i < paramKeys.length; ++i) {
            // Indexes whose name in paramKeys is empty (5, 11 and 12) are never overridden and
            // keep their default values.
            if ((paramKeys[i].length() > 0) && pmap.containsKey(paramKeys[i])) {
                params[i] = Integer.parseInt(pmap.get(paramKeys[i]));
            }
        }
        return params;
    }
}
