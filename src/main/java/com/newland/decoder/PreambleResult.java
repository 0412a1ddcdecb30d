/*
 * Mutable result holder; a new instance holds 0 in both fields, not -1.
 */
package com.newland.decoder;

/**
 * 前导码检测结果：前导码的起点与脉冲宽度分档（未找到时均为 -1）
 */
public class PreambleResult {
    public int start;
    public int rangeIndex;
}
