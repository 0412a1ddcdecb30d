package com.bluetooth.codec;

// asks for the reader's serial number: the answer is a 2-byte length, then the serial
public class SerialNumberCommand extends ApduCommand {

    public SerialNumberCommand() {
        super();

        this.cla = (byte) 0x80;
        this.ins = 0x10;
        this.p1  = 0x00;
        this.p2  = 0x00;
        this.le  = 0;
    }
}
