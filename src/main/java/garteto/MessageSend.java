/*
 * Builds one request frame. The append methods collect payload pieces in call order, and build
 * writes the 'M' 'F' header, the payload, a trailing 2 and a checksum into the caller's buffer.
 * The sequence counter is static, so every build from any instance advances it, and the receiver
 * matches replies against it.
 */
package garteto;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class MessageSend
{
  /**
   * Stays -1 until the first build seeds it with a random value from 0 to 127; after that it runs
   * 0–127 and wraps.
   */
  public static int sequence = -1;
  private final String TAG = "MessageSend";
  List<byte[]> payloads = new ArrayList();
  public int address;

  public MessageSend(int address)
  {
    this.address = address;
  }

  private static void nextSequence()
  {
    if (sequence == -1)
      sequence = new Random().nextInt() & 0x7F;
    int tempSequence = sequence ;
    if (tempSequence == 127)
      tempSequence = 0;
    else
      tempSequence++;

    sequence = tempSequence;
  }

  private void appendEncoded(byte[] data, int length)
  {
    addPayload(ByteUtils.encodeLvBytes(data, length));
  }

  public final void appendByte(byte value)
  {
    addPayload(new byte[] { value });
  }

  /**
   * Appends raw GBK bytes with no length prefix, unlike appendBytes.
   */
  public final void appendString(String text)
  {
    Charset gbk = Charset.forName("GBK");
    byte[] bytes = text.getBytes(gbk);
    addPayload(bytes);
  }

  /**
   * Big-endian: 0x1234 appends 0x12, 0x34.
   */
  public final void appendShort(short value)
  {
    byte[] bytes = new byte[2];
    bytes[0] = ((byte)(255 & value >> 8));
    bytes[1] = ((byte)(value & 0xFF));
    addPayload(bytes);
  }

  public final void appendBytes(byte[] data)
  {
    appendEncoded(data, data != null ? data.length : 0);
  }

  public final void appendBcdString(String text)
  {
    byte[] encoded = ByteUtils.encodeLvString(text);
    addPayload(encoded);
  }

  public final void addPayload(byte[] payload)
  {
    if (payload != null)
      this.payloads.add(payload);
  }

  /**
   * Always appends exactly six bytes copied from data.
   */
  public final void appendPadded(byte[] data)
  {
    byte[] padded = new byte[6];
    ByteUtils.copyBytes(padded, data, 6);
    this.payloads.add(padded);
  }

  public final int build(byte[] frame)
  {
    byte[] payload = ByteArrays.concat(this.payloads);
    int payloadLength = payload.length;
    // header: 'M' 'F', BCD length, '/', address, sequence
    frame[0] = 77;
    frame[1] = 70;
    // The BCD length counts the payload plus '/', the two address bytes and the sequence. It is
    // split into hundreds and remainder, so it must stay below 10000. Example: a 20-byte payload
    // gives 24, passed on as 0 and 24.
    int bcdLength = payloadLength + 4;
    frame[2] = FrameUtils.toBcd(bcdLength / 100 & 0xFF);
    frame[3] = FrameUtils.toBcd(bcdLength % 100 & 0xFF);
    frame[4] = 47;
    frame[5] = (byte)(this.address / 256 & 0xFF);
    frame[6] = (byte)(this.address % 256 & 0xFF);
    nextSequence();
    frame[7] = (byte)sequence;
    int pos = 8;
    if (payload != null)
    {
      int i = 0;
      while (i < payloadLength)
      {
        frame[pos] = payload[i];
        i++;
        pos++;
      }
    }

    // The trailing 2 sits at pos and the checksum at end. The returned total is payload length +
    // 10, so the 4096-byte buffer from sendAndReceive allows at most 4086 payload bytes.
    int end = pos + 1;
    frame[pos] = 2;
    // checksum over everything after the 'MF' marker
    byte[] checked = new byte[end - 2];
    int count = 0;
    int framePos = 2;

      while(framePos < end)
      {
        checked[count] = frame[framePos];
        framePos++;
        count++;
      }

    frame[end] = FrameUtils.checksum(checked, count);
    return end + 1;
  }
}
