/*
 * Two enum constants, ME11 and M10, name the reader models.
 */
package com.newland.decoder;

/**
 * 音频刷卡器型号
 */
public enum DeviceModel {
    ME11, M10
}
