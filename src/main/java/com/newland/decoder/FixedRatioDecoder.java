/*
 * Decodes frames whose bits differ by the width of a full cycle of two half-pulses. decodeFixed
 * loops over the waveform. findParams takes a band from findPreamble, measures half-pulses in that
 * band until a narrower one appears, and computeParams turns their average width into a
 * SearchParams. Cycles are then classified into bits, but only for bands 1 and 3. Each frame goes
 * through parseBitFrame, and among frames that parse with status 0 the one with the most
 * near-nominal cycles is kept.
 */
package com.newland.decoder;

import com.newland.audio.protocol.frame.result.DecodeResult;

/**
 * 固定比例解码器
 */
final class FixedRatioDecoder extends DecoderBase {

	/**
	 * 构造时钟参数
	 * 
	 * @param startPos
	 *            起始位置
	 * @param total
	 *            总时钟数
	 * @param longPulseCount
	 *            长脉冲数
	 * @param modeIndex
	 *            时钟比率编号
	 * @return 速率参数
	 */
	private static SearchParams computeParams(int startPos, int total, int longPulseCount, int modeIndex) {
		// unit is rounded to an integer, and total / longPulseCount is integer division before
		// rounding. Example: total 250 over 20 gives unit 25, half 12, minLong ceil(18.75)=19,
		// maxLong ceil(32.5)=33, minShort floor(8.75)=8 and maxShort floor(17.5)=17.
		SearchParams params = new SearchParams();
		params.mode = modeIndex;
		// 前导结束后第一个较短脉冲的起点
		params.start = startPos;
		// 每个z1或z0的时钟数
		params.unit = (int) Math.round(2.0 * total / longPulseCount);
		// 每个1或0的时钟数
		params.half = Math.round(total / longPulseCount);
		// 长脉冲时钟范围
		params.minLong = (int) Math.ceil((double) (total * 2) * 0.75 / longPulseCount);
		params.maxLong = (int) Math.ceil((double) (total * 2) * 1.3 / longPulseCount);
		// 短脉冲时钟范围
		params.minShort = (int) Math.floor((double) total * 0.7 / longPulseCount);
		params.maxShort = (int) Math.floor((double) total * 1.4 / longPulseCount);
		return params;
	}

	/**
	 * 查找波形速率参数
	 * 
	 * @param wave
	 *            波形数据
	 * @param startIndex
	 *            开始位置
	 * @param endIndex
	 *            结束位置
	 * @param modeIndex
	 *            比率ID ，如果 < 0；那么将搜索前导，并设置比率
	 * @param halfCount
	 *            未使用
	 * @return 速率参数
	 */
	private static SearchParams findParams(short[] wave, int startIndex, int endIndex, int modeIndex, int halfCount) {
		// decodeFixed passes -1, so the band always comes from findPreamble. The width scan below
		// still starts at the caller's startIndex, not at the preamble start.
		if (modeIndex < 0) {
			PreambleResult pr = findPreamble(wave, startIndex, endIndex);
			if (pr.start < 0)
				return null;
			modeIndex = pr.rangeIndex;
		}
		while (startIndex < endIndex) {
			if (wave[startIndex] > highThreshold || wave[startIndex] < lowThreshold) {
				short lastSample = wave[startIndex];
				int pulseCount = 0;
				int totalClocks = 0;
				int lastHighSample = 0;
				int lastLowSample = 0;
				int longPulseCount = 0;
				while (startIndex < endIndex) {
					if (lastSample == 0) {
						if (wave[startIndex] != 0) {
							lastSample = wave[startIndex];
							++pulseCount;
						}
					} else if (lastSample > 0) // 1
					{
						// Edges here are plain zero crossings. Accepted half-pulses must fit the
						// band, pass the threshold, and exceed half the previous same-polarity
						// peak.
						if (wave[startIndex] <= 0) // 1=>0
						{
							if (pulseCount < bitRanges[modeIndex][0] || pulseCount > bitRanges[modeIndex][1] || lastSample <= highThreshold
									|| lastSample <= lastHighSample) {
								// After at least 20 accepted half-pulses, the first rejected one
								// that is narrower than the band ends the preamble, and start is
								// set to its first sample. A wider or weak pulse, or more than 240
								// accepted ones, abandons the run, and the outer loop retries one
								// sample later.
								if (pulseCount < bitRanges[modeIndex][0] && longPulseCount >= 20 && lastSample > highThreshold) {
									return computeParams(startIndex - pulseCount, totalClocks, longPulseCount, modeIndex);
								}
								break;
							}
							++longPulseCount;
							totalClocks += pulseCount;
							lastHighSample = lastSample / 2; // to force diff
																// edge sample
																// amp >='amp/2'
							if (longPulseCount > 240)
								break;
							lastSample = wave[startIndex];
							pulseCount = 1;
						} else {
							if (lastSample < wave[startIndex])
								lastSample = wave[startIndex];
							++pulseCount;
						}
					} else // lastSignal < 0, 0 => 1
					{
						if (wave[startIndex] >= 0) // low->hi
						{
							if (pulseCount < bitRanges[modeIndex][0] || pulseCount > bitRanges[modeIndex][1] || lastSample >= lowThreshold
									|| lastSample >= lastLowSample) {
								if (pulseCount < bitRanges[modeIndex][0] && longPulseCount >= 20 && lastSample < lowThreshold) {
									return computeParams(startIndex - pulseCount, totalClocks, longPulseCount, modeIndex);
								}
								break;
							}
							++longPulseCount;
							totalClocks += pulseCount;
							lastLowSample = lastSample / 2;
							if (longPulseCount > 240)
								break;
							lastSample = wave[startIndex];
							pulseCount = 1;
						} else {
							if (lastSample > wave[startIndex])
								lastSample = wave[startIndex];
							++pulseCount;
						}
					}
					++startIndex;
				}
			}
			++startIndex;
		}
		return null;
	}
	
