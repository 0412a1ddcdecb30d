/*
 * Mutable holder the caller fills before the card processor runs. Setters store values as given,
 * with no checks. Getters exist for media type, amount, PIN config, tag bytes and step.
 */
package com.newland.me.module.emv;

/**
 * 一次emv交易交给卡片处理器的参数。
 */
public class TransParams {
    private int mediaType;
    private int transType;
    private int processMode;
    /**
     * Amounts are kept as text; no format or range is enforced here.
     */
    private String amount;
    private String otherAmount;
    private boolean forceOnline;
    private byte[] pinConfig;
    private byte[] tagBytes;
    private int pbocStep;

    /** 0 插卡，1 非接 */
    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    public void setProcessMode(int processMode) {
        this.processMode = processMode;
    }

    /** 以分为单位 */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOtherAmount(String otherAmount) {
        this.otherAmount = otherAmount;
    }

    public void setForceOnline(boolean forceOnline) {
        this.forceOnline = forceOnline;
    }

    public byte[] getPinConfig() {
        return pinConfig;
    }

    public void setPinConfig(byte[] pinConfig) {
        // Stores the caller's array reference itself, so later changes to that array show up here.
        this.pinConfig = pinConfig;
    }

    /** 需要返回的标签 */
    public byte[] getTagBytes() {
        return tagBytes;
    }

    public void setTagBytes(byte[] tagBytes) {
        // Same reference rule as the PIN config: the array is kept, not copied.
        this.tagBytes = tagBytes;
    }

    /** 当前阶段对应的pboc步骤码 */
    public int getPbocStep() {
        return pbocStep;
    }

    public void setPbocStep(int pbocStep) {
        // Any int is accepted; its meaning is decided by whoever reads it.
        this.pbocStep = pbocStep;
    }
}
