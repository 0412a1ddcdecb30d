/*
 * Decodes a frame from a two-level audio waveform by measuring the half-pulse width of a preamble,
 * then reading the half-pulses that follow against ranges derived from that width. decodeAdaptive
 * runs decodeWithMode with zero-crossing edges first. If that fails, it runs it again with edges
 * offset by a quarter of the running peak. decodeWithMode calls findParams to locate at least 20
 * accepted half-pulses in one width band, turns the later half-pulses into bits for parseBitFrame,
 * and reuses one DecodeResult for up to three attempts.
 */
package com.newland.decoder;

import com.newland.audio.protocol.frame.result.DecodeResult;

/**
 * 自适应解码器
 */
final class AdaptiveDecoder extends DecoderBase {

	/**
	 * 偏移量计算
	 * 
	 * @param p
	 *            当前峰值
	 * @param mode
	 *            模式ID
	 * @return 边沿判定电平：模式1为 -p/4，否则为0
	 */
	private static int thresholdOffset(short p, int mode) {
		// In mode 1 a positive peak of 8000 gives -2000, so a high half-pulse ends only once a
		// sample falls to -2000 or below; a peak of -8000 gives 2000. Other modes switch at zero.
		switch (mode) {
		case 1:
			return -p / 4;
		default:
			return 0;
		}
	}

