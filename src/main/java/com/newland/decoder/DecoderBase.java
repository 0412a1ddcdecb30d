/*
 * Holds the noise thresholds, width bands and frame parsing shared by both decoders. findPreamble
 * and scanQuietZone walk the waveform as alternating half-pulses between zero crossings and accept
 * only peaks beyond highThreshold or lowThreshold. decodeByMode chooses the adaptive or
 * fixed-ratio decoder, and both decoders pass their bit buffers to parseBitFrame. parseBitFrame
 * rebuilds the bytes, checks parity, header, length, tail and checksum, and fills a DecodeResult.
 */
package com.newland.decoder;

import android.os.Build;
import com.newland.audio.protocol.frame.result.DecodeResult;
import com.newland.audio.util.CryptoUtil;

public class DecoderBase {

    // 噪声过滤阈值
 	protected static short highThreshold = 2000;
 	protected static short lowThreshold = -2000;
 	
 	// 脉冲宽度分档（采样点数）
 	protected final static int[][] bitRanges = new int[][] { { 3, 8 }, { 9, 13 }, { 14, 21 }, { 22, 28 } };

 	static {
		// On a device whose model name has this prefix, both thresholds become ±10000, so weaker
		// pulses there count as noise.
		String model = Build.MODEL;
		if (model != null && model.startsWith("GT-S5830")) {
			highThreshold = 10*1000;
			lowThreshold = -10*1000;
		}
	}
 	
 	/**
 	 * 前导码检测
 	 * 连续超过20个宽度相近、同一分档的脉冲即视为前导码
 	 * @param wavebuf 缓冲区
 	 * @param startIndex 开始位置
 	 * @param endIndex 结束位置
 	 * @return 前导码信息
 	 */
 	public static PreambleResult findPreamble(short[] wavebuf, int startIndex, int endIndex) {
        PreambleResult result = new PreambleResult();
 		result.start = -1;
 		result.rangeIndex = -1;
 		short lastSignal = wavebuf[0];
 		while (startIndex < endIndex) {
 			if (wavebuf[startIndex] > highThreshold || wavebuf[startIndex] < lowThreshold) {
				lastSignal = wavebuf[startIndex];
				int scanStart = startIndex;
 				int lastRangeIndex = -1;
 				int modeIndex = -1;
 				int preambles = 0;
 				int pulseCount = 0;
 				int lastLowSampleAmp = 0;
 				int lastHighSampleAmp = 0;
 				int lastPulseWidth = 0;
				while (startIndex < endIndex) {
					if (lastSignal == 0) {
						if (wavebuf[startIndex] != 0) {
							lastSignal = wavebuf[startIndex];
							++pulseCount;
						}
					} else if (lastSignal > 0) // 1
					{
						if (wavebuf[startIndex] <= 0) // 1=>0 边界
						{
							// A half-pulse 3..28 samples wide, with a peak beyond the threshold
							// and above half the previous high peak, counts as an edge. Anything
							// else breaks out, and the outer loop retries from the next sample.
							if (pulseCount < 3 || pulseCount > 28 || lastSignal <= highThreshold
									|| lastSignal <= lastHighSampleAmp) {
								break; // no BaseBand Code Edge; check next
										// sample
							}
							// Widths fall into bands by the upper bounds 8, 13 and 21 of
							// bitRanges; for example, 10 samples is band 1 and 25 is band 3.
							if (pulseCount <= 8)
								modeIndex = 0;
							else if (pulseCount <= 13)
								modeIndex = 1;
							else if (pulseCount <= 21)
								modeIndex = 2;
							else
								modeIndex = 3;

							// The run restarts at 1 when the band changes or the width differs
							// from the previous one by more than 2. Widths 10, 11, 13 keep
							// counting, while 10 then 13 restarts.
							if (lastRangeIndex < 0 || modeIndex != lastRangeIndex
									|| Math.abs(lastPulseWidth - pulseCount) > 2) {
								preambles = 1;
							} else {
								++preambles;
							}
							lastRangeIndex = modeIndex;
							lastPulseWidth = pulseCount;
							lastHighSampleAmp = lastSignal / 2; // to force
																// diff edge
																// sample
																// amp >=
																// 'amp/2'
							lastSignal = wavebuf[startIndex];
							pulseCount = 1;
						} else {
							if (wavebuf[startIndex] > lastSignal)
								lastSignal = wavebuf[startIndex];
							++pulseCount;
						}
					} else // lastSignal < 0, 0 => 1
					{
						if (wavebuf[startIndex] >= 0) // low->hi 边界
						{
							if (pulseCount < 3 || pulseCount > 28 || lastSignal >= lowThreshold
									|| lastSignal >= lastLowSampleAmp)
								break; // no BaseBand Code Edge; check next
										// sample
							if (pulseCount <= 8)
								modeIndex = 0;
							else if (pulseCount <= 13)
								modeIndex = 1;
							else if (pulseCount <= 21)
								modeIndex = 2;
							else
								modeIndex = 3;
							if (lastRangeIndex < 0 || modeIndex != lastRangeIndex
									|| Math.abs(lastPulseWidth - pulseCount) > 2) {
								preambles = 1;
							} else {
								++preambles;
							}
							lastRangeIndex = modeIndex;
							lastPulseWidth = pulseCount;
							lastLowSampleAmp = lastSignal / 2; // to force
																// diff edge
																// sample amp
																// >=
																// 'amp/2'
							lastSignal = wavebuf[startIndex];
							pulseCount = 1;
						} else {
							if (wavebuf[startIndex] < lastSignal)
								lastSignal = wavebuf[startIndex];
							++pulseCount;
						}
					}
					// check preamble
					if (preambles > 20) // ok. exit preamble search
					{
						result.start = scanStart;
						result.rangeIndex = modeIndex;
						return result;
					}
					++startIndex; // continue next sample
 				}
 			}
 			++startIndex;
 		}
 		return result;
 	}

