package com.bluetooth.codec;

// fetches what the reader kept of the last card read: the PIN block entered on its keypad
public class CardInfoCommand extends ApduCommand {

    public CardInfoCommand(byte cardType) {
        super();

        this.cla = (byte) 0x80;
        this.ins = 0x22;
        this.p1  = 0x00;
        this.p2  = cardType;
        this.le  = 0;
    }
}
