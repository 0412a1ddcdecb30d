package com.bluetooth.codec;

// wakes the reader before each command; it answers 90 00
public class WakeCommand extends ApduCommand {

    public WakeCommand() {
        super();

        this.cla = (byte) 0x80;
        this.ins = 0x00;
        this.p1  = 0x00;
        this.p2  = 0x00;
        this.le  = 0;
    }
}
