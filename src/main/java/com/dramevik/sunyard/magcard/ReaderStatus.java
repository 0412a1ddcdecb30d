package com.dramevik.sunyard.magcard;

// the read mode of the last read card command; MagCardParser reads the track by its bits
public class ReaderStatus {

    public static byte readMode;
}