	/**
	 * 固定比率解码
	 * @param wave 波形数据
	 * @param startIndex 起始位置
	 * @param endIndex 结束位置
	 * @param modeIndex 比率ID
	 * @return 解码结果
	 */
	public static DecodeResult decodeFixed(short[] wave, int startIndex, int endIndex, int modeIndex) {
		// Result
		DecodeResult r = new DecodeResult(-1);
		DecodeResult r2;
		int errors = -1;
		int mode_ = -1;
		while (startIndex < endIndex) {
			// Each search resumes where the previous frame's decoding stopped, and r is returned
			// once no preamble remains.
			SearchParams p = findParams(wave, startIndex, endIndex, -1, 0);
			if (p == null)
				return r;

			startIndex = p.start;
			short unifiedSample = wave[startIndex];
			byte[] bits = new byte[3200];
			int bitCount = 0;
			// 宽度与标准值相差不超过1的脉冲数，越多越可信
			int errCnt = 0;
			r2 = new DecodeResult(-1);
			int pulseCount = 0;
			short lastSignal = unifiedSample;
			int edgeCount = 0;
			for (; startIndex < endIndex; ++startIndex) {
				if (lastSignal == 0) {
					if (wave[startIndex] == 0) {
						continue;
					}
					lastSignal = wave[startIndex];
				} else if (lastSignal > 0) {
					if (wave[startIndex] <= 0) {
						// A half-pulse whose peak never passed the threshold ends the frame.
						if (lastSignal <= highThreshold)
							break;
						else // 1 => 0
						{
							// Only every second edge closes a cycle and is classified; pulseCount
							// then restarts at 1, so each width spans both half-pulses.
							edgeCount++;
							// 每两个边沿按脉冲宽度判定一位
							if (edgeCount % 2 == 0) {
								// For band 1, a cycle within unit±3 is a 0 and within (unit-6)±2
								// is a 1. With unit 25, that means 22..28 gives 0 and 17..21 gives
								// 1, and widths of 24..26 or 18..20 raise errCnt. Any other width
								// ends the frame.
								if (p.mode == 1) {
									if (pulseCount >= p.unit - 3 && pulseCount <= p.unit + 3)
									{
										bits[bitCount++] = 0;
										if (pulseCount >= p.unit - 1f && pulseCount <= p.unit + 1f)
											++errCnt;
									}
									else if (pulseCount >= p.unit - 6f - 2f && pulseCount <= p.unit - 6f + 2f) {
										bits[bitCount++] = 1;
										if (pulseCount >= p.unit - 6f - 1f && pulseCount <= p.unit - 6f + 1f) {
											++errCnt;
										}
									} else
										break;
									if (bitCount >= 3200) {
										break;
									}
									pulseCount = 1;
								}
								else if (p.mode == 3) {
									// For band 3, a cycle within unit±7 is a 0 and within
									// (unit-14)±6 is a 1, so unit 40 gives 33..47 and 20..32.
									// Bands 0 and 2 classify nothing, leaving bitCount at 0.
									if (pulseCount >= p.unit - 7f && pulseCount <= p.unit + 7f)
									{
										bits[bitCount++] = 0;
										if (pulseCount >= p.unit - 1f && pulseCount <= p.unit + 1f)
											++errCnt;
									}
									else if (pulseCount >= p.unit - 14f - 6f && pulseCount <= p.unit - 14f + 6f) {
										bits[bitCount++] = 1;
										if (pulseCount >= p.unit - 14f - 1f && pulseCount <= p.unit - 14f + 1f) {
											++errCnt;
										}
									} else
										break;
									if (bitCount >= 3200) {
										break;
									}
									pulseCount = 1;
								}
							}
							lastSignal = wave[startIndex];
							continue;
						}
					} else {
						if (lastSignal < wave[startIndex])
							lastSignal = wave[startIndex];
					}
				} else if (lastSignal < 0) {
					if (wave[startIndex] >= 0) {
						if (lastSignal >= lowThreshold)
							break;
						else // 0 => 1
						{
							edgeCount++;
							if (edgeCount % 2 == 0) {
								if (p.mode == 1) {
									if (pulseCount >= p.unit - 3 && pulseCount <= p.unit + 3)
									{
										bits[bitCount++] = 0;
										if (pulseCount >= p.unit - 1f && pulseCount <= p.unit + 1f)
											++errCnt;
									}
									else if (pulseCount >= p.unit - 6f - 2f && pulseCount <= (p.unit - 6f + 2f)) {
										bits[bitCount++] = 1;
										if (pulseCount >= p.unit - 6f - 1f && pulseCount <= p.unit - 6f + 1f) {
											++errCnt;
										}
									} else
										break;
									if (bitCount >= 3200) {
										break;
									}
									pulseCount = 1;
								} else if (p.mode == 3) {
									if (pulseCount >= p.unit - 7f && pulseCount <= p.unit + 7f)
									{
										bits[bitCount++] = 0;
										if (pulseCount >= p.unit - 1f && pulseCount <= p.unit + 1f)
											++errCnt;
									}
									else if (pulseCount >= p.unit - 14f - 6f && pulseCount <= (p.unit - 14f + 6f)) {
										bits[bitCount++] = 1;
										if (pulseCount >= p.unit - 14f - 1f && pulseCount <= p.unit - 14f + 1f) {
											++errCnt;
										}
									} else
										break;
									if (bitCount >= 3200) {
										break;
									}
									pulseCount = 1;
								}
							}
						}
						lastSignal = wave[startIndex];
						continue;
					} else {
						if (lastSignal > wave[startIndex])
							lastSignal = wave[startIndex];
					}
				}
				++pulseCount;
			}

			// errors stays -1 until some frame parses with status 0, so earlier frames parse into
			// r itself. After that, each frame goes into a fresh r2, which replaces r only if it
			// parses cleanly and has more near-nominal cycles, or the same number with a lower
			// band.
			if (errors < 0) {
				parseBitFrame(r, bits, bitCount, p.mode);
				if (r.getStatus() == 0) {
					errors = errCnt;
					mode_ = p.mode;
				}
			} else {
				parseBitFrame(r2, bits, bitCount, p.mode);
				if (r2.getStatus() == 0 && (errCnt > errors || (errCnt == errors && p.mode < mode_))) {
					r = r2;
					mode_ = p.mode;
					errors = errCnt;
				}
			}
		}

		return r;
	}
}
