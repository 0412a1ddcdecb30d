package garteto;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class MessageSend
{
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

  private void appendEncoded(byte[] data, int paramInt)
  {
    addPayload(ByteUtils.encodeLvBytes(data, paramInt));
  }

  public final void appendByte(byte paramByte)
  {
    addPayload(new byte[] { paramByte });
  }

  public final void appendString(String paramString)
  {
    Charset localCharset = Charset.forName("GBK");
    byte[] arrayOfByte = paramString.getBytes(localCharset);
    addPayload(arrayOfByte);
  }

  public final void appendShort(short paramShort)
  {
    byte[] arrayOfByte = new byte[2];
    arrayOfByte[0] = ((byte)(255 & paramShort >> 8));
    arrayOfByte[1] = ((byte)(paramShort & 0xFF));
    addPayload(arrayOfByte);
  }

  public final void appendBytes(byte[] paramArrayOfByte)
  {
    appendEncoded(paramArrayOfByte, paramArrayOfByte != null ? paramArrayOfByte.length : 0);
  }

  public final void appendBcdString(String paramString)
  {
    byte[] arrayOfByte = ByteUtils.encodeLvString(paramString);
    addPayload(arrayOfByte);
  }

  public final void addPayload(byte[] paramArrayOfByte)
  {
    if (paramArrayOfByte != null)
      this.payloads.add(paramArrayOfByte);
  }

  public final void appendPadded(byte[] paramArrayOfByte)
  {
    byte[] arrayOfByte = new byte[6];
    ByteUtils.copyBytes(arrayOfByte, paramArrayOfByte, 6);
    this.payloads.add(arrayOfByte);
  }

  public final int build(byte[] paramArrayOfByte)
  {
    byte[] payload = ByteArrays.concat(this.payloads);
    int j = payload.length;
    // header: 'M' 'F', BCD length, '/', address, sequence
    paramArrayOfByte[0] = 77;
    paramArrayOfByte[1] = 70;
    int n = j + 4;
    paramArrayOfByte[2] = FrameUtils.toBcd(n / 100 & 0xFF);
    paramArrayOfByte[3] = FrameUtils.toBcd(n % 100 & 0xFF);
    paramArrayOfByte[4] = 47;
    paramArrayOfByte[5] = (byte)(this.address / 256 & 0xFF);
    paramArrayOfByte[6] = (byte)(this.address % 256 & 0xFF);
    nextSequence();
    paramArrayOfByte[7] = (byte)sequence;
    int pos = 8;
    if (payload != null)
    {
      int i = 0;
      while (i < j)
      {
        paramArrayOfByte[pos] = payload[i];
        i++;
        pos++;
      }
    }

    int end = pos + 1;
    paramArrayOfByte[pos] = 2;
    // checksum over everything after the 'MF' marker
    byte[] checked = new byte[end - 2];
    int count = 0;
    int i1 = 2;

      while(i1 < end)
      {
        checked[count] = paramArrayOfByte[i1];
        i1++;
        count++;
      }

    paramArrayOfByte[end] = FrameUtils.checksum(checked, count);
    return end + 1;
  }
}