	/**
	 * 构造时钟参数
	 * 
	 * @param start
	 *            起始位置
	 * @param total
	 *            总时钟数
	 * @param longPulseCount
	 *            长脉冲数
	 * @param modeIndex
	 *            时钟比率编号
	 * @return 速率参数
	 */
	private static SearchParams computeParams(int start, int total, int longPulseCount, int modeIndex) {
		// total is the summed width of the accepted preamble half-pulses and longPulseCount is
		// their number. Example: total 240 over 20 gives unit 24.0, half 12, minLong
		// ceil(18.0)=18, maxLong ceil(31.2)=32, minShort floor(8.4)=8 and maxShort floor(16.8)=16.
		SearchParams params = new SearchParams();
		params.mode = modeIndex;
		// 前导结束后较长脉冲的中点
		params.start = start;
		// 每个z1或z0的时钟数
		params.unit = (float) ((2.0 * total) / longPulseCount);
		// 每个1或0的时钟数
		params.half = (int) Math.round((1.0 * total) / longPulseCount);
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
	 * @param wave 波形数据
	 * @param startIndex 开始位置
	 * @param endIndex 结束位置
	 * @param s 边沿判定模式
	 * @param modeIndex 比率ID
	 * @return 速率参数
	 */
	private static SearchParams findParams(short[] wave, int startIndex, int endIndex, int s, int modeIndex) {
		// A run starts at a sample beyond a noise threshold. Each half-pulse ends where a sample
		// crosses thresholdOffset of its running peak. It is accepted when its width lies in
		// bitRanges[modeIndex], its peak is beyond the threshold, and that peak exceeds half the
		// previous same-polarity peak.
		while (startIndex < endIndex) {
			if (wave[startIndex] > highThreshold || wave[startIndex] < lowThreshold) {
				short lastSignal = wave[startIndex];
				int pulseCount = 0;
				int totalClocks = 0;
				int lastHighSample = 0;
				int lastLowSample = 0;
				int longPulseCount = 0;
				while (startIndex < endIndex) {
					if (lastSignal == 0) {
						if (wave[startIndex] != 0) {
							lastSignal = wave[startIndex];
							++pulseCount;
						}
					} else if (lastSignal > 0) // 1
					{
						if (wave[startIndex] <= thresholdOffset(lastSignal, s)) // 1=>0
						{
							if (pulseCount < bitRanges[modeIndex][0] || pulseCount > bitRanges[modeIndex][1] || lastSignal <= highThreshold
									|| lastSignal <= lastHighSample) {
								// A rejected half-pulse that is wider than the band ends the
								// preamble if at least 20 were accepted and its peak is strong;
								// start is then that pulse's midpoint. Any other rejection, or
								// more than 240 accepted pulses, drops the run, and the outer loop
								// retries one sample later.
								if (pulseCount > bitRanges[modeIndex][1] && longPulseCount >= 20 && lastSignal > highThreshold) {
									return computeParams(startIndex - ((pulseCount) >> 1), totalClocks, longPulseCount, modeIndex);
								}
								break;
							}
							++longPulseCount;
							totalClocks += pulseCount;
							lastHighSample = lastSignal / 2; // to force diff
																// edge sample
																// amp >='amp/2'
							if (longPulseCount > 240)
								break;
							lastSignal = wave[startIndex];
							pulseCount = 1;
						} else {
							if (lastSignal < wave[startIndex])
								lastSignal = wave[startIndex];
							++pulseCount;
						}
					} else // lastSignal < 0, 0 => 1
					{
						if (wave[startIndex] >= thresholdOffset(lastSignal, s)) // low->hi
						{
							if (pulseCount < bitRanges[modeIndex][0] || pulseCount > bitRanges[modeIndex][1] || lastSignal >= lowThreshold
									|| lastSignal >= lastLowSample) {
								if (pulseCount > bitRanges[modeIndex][1] && longPulseCount >= 20 && lastSignal < lowThreshold) {
									return computeParams(startIndex - ((pulseCount) >> 1), totalClocks, longPulseCount, modeIndex);
								}
								break;
							}
							++longPulseCount;
							totalClocks += pulseCount;
							lastLowSample = lastSignal / 2;
							if (longPulseCount > 240)
								break;
							lastSignal = wave[startIndex];
							pulseCount = 1;
						} else {
							if (lastSignal > wave[startIndex])
								lastSignal = wave[startIndex];
							++pulseCount;
						}
					}
					++startIndex; // continue edge sample search
				}
			}
			++startIndex;
		}
		return null;
	}
	
	/**
	 * 自适应解码
	 * @param wave 波形数据
	 * @param endIndex 结束位置
	 * @return 解码结果
	 */
	public static DecodeResult decodeAdaptive(short[] wave, int endIndex) {
		 DecodeResult r1 = decodeWithMode(wave, endIndex, 0);
		 if (r1 == null || r1.status != 0) {
			 // The second attempt's result is returned even when it also fails.
			 return decodeWithMode(wave, endIndex, 1);
		 } else
			 return r1;
	}
	
	/**
	 * 按指定的边沿判定模式解码，最多尝试3段
	 * @param wave 波形数据
	 * @param endIndex 结束位置
	 * @param mode 边沿判定模式
	 * @return 解码结果
	 */
	private static DecodeResult decodeWithMode(short[] wave, int endIndex, int mode) {
		int startIndex = 0;
		SearchParams p;
		DecodeResult r1 = new DecodeResult(0);
		int prev_modeIndex = 0;
		int times = 0;
		// Band 0 is searched first. Band 2 is tried only while prev_modeIndex is still 0 and the
		// last parse left a non-zero status; once used, it stays in prev_modeIndex for later
		// searches.
		while ((p = findParams(wave, startIndex, endIndex, mode, prev_modeIndex)) != null
				|| (prev_modeIndex == 0 && r1.status != 0 && (p = findParams(wave, startIndex, endIndex, mode, 2)) != null)) {
			prev_modeIndex = p.mode;
			startIndex = p.start;
			float pulseClocks = p.unit;
			int pulseUnitHalfClocks = p.half;
			int min_short_clocks = p.minShort;
			int max_short_clocks = p.maxShort;
			int min_long_clocks = p.minLong;
			int max_long_clocks = p.maxLong;

			// hard limit 400 bytes
			byte[] bits = new byte[3200];
			short lastSignal = wave[startIndex];
			int pulseCount = 0;
			int bitCount = 0;
			// 1：下一个脉冲须为短脉冲；2：短或长脉冲均可
			int state = 1;
			// 第一个脉冲不检查幅度
			boolean firstPulse = true;
			while (startIndex < endIndex) {
				if (lastSignal == 0) {
					if (wave[startIndex] != 0) {
						lastSignal = wave[startIndex];
						++pulseCount;
					}
					++startIndex;
					continue;
				}
				byte bit;
				// A half-pulse outside [minShort, maxLong] ends the stream, as does one (other
				// than the first) whose peak is not beyond the threshold. A high half-pulse yields
				// bit 1 and a low one yields bit 0.
				if (lastSignal > 0) {
					if (wave[startIndex] > thresholdOffset(lastSignal, mode)) {
						if (wave[startIndex] > lastSignal)
							lastSignal = wave[startIndex];
						++pulseCount;
						++startIndex;
						continue;
					}
					// 1 => 0
					if (pulseCount < min_short_clocks || pulseCount > max_long_clocks || (lastSignal < highThreshold && !firstPulse))
						break;
					bit = 1;
				} else {
					if (wave[startIndex] < thresholdOffset(lastSignal, mode)) {
						if (wave[startIndex] < lastSignal)
							lastSignal = wave[startIndex];
						++pulseCount;
						++startIndex;
						continue;
					}
					// 0 => 1
					if (pulseCount < min_short_clocks || pulseCount > max_long_clocks || (lastSignal > lowThreshold && !firstPulse))
						break;
					bit = 0;
				}
				// State 1 accepts only a short half-pulse, up to maxShort+1, and emits its bit.
				// State 2 checks whether the width is nearer half or unit: a short one completes a
				// pair without a bit and returns to state 1, while a long one emits a bit and
				// stays. With half 12 and unit 24.0, width 14 is short and 22 is long.
				if (state == 1) {
					if (pulseCount < min_short_clocks || pulseCount > max_short_clocks + 1)
						break;
					bits[bitCount++] = bit;
					if (bitCount >= bits.length)
						break; // reach max bit count
					state = 2;
				} else if (state == 2) {
					boolean closerToHalf = Math.abs(pulseCount - pulseUnitHalfClocks) < Math.abs(pulseCount - pulseClocks);
					if (pulseCount < min_short_clocks || pulseCount > max_long_clocks + 2)
						break;
					if (closerToHalf) {
						state = 1;
					} else {
						bits[bitCount++] = bit;
						if (bitCount >= bits.length)
							break; // reach max bit count
					}
				}
				lastSignal = wave[startIndex];
				firstPulse = false;
				pulseCount = 1;
				++startIndex;
			} // end while

			parseBitFrame(r1, bits, bitCount, p.mode);

			++times;
			// Skipping 100 samples moves the next search past this frame's start. Decoding stops
			// after three attempts, at a non-positive index, or when fewer than 1000 samples
			// remain before endIndex.
			startIndex += 100;
			if (times >= 3 || startIndex <= 0 || startIndex >= endIndex - 1000)
				return r1;
		}
		
		return r1;
	}
}
