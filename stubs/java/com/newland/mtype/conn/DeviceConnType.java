// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the reader link kinds.
package com.newland.mtype.conn;

public enum DeviceConnType {
    IM81CONNECTOR_V100, BLUETOOTH_V100
}
