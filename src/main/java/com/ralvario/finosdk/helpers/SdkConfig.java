package com.ralvario.finosdk.helpers;

public class SdkConfig {
    // 1: frames built with buildFrame, else buildFrameAlt; -1 until a device is connected
    public static int frameType = -1;
}