 	/**
 	 * 解码
 	 * @param mode 模式ID
 	 * @param wave 波形数据
 	 * @param len 波形长度
 	 * @return 解码结果
 	 */
 	public static DecodeResult decodeByMode(int mode, short[] wave, int len) {
 		// Modes 0 and 2 use the adaptive decoder. Mode 1 calls decodeFixed with 1 as its last
 		// argument, and any other value passes 3.
 		if (mode == 0 || mode == 2)
 			return AdaptiveDecoder.decodeAdaptive(wave, len);
 		else if (mode == 1)
 			return FixedRatioDecoder.decodeFixed(wave, 0, len, 1);
 		else
            return FixedRatioDecoder.decodeFixed(wave, 0, len, 3);
 	}
 	
 	/**
 	 * 解码
 	 */
 	public static void parseBitFrame(DecodeResult r, byte[] bits, int bitLen, int mode) {
 		// Each byte takes nine bits, so 95 bits give (95-5)/9 = 10 bytes. Streams of 32 bits or
 		// fewer get status -4.
 		int msgLength = (bitLen - 5) / 9;

        // 每个字节占9位：8位数据加1位校验
        byte[] bytes = new byte[msgLength];

 		if (bitLen <= 32) {
 			// too small
 			r.setStatus(-4);
 			return;
 		}

 		int bitmask = 0x80;
 		int bi = 0;
 		int bloc = bitmask;
 		int errCnt = 0;
 		int reverse = 0;
 		int n = 0;
 		int msgByteLength = 0;
 		// Data bits fill each byte from the most significant bit while n counts its ones, and the
 		// ninth bit is parity, checked when bloc reaches 0. Expected parity is n mod 2.
 		for (int bitIndex = 0; bitIndex < bitLen && bi < msgLength; ++bitIndex) {
 			// 判断是否读取完一个字节
 			if (bloc == 0) {
 				// 判断开始字节信息
 				if (bi == 0 && bytes[0] == (byte) 0x5A) {
 					// 校验位不符时整体反相
 					if (bits[bitIndex] != n % 2) {
 						// 0x5A is 0xA5 with every bit inverted, so a first byte of 0x5A with a
 						// mismatched parity bit marks the whole stream as inverted.
 						reverse = 1;
 					}
 				}
 				// 期望的校验位
 				byte expectedParity = (byte) (n % 2);
 				// Once inversion is set, every byte, including the first, is flipped and its
 				// expected parity inverted.
 				if (reverse == 1) { // reverse data
 					expectedParity = (byte) (expectedParity ^ 1);
 					bytes[bi] = (byte) (bytes[bi] ^ (byte) 0xFF); // 取反
 				}
 				if (bits[bitIndex] != expectedParity) {
 					++errCnt;
 				}
 
 				// 判断需要读取数据的字节个数
 				if (bi == 2 && errCnt == 0) {
 					// 通过字节计算消息长度
 					msgByteLength = ((DeviceConfig.deviceModel == DeviceModel.ME11 ? bytes[1] & 0x0F : bytes[1] & 0xFF) << 8) | (bytes[2] & 0xFF);
 				}
 				++bi;
 				bloc = bitmask;
 				n = 0;
 			} // 未读取完一个字节
 			else {
 				// 读取数据信息
 				if (bits[bitIndex] == 1) {
 					bytes[bi] |= bloc;
 					++n;
 				}
 				bloc >>= 1;
 			}
 		} // read all bits from bit buffer
 		// The frame layout is 0xA5, a two-byte big-endian length L (only the low nibble of byte 1
 		// for ME11), L payload bytes, a checksum at L+3 and 0x5A at L+4. L stays 0 unless bytes
 		// 0..2 passed parity.
 		if (bytes.length < 3) {
 			r.setStatus(-4);
 			return;
 		}

 		// test format
 		if (bytes[0] != (byte) 0xA5) {
 			// 帧头错误
 			r.setStatus(-4);
 			return;
 		} else if (bytes.length - 5 < msgByteLength) {
 			// 长度不足
 			r.setStatus(-5);
 			return;
 		} else if (bytes[msgByteLength + 4] != 0x5A) {
 			// 帧尾错误
 			r.setStatus(-5);
 			return;
 		} else if (errCnt > 0) {
 			// 校验位错误
 			r.setStatus(-3);
 			return;
 		}
         else
         {
             // CryptoUtil.checksum, taken from offset 1 with L+3 as its last argument, must equal
             // byte L+3, or the status is -3.
             if (CryptoUtil.checksum(bytes, 1, msgByteLength + 3) != bytes[msgByteLength + 3])
             {
                 r.setStatus(-3);
                 return;
             }
         }

 		// mode is recorded only when getCount is 0 before setData stores the bytes.
 		if (r.getCount() == 0) {
 			r.mode = mode;
 		}
 		r.setData(bytes);
 	}
 	
