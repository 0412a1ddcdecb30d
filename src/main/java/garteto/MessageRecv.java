/*
 * Reads a received frame: the command code from bytes 5–6, a status from bytes 8–9, then payload
 * fields in order through readPos. A negative length carries a MessageComm error code instead of a
 * frame.
 */
package garteto;

public final class MessageRecv
{
  // payload starts after the 8-byte header and the 2-byte status
  public int readPos = 10;
  public byte[] data;
  public int length;

  public MessageRecv(byte[] data, int length)
  {
    this.data = data;
    this.length = length;
  }

  /**
   * Big-endian from bytes 5 and 6; 0 for frames of 7 bytes or fewer and for error lengths.
   * Example: 0x1D, 0xAB give 29 × 256 + 171 = 7595.
   */
  public final int getCommandCode()
  {
    int commandCode = 0;
    if (this.length > 7)
      commandCode = (this.data[5] & 0xFF) * 256 + (this.data[6] & 0xFF);
    return commandCode;
  }

  public final byte[] readBytes(int count)
  {
    byte[] bytes = new byte[count];
    ByteUtils.copyBytes(bytes, 0, this.data,this.readPos,count);
    this.readPos =  this.readPos + count;
    return bytes;
  }

  /**
   * Bytes 8–9 are two decimal characters indexing CommStatusCode by ordinal, so "00" selects the
   * first constant. Null data, non-digits or an index out of range give OTHERERR.
   */
  public final CommStatus.CommStatusCode getStatus()
  {
    if (this.length < 0)
      return MessageComm.toErrorType(this.length);
    try
    {
      int statusIndex = Integer.parseInt(new String(this.data, 8, 2));
      return CommStatus.CommStatusCode.values()[statusIndex];
    }
    catch (Exception e)
    {
      return CommStatus.CommStatusCode.OTHERERR;
    }
  }

  public final byte readByte()
  {
      byte[] arrayOfByte = this.data;
      int i = 1 +this.readPos;
      byte b = arrayOfByte[this.readPos];
      this.readPos = i;
      return b;

  }

  public final byte[] readBlock()
  {
    byte[] blockBytes = ByteUtils.parseLvBytes(this.data, this.readPos);
    // skip the 2-byte length prefix and the block
    this.readPos += 2;
    this.readPos += blockBytes.length;
    return blockBytes;
  }

  public final String readString()
  {
    byte[] blockBytes = readBlock();
    return ByteUtils.toGbkString(blockBytes, blockBytes.length);
  }
}
