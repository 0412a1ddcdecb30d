// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): the reader's battery state.
package com.newland.mtype;

public class BatteryInfo {

    private final String electricBattery;

    public BatteryInfo(String electricBattery) {
        this.electricBattery = electricBattery;
    }

    /** charge in percent, as text */
    public String getElectricBattery() {
        return electricBattery;
    }
}