 	/**
 	 * 检查波形末尾最多500个采样点内是否仍有连续有效脉冲
 	 * @return 有则返回 -1，否则返回 end_pos
 	 */
 	public static int scanQuietZone(short[] wave, int s, int end_pos) {
 		// Walks backwards from end_pos-1 over at most 500 samples, never below s. A half-pulse
 		// 3..48 samples wide with a peak beyond the threshold extends errCnt, and any other resets
 		// it to 0. Four consecutive such pulses mean the signal is still active, so -1 is
 		// returned.
 		short lastSignal = wave[end_pos - 1];
 		int pulseCount = 0;
 		int errCnt = 0;
 		for (int i = end_pos - 1, max_look_back = 500; i >= s && max_look_back > 0; --i, --max_look_back) {
 			if (lastSignal == 0) {
 				if (wave[i] == 0)
 					continue;
 				else {
 					lastSignal = wave[i];
 					++pulseCount;
 				}
 			} else if (lastSignal > 0) // 1
 			{
 				if (wave[i] <= 0) // 1=>0
 				{
 					if (pulseCount < 3 || pulseCount > 48 || lastSignal <= highThreshold)
 						errCnt = 0;
 					else
 						++errCnt;
 					lastSignal = wave[i];
 					pulseCount = 1;
 				} else {
 					if (wave[i] > lastSignal)
 						lastSignal = wave[i];
 					++pulseCount;
 				}
 			} else // lastSignal < 0, 0 => 1
 			{
 				if (wave[i] >= 0) // low->hi 边界
 				{
 					if (pulseCount < 3 || pulseCount > 48 || lastSignal >= lowThreshold)
 						errCnt = 0;
 					else
 						++errCnt;
 					lastSignal = wave[i];
 					pulseCount = 1;
 				} else {
 					if (wave[i] < lastSignal)
 						lastSignal = wave[i];
 					++pulseCount;
 				}
 			}
 			// check quiet zone
 			if (errCnt > 3) {
 				return -1;
 			}
 		}
 		return end_pos;
 	}
}
