// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): how a reader is reached.
package com.newland.mtype.conn;

public abstract class DeviceConnParams {

    public abstract DeviceConnType getConnectType();
}
