package com.bluetooth.codec;

// waits for a swipe; P1 is the read mode (0x80 encrypted track, 0x40 length in digits), the data holds the
// timeout, the amount and the date and time of the transaction
public class ReadCardCommand extends ApduCommand {

    public ReadCardCommand(byte readMode, byte cardType, byte[] data) {
        super();

        this.cla  = (byte) 0x80;
        this.ins  = 0x20;
        this.p1   = readMode;
        this.p2   = cardType;
        this.data = data;
        this.le   = 0;
    }
}
