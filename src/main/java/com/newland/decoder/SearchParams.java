/*
 * Package-private holder; every field starts at 0 until assigned.
 */
package com.newland.decoder;

/**
 * 波形速率参数：分档、数据起点、每位时钟数及长短脉冲的时钟范围
 */
class SearchParams {
    int mode;
    int start;
    float unit;
    int half;
    int minLong;
    int maxLong;
    int minShort;
    int maxShort;
}
