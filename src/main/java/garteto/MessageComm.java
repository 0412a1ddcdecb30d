/*
 * Carries request/reply exchanges over one of four transports, chosen in init and held in the
 * static transport field. A background thread started by init reads the transport and reassembles
 * frames that start with 'M' 'F' and a BCD length. It either queues a reply whose sequence byte
 * follows MessageSend.sequence or handles any other frame inline. sendAndReceive builds a request
 * into a 4096-byte buffer; transmitFrame writes it in 512-byte blocks, then waitForReply polls the
 * queue until a matching reply, cancel, disconnect or timeout. Negative ErrorCode values travel as
 * the length into MessageRecv. destroy stops the thread and closes the transport.
 */
package garteto;

import android.content.Context;
import android.util.Log;

import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class MessageComm
{

  static Context context;
  private static boolean stopRequested;
  /**
   * State lives in received, the count of bytes of the current frame held in buffer, and
   * frameLength, which stays 0 until the length bytes arrive. A frame may arrive over many passes,
   * each read adding what the transport returned; while the transport is not connected the loop
   * only sleeps 10 ms.
   */
  private static Runnable receiveRunnable = new Runnable()
  {
    public final void run()
    {
      byte[] buffer = new byte[4096];
      Log.w(MessageComm.TAG, "recv runnable ");
      int received = 0;
      int frameLength = 0;
      while (!stopRequested)
      {
          if (transport.isConnected())
          {
            try
            {
              if (transport.available() > 0)
              {
                Log.w(MessageComm.TAG, "ReceiveData: available=" + transport.available());
                // Scans for the 'M' 'F' marker one byte at a time. && evaluates left to right, so
                // a byte other than 'M' is dropped alone, and an 'M' followed by anything else
                // drops both bytes.
                if ((received == 0) && (transport.read(buffer, 0, 1) == 1) && (buffer[0] == 77) && (transport.read(buffer, received + 1, 1) == 1) &&  (buffer[received + 1] == 70))
                {
                  frameLength = 0;
                  received += 2;
                }
                if ((received >= 2) && (received < 4))
                {
                  // Reads at most the bytes still missing from the 4-byte header.
                  received += transport.read(buffer, received, 4 - received);
                  if (received == 4)
                  {
                    // length is BCD-coded in bytes 2 and 3
                    String lengthHigh = String.format("%02X", Integer.valueOf(buffer[2] & 0xFF));
                    String lengthLow = String.format("%02X", Integer.valueOf(buffer[3] & 0xFF));
                    // Printing each byte as two hex digits and parsing them as decimal undoes the
                    // BCD. The 6 added bytes cover 'M', 'F', the two length bytes and the two
                    // trailing bytes MessageSend.build writes. Example: bytes 0x00 0x24 give 24 +
                    // 6 = 30. A non-decimal digit throws NumberFormatException, which the catch
                    // below handles.
                    frameLength = 100 * Integer.parseInt(lengthHigh) + Integer.parseInt(lengthLow) + 2 + 2 + 1 + 1;
                    // A frame longer than the 4096-byte buffer is abandoned, and its remaining
                    // bytes are then scanned for a new marker.
                    if (frameLength > buffer.length)
                    {
                      Log.w(MessageComm.TAG, "ReceiveData: frame length " + frameLength + " exceeds buffer, dropped");
                      received = 0;
                      frameLength = 0;
                    }
                  }
                }
                if (received >= 4)
                {
                  // Requests only the bytes still missing, so a read never runs past this frame
                  // into the next one.
                  received += transport.read(buffer, received, frameLength - received);
                  if (received == frameLength)
                  {
                    // A reply carries the sequence after the one MessageSend.build last stamped,
                    // with 127 followed by 0. Example: a request stamped 5 expects buffer[7] == 6.
                    boolean isSequence = MessageSend.sequence + 1 == buffer[7];
                    if ((MessageSend.sequence == 127) && (buffer[7] == 0))
                      isSequence = true;
                    if (isSequence)
                    {
                      // Queued as a copy of exactly received bytes, since buffer is reused for the
                      // next frame.
                      ReceivedMessage receivedMessage = new ReceivedMessage();
                      receivedMessage.data = new byte[received];
                      receivedMessage.length = received;
                      ByteUtils.copyBytes(receivedMessage.data, buffer,received);
                      Log.w(MessageComm.TAG, "queueMessage data:" + receivedMessage.length);
                      messageQueue.add(receivedMessage);
                    }
                    else
                    {
                      // Frames out of sequence are handled here instead of being queued. Command
                      // 7595 carries a length-prefixed GBK text that is logged under the tag
                      // Terminal; any other command is hex-logged before its branch reads from it.
                      MessageRecv  messageRecv = new MessageRecv(buffer,received);
                      int commandCode = messageRecv.getCommandCode();
                      if (commandCode != 7595)
                           ByteUtils.logHex(MessageComm.TAG, "handlerecv:", buffer, received);
                      if (commandCode == 7595)
                      {
                        byte[] textBytes = messageRecv.readBlock();
                        Charset gbk = Charset.forName("GBK");
                        String text = new String(textBytes, gbk);
                        Log.v("Terminal", text);
                      }
                      else if (commandCode == 32778)
                      {
                        messageRecv.readByte();
                      }
                      else if ((commandCode == 36885) && (PosController.posStateListener != null))
                      {
                        MessageRecv stateRecv = new MessageRecv(buffer, received);
                        stateRecv.readByte();
                        stateRecv.readByte();
                      }
                    }
                    // Resets for the next 'M' marker, whatever the frame's outcome.
                    received = 0;
                    frameLength = 0;
                  }
                }
              }
              else
              {
                Thread.sleep(10L);
              }
            }
            catch (Exception e)
            {
              // Any read or parse failure drops the partial frame and backs off 300 ms before
              // scanning again.
              Log.e(MessageComm.TAG, "socket read fail." + e.getMessage());
              received = 0;
              frameLength = 0;
              try
              {
                Thread.sleep(300L);
              }
              catch (InterruptedException ie)
              {
                ie.printStackTrace();
              }
            }
          }
          ByteUtils.sleep(10L);
      }
    }
  };
  private static Thread receiveThread = null;
  static String TAG = "MessageComm";
  /**
   * Filled by the receive thread and drained by waitForReply; ConcurrentLinkedQueue lets both
   * threads use it without locking.
   */
  private static ConcurrentLinkedQueue<ReceivedMessage> messageQueue = new ConcurrentLinkedQueue();
  public static Context appContext;
  /**
   * Set by cancel(); cleared at the start of every transmitFrame and connect.
   */
  public static boolean cancelRequested;
  static boolean initialized = false;
  /**
   * One instance per transport type is kept for the process; init switches transport between them,
   * and it starts as Bluetooth.
   */
  static CommTransport bluetoothTransport = new BluetoothTransport();
  static CommTransport audioTransport = new AudioTransport();
  static CommTransport bleTransport = new BleTransport();
  static CommTransport hidTransport = new HidTransport();
  static CommTransport transport = bluetoothTransport;


  static
  {
    stopRequested = false;
    context = null;
    appContext = null;
    cancelRequested = false;
  }

  /**
   * Polls every 10 ms until a queued message with the expected sequence arrives, then returns its
   * length with its bytes copied into buffer. Messages with another sequence are taken off the
   * queue and discarded, though their bytes are still copied into buffer first. When no match
   * arrives, cancel takes priority over disconnect, and disconnect over timeout.
   */
  private static int waitForReply(int timeoutMs, byte[] buffer)
  {
    long t = System.currentTimeMillis();
    while ((System.currentTimeMillis() - t < timeoutMs) && (!cancelRequested) && transport.isConnected())
    {
      if (!messageQueue.isEmpty())
      {
        ReceivedMessage receivedMessage = messageQueue.poll();
        boolean isSequence = (MessageSend.sequence + 1 == receivedMessage.data[7]);
        ByteUtils.copyBytes(buffer, receivedMessage.data, receivedMessage.length);
        if (MessageSend.sequence == 127)
          if (receivedMessage.data[7] == 0)
            isSequence = true;
        if (isSequence == true)
          return receivedMessage.length;
      }
      ByteUtils.sleep(10L);
    }
    if (cancelRequested)
      return ErrorCode.USERCANCELERROR.code;
    if (!transport.isConnected())
      return ErrorCode.DISCONNECTERROR.code;
    return ErrorCode.RECVTIMEOUTERROR.code;
  }

  /**
   * Synchronized, so the writes and reply waits of concurrent callers do not interleave.
   * cancelRequested is cleared here, so a cancel issued before the call has no effect.
   */
  private static synchronized int transmitFrame(byte[] sendBuffer, int sendLength, byte[] recvBuffer, int timeoutMs)
  {
    cancelRequested = false;
    try
    {
      transport.clearInput();
      long startTime = System.currentTimeMillis();
      long sendStart = System.currentTimeMillis();
      int sent;
      int written;
      // write in blocks of at most 512 bytes, giving up after 10 seconds
      for (sent = 0; (sent < sendLength) && (System.currentTimeMillis() - sendStart < 10000L); sent += written)
      {
        // Example: 1200 bytes go out as 512, 512 and 176, with pauses of 300, 300 and 100 ms. A
        // write returning 0 makes no progress; the 10-second limit then ends the loop with sent
        // short of sendLength, giving SENDERROR.
        int remaining = sendLength - sent;
        if (remaining > 512)
        {
          written = transport.write(sendBuffer, sent, 512);
          ByteUtils.sleep(300L);
        }
        else
        {
          written = transport.write(sendBuffer, sent, remaining);
          ByteUtils.sleep(100L);
        }
      }
      if (sent == sendLength)
      {
        DateFormat format = new SimpleDateFormat("HH:mm:ss");
        if (PosController.ready)
          ByteUtils.logHex(TAG, "MFM60SEND(" + format.format(new Date()) + "):", sendBuffer, sendLength);
        // A negative recvLength is an ErrorCode, passed back to the caller after logging.
        int recvLength = waitForReply(timeoutMs, recvBuffer);
        if ((recvLength > 0) && (PosController.ready))
          Log.i(TAG, "MFM60RECV(" + format.format(new Date()) + "):" + recvLength);
        long elapsed = System.currentTimeMillis() - startTime;
        // The rate is in bytes per second: (sendLength + recvLength) × 1000 / elapsed
        // milliseconds.
        String info = String.format("t=%d sendlen=%d recvlen=%d  d= %d ", Long.valueOf(elapsed), Integer.valueOf(sendLength), Integer.valueOf(recvLength), Long.valueOf((sendLength + recvLength) * 1000 / elapsed)) + " mRecvHeaderData=" + AudioReceiver.recvHeaderData;
        Log.w(TAG, info);
        return recvLength;
      }
      return ErrorCode.SENDERROR.code;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return ErrorCode.OTHERERROR.code;
    }
  }

  /**
   * Uses a 5-second reply timeout.
   */
  public static MessageRecv sendAndReceive(MessageSend request)
  {
    return sendAndReceive(request, 5000);
  }

  /**
   * Returns a MessageRecv whose length is either the reply length or a negative ErrorCode, which
   * getStatus maps to a status. A null request sends zero bytes but still waits for a reply. A
   * disconnect error also calls PosController.disconnect(), and a cancelled exchange makes
   * PosController recheck the device.
   */
  public static MessageRecv sendAndReceive(MessageSend request, int timeoutMs)
  {
    // Not being connected yields SENDERROR, which getStatus maps to CONNDISCONNECT.
    if (!isConnected())
      return new MessageRecv(null, ErrorCode.SENDERROR.code);
    byte[] sendBuffer =new byte[4096];
    byte[] recvBuffer =new byte[4096];
    int sendLength = 0;
    if (request != null)
      sendLength = request.build(sendBuffer);
    Log.d(TAG, "blue_comm_prc sendandrecv start");
    int result = transmitFrame(sendBuffer, sendLength, recvBuffer, timeoutMs);
    if (result == ErrorCode.DISCONNECTERROR.code)
    {
      Log.w(TAG, "TRANSERROR.DISCONNECTERROR disconnectPos");
      PosController.disconnect();
    }
    Log.d(TAG, "blue_comm_prc sendandrecv end");
    MessageRecv recv = new MessageRecv(recvBuffer, result);
    Log.d(TAG, "blue_comm_prc MessageRecv end");
    if (recv.getStatus() == CommStatus.CommStatusCode.CANCEL)
      PosController.checkDeviceReady();
    return recv;
  }

  /**
   * SENDERROR and DISCONNECTERROR both map to CONNDISCONNECT; OTHERERROR and any unlisted code
   * give OTHERERR.
   */
  public static CommStatus.CommStatusCode toErrorType(int code)
  {
    CommStatus.CommStatusCode commStatus = CommStatus.CommStatusCode.OTHERERR ;
    if (code ==
            ErrorCode.CONNECTERROR.code)
     commStatus = CommStatus.CommStatusCode.CONNFAIL;
    else if (code == ErrorCode.SENDERROR.code)
     commStatus = CommStatus.CommStatusCode.CONNDISCONNECT;
    else if (code == ErrorCode.RECVTIMEOUTERROR.code)
    {
     commStatus =CommStatus.CommStatusCode.TIMEOUT;
    }
    else if (code == ErrorCode.USERCANCELERROR.code)
    {
     commStatus = CommStatus.CommStatusCode.CANCEL;
    }
    else if (code == ErrorCode.DISCONNECTERROR.code)
    {
     commStatus = CommStatus.CommStatusCode.CONNDISCONNECT;
    }
    return commStatus;
  }

  /**
   * Any transport that is not BLE, audio or HID reports BLUETOOTH.
   */
  public static CommStatus.ConnectWay currentTransportType()
  {
    CommStatus.ConnectWay connectWay = CommStatus.ConnectWay.BLUETOOTH;
    if (transport instanceof BleTransport)
      connectWay = CommStatus.ConnectWay.BLE;
    else if (transport instanceof AudioTransport)
      connectWay =CommStatus.ConnectWay.AUDIO;
    else if (transport instanceof HidTransport)
      connectWay = CommStatus.ConnectWay.HID;
    return connectWay;
  }

  /**
   * context must not be null, since the first log line dereferences it. A new context or a
   * different connection way each calls destroy, which joins the receive thread and closes the
   * transport; because context starts null, the first call destroys too. Any way other than
   * Bluetooth, audio or HID selects the BLE transport. The transport is initialised once until
   * destroy clears initialized, and a receive thread starts, with stopRequested reset, only when
   * none is running.
   */
  public static void init(Context context, CommStatus.ConnectWay connectWay)
  {
    Log.w(TAG, "init " + context.toString() + " " + connectWay.name());
    if (MessageComm.context != context)
    {
      destroy();
      MessageComm.context = context;
    }
    if (MessageComm.context != null)
      appContext = MessageComm.context.getApplicationContext();
    if (currentTransportType() != connectWay)
    {
      destroy();
      if (connectWay == CommStatus.ConnectWay.BLUETOOTH)
        transport = bluetoothTransport;
      else if (connectWay ==CommStatus.ConnectWay.AUDIO)
        transport =audioTransport;
      else if (connectWay == CommStatus.ConnectWay.HID)
        transport =hidTransport;
      else
        transport = bleTransport;
    }
    if (!initialized)
    {
      Log.w(TAG, "comm.init " + context.toString() + " " + connectWay.name());
      transport.init(context);
      initialized = true;
    }
    if (receiveThread == null)
    {
      receiveThread = new Thread(receiveRunnable);
      stopRequested = false;
      receiveThread.start();
    }
  }

  public static boolean connect(String address)
  {
    // Clears a pending cancel, then blocks for as long as the transport's connect takes, logging
    // the time spent.
    cancelRequested = false;
    long start = System.currentTimeMillis();
    boolean ret = transport.connect(address);
    Log.d(TAG, "comm.connect(address) = ret:" + ret);
    long end = System.currentTimeMillis();
    Log.d(TAG, "comm.connect(address) = " + (end - start));
    return ret;
  }

  public static void disconnect()
  {
    transport.disconnect();
  }

  public static void destroy()
  {
    Log.w(TAG, "destory " + currentTransportType().name());
    try
    {
      // join waits for the receive loop to see stopRequested, which it checks once per pass. An
      // exception such as an interrupt during join skips the transport close, but initialized is
      // still cleared.
      stopRequested = true;
      if (receiveThread != null)
      {
        receiveThread.join();
        receiveThread = null;
      }
      transport.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    initialized = false;
  }

  public static boolean isConnected()
  {
    return transport.isConnected();
  }

  public static void cancel()
  {
    // waitForReply sees the flag at its next poll and returns USERCANCELERROR.
    cancelRequested = true;
  }

  /**
   * All codes are negative, so they never collide with a real reply length, which is positive.
   */
  enum ErrorCode
  {
    CONNECTERROR(-1),
    SENDERROR(-2),
    RECVTIMEOUTERROR(-3),
    USERCANCELERROR(-4),
    DISCONNECTERROR(-5),
    OTHERERROR(-7);

    int code= -7;

    private ErrorCode(int code)
    {
      this.code = code;
    }
  }

  /**
   * data is sized to exactly length bytes.
   */
  static  final class ReceivedMessage
  {
    public byte[] data;
    public int length;
  }
}
