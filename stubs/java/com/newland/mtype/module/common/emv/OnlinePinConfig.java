// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): how the EMV kernel asks for an online PIN.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;

/**
 * Stores the online PIN settings as given, with no checks, and each getter hands its value back
 * unchanged.
 */
public class OnlinePinConfig {

    private WorkingKey workingKey;
    private PinManageType pinManageType;
    private byte[] pinPadding;
    private String displayContent;
    private int timeout;
    private int inputMaxLen;
    private boolean enterEnabled;

    public void setWorkingKey(WorkingKey workingKey) {
        this.workingKey = workingKey;
    }

    public void setPinManageType(PinManageType pinManageType) {
        this.pinManageType = pinManageType;
    }

    public void setPinPadding(byte[] pinPadding) {
        this.pinPadding = pinPadding;
    }

    public void setDisplayContent(String displayContent) {
        this.displayContent = displayContent;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setInputMaxLen(int inputMaxLen) {
        this.inputMaxLen = inputMaxLen;
    }

    public void setEnterEnabled(boolean enterEnabled) {
        this.enterEnabled = enterEnabled;
    }

    public String getDisplayContent() {
        return displayContent;
    }

    public WorkingKey getWorkingKey() {
        return workingKey;
    }

    public PinManageType getPinManageType() {
        return pinManageType;
    }

    public byte[] getPinPadding() {
        return pinPadding;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getInputMaxLen() {
        return inputMaxLen;
    }

    public boolean isEnterEnabled() {
        return enterEnabled;
    }
}
