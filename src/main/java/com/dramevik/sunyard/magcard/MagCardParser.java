/*
 * Turns a raw card-reader record into a readable report with one "label:value|" entry per line.
 * parseTrack walks the record with a running position and reads the fields in order: a service
 * code, a track-2 field, length-prefixed name and card-number fields, and a four-byte expiry. The
 * track-2 field is either plain text or an encrypted block, chosen by the shared static
 * ReaderStatus.readMode, so that value must be set before parsing. When a field would run past the
 * array, parsing stops and a "data out of range" entry is appended, so callers get partial output
 * instead of an exception. toHex is a separate uppercase hex formatter.
 */
package com.dramevik.sunyard.magcard;

import com.lorrerex.util.format.ByteFormatter;

public class MagCardParser {

    /**
     * Indexed by a nibble value 0..15 to give its uppercase hex digit.
     */
    protected final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String parseTrack(byte trackData[]) {
        String parseResult = "";
        // Only records whose first byte is 0 are parsed; an empty array or any other leading byte
        // yields an empty string, and a null array throws NullPointerException.
        if(trackData.length > 0 && trackData[0] == 0){
            parseResult += "is magcard"+"|\n";
            // The marker byte, three service-code bytes and the length byte at index 4 must all be
            // present before any field is read.
            if(trackData.length < 5)
            {
                parseResult += "data out of range|\n";
                return parseResult;
            }

            byte trackService[] = new byte[3];
            System.arraycopy(trackData, 1, trackService, 0, 3);
            parseResult += "service code :" + new String(trackService)+"| \n";
            int pos = 5;
            // Masking with 0xff reads the length byte as 0..255 rather than as a signed value.
            int trackLength = trackData[4] & 0xff;
            // When bit 0x40 of readMode is set, the length byte is halved, e.g. 40 becomes 20.
            if((ReaderStatus.readMode&0x40) == 0x40) //card reader flag
                trackLength = trackLength/2;
            if( trackLength < 0){
                trackLength = 256+trackLength;
            }
            // The mask ~0x7f keeps bit 7 and every bit above it, so this holds only when readMode
            // is in -128..-1, a signed byte with its top bit set.
            if((ReaderStatus.readMode & ~0x7f) == -128) {
                // Rounds the length up to whole 8-byte blocks: 13 becomes 20, 20/8 gives 2 blocks,
                // so 16 bytes are taken.
                trackLength = trackLength+7;
                int num = trackLength/8;
                int len = num*8;
                trackLength = len;
                if(5 + len > trackData.length)
                {
                    parseResult += "data out of range|\n";
                    return parseResult;
                }
                byte encTrackData[] = new byte[len];
                System.arraycopy(trackData, 5, encTrackData, 0, len);
                parseResult += "encrypted track data:" +  ByteFormatter.format(encTrackData) + "|\n";
                pos += len;
            }else if(trackLength != 0){
                // pos moves to the field's end first so the bounds check covers the whole field;
                // the copy still starts at index 5.
                pos += trackLength;
                if(pos > trackData.length)
                {
                    parseResult = parseResult + "data out of range|\n";
                    return parseResult;
                }
                byte track2[] = new byte[trackLength];
                System.arraycopy(trackData, 5, track2, 0, trackLength);
                parseResult += "track2:" + new String(track2)  +  "|\n";
            }
            if(pos >= trackData.length)
            {
                parseResult += "data out of range|\n";
                return parseResult;
            }
            // Reads the one-byte length prefix and steps past it; a negative byte is mapped back
            // into 128..255 below.
            int namelength = trackData[pos++];
            if( namelength < 0){
                namelength = 256+namelength;
            }
            if(namelength != 0){
                // As with track 2, pos moves to the field's end and the copy starts namelength
                // bytes back from there.
                pos += namelength;
                if(pos > trackData.length)
                {
                    parseResult += "data out of range|\n";
                    return parseResult;
                }
                byte name[] = new byte[namelength];
                System.arraycopy(trackData, pos-namelength, name, 0, namelength);
                parseResult += "owner's name:" + new String(name)+"|\n";
            }
            if(pos >= trackData.length)
            {
                parseResult += "data out of range|\n";
                return parseResult;
            }
            int idlength = trackData[pos++];
            if( idlength < 0){
                idlength = 256+idlength;
            }
            if(idlength != 0){
                pos += idlength;
                if(pos > trackData.length)
                {
                    parseResult += "data out of range|\n";
                    return parseResult;
                }
                byte id[] = new byte[idlength];
                System.arraycopy(trackData, pos-idlength, id, 0, idlength);
                parseResult += "card number:" + new String(id) +"|\n";
            }
            // The expiry is a fixed four bytes right after the card number.
            if(pos + 4 > trackData.length)
            {
                parseResult += "data out of range|\n";
                return parseResult;
            }
            byte expiryData[] = new byte[4];
            System.arraycopy(trackData, pos, expiryData, 0, 4);
            parseResult += "expiry date:" + new String(expiryData) + "|\n";
            // Only the label is appended; no PIN block bytes are read.
            parseResult += "Pin Block:";
        }
        return parseResult;
    }

    /**
     * Encodes each byte as two uppercase hex characters, high nibble first, e.g. 0x3A gives "3A";
     * an empty array gives an empty string.
     */
    public static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length*2];
        for (int j= 0 ; j<bytes.length; j++)
        {
            // Masking stops sign extension, so the shift yields 0..15.
            int byteAsInt = bytes[j]&0xff;
            int index = j*2;
            chars[index] = HEX_DIGITS[byteAsInt >>> 4];
            chars[index +1] = HEX_DIGITS[byteAsInt & 0xf];
        }

        return new String(chars);
    }

}
