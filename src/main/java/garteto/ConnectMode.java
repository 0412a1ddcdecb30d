/*
 * Three card-use modes stored as mutable static ints, 1 to 3.
 */
package garteto;

/**
 * 开启设备后的用卡方式（与应答 01 的取值一致）
 */
public final class ConnectMode {
    public static int MAGNETIC = 1;
    public static int IC = 2;
    public static int PBOC = 3;
}
