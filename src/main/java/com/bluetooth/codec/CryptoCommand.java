/*
 * Builds the 0x80 0x15 command. For P2 0xF0 or 0x00 the data is sent unchanged; for any other P2
 * it is prefixed with a cipher-mode byte (0x00 for ECB, otherwise 0x01) and a length byte.
 */
package com.bluetooth.codec;

import com.lorrerex.link.settings.CryptoUtil;
import com.a.reader.logging.HexUtil;

public class CryptoCommand extends ApduCommand {

	public CryptoCommand(byte p2, HexUtil.CipherMode cipherMode, byte[] data) {
		super();
		
		this.cla = (byte) 0x80;
		this.ins = 0x15;
		this.p1  = 0x00;
		this.p2  = p2;
		this.le  = 0;
	
		if (p2 == (byte) 0xF0 || p2 == (byte) 0x00) {
			this.data = data;

		} else {
			byte[] header = new byte[2];
			header[0] = (cipherMode == HexUtil.CipherMode.ECB) ? (byte) 0x00 : (byte) 0x01;

			// Example: with 28 data bytes, P2 0x02 gives toLengthByte(16) and other P2 values give
			// toLengthByte(20).
			if (p2 >= (byte) 0x01 && p2 <= (byte) 0x04) {
				header[1] = CryptoUtil.toLengthByte(data.length - 8 - 4);

			} else {
				header[1] = CryptoUtil.toLengthByte(data.length - 8);
			}



			this.data = CryptoUtil.withHeader(header, data);
		}
	}
}
