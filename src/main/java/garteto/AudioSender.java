package garteto;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public final class AudioSender
{
  public static int leadInCount = 300;
  public static int maxChunk;
  public static int mode;
  private static short[] playBuffer;
  private static int playBufferIndex;
  public static boolean powerOn;
  private static int sampleRate;
  public static AudioTrack audioTrack;
  private static int minBufferSize;
  private static short[] waveHighA;
  private static short[] waveLowA;
  private static short[] waveHighB;
  private static short[] waveLowB;
  private static int wavePhase;
  public static int tailCount = 100;
  public static HeadsetReceiver headsetReceiver;
  private static Context context;
  private static Context receiverContext;
  public static int volumePercent = 100;

  private static int sendByte(byte paramByte)
  {
    int ones = 0;
    String bits = "";
    for (int i = 0; i < 8; i++)
    {
      int bit = paramByte >> i & 1;
      sendBit(bit);
      ones += bit;
      bits = String.valueOf(bit) + bits;
    }
    // parity bit
    if (ones % 2 == 0)
      sendBit(0);
    else
      sendBit(1);
    return ones;
  }

  private static int copyToPlayBuffer(short[] paramArrayOfShort, int paramInt)
  {
    int i = 0;
    while (i < paramInt)
    {
      playBuffer[playBufferIndex] = paramArrayOfShort[i];
      playBufferIndex = 1 + playBufferIndex;
      i++;
    }
    return paramInt;
  }

  static void unregisterHeadset()
  {
    if (headsetReceiver != null)
    {
      try
      {
        receiverContext.unregisterReceiver(headsetReceiver);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    headsetReceiver = null;
  }

  private static void emitTone(int paramInt)
  {
    for (int i = 0; i < paramInt; i++)
      sendBit(1);
  }

  public static void init(Context paramContext)
  {
    wavePhase = 1;
    playBuffer = new short[135000];
    sampleRate = 44100;
    waveHighA = new short[10];
    waveLowA = new short[10];
    waveHighB = new short[10];
    waveLowB = new short[10];
    for (int i = 0; i < 10; i++)
    {
      if (i < 5)
      {
        waveHighA[i] = -32768;
        waveHighB[i] = -32768;
        waveLowA[i] = 32767;
        waveLowB[i] = 32767;
      }
      else
      {
        waveHighA[i] = 32767;
        waveHighB[i] = -32768;
        waveLowA[i] = -32768;
        waveLowB[i] = 32767;
      }
    }
    minBufferSize = AudioTrack.getMinBufferSize(sampleRate, 4, 2);
    if (audioTrack != null)
      audioTrack.release();
    audioTrack = new AudioTrack(3, sampleRate, 4, 2, minBufferSize, 1);
    audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener()
    {
      public final void onMarkerReached(AudioTrack paramAnonymousAudioTrack)
      {
      }

      public final void onPeriodicNotification(AudioTrack paramAnonymousAudioTrack)
      {
      }
    });
    context = paramContext;
    if (context != null)
    {
      if (context instanceof Activity)
      {
        ((Activity)context).runOnUiThread(new Runnable()
        {
          public final void run()
          {
            AudioSender.unregisterHeadset();
            AudioSender.registerHeadset();
          }
        });
        return;
      }
      unregisterHeadset();
      registerHeadset();
    }
  }

  public static void sendData(byte[] paramArrayOfByte)
  {
    if (mode == 1)
      powerOn();
    byte[] arrayOfByte;
    if (maxChunk == 0)
    {
      arrayOfByte = encodeFrame(paramArrayOfByte);
      int needed = (leadInCount + tailCount + 9 * arrayOfByte.length) * waveHighA.length;
      if (playBuffer.length < needed)
        playBuffer = new short[needed];
      playFrame(arrayOfByte);
    }
    else
    {
      int i = 0;
      while (paramArrayOfByte.length > i)
      {
        int j = Math.min(maxChunk, paramArrayOfByte.length - i);
        byte[] chunk = new byte[j];
        System.arraycopy(paramArrayOfByte, i, chunk, 0, chunk.length);
        arrayOfByte = encodeFrame(chunk);
        playFrame(arrayOfByte);
        i += chunk.length;
        ByteUtils.sleep(100L);
      }
    }
    AudioReceiver.recvHeaderData = false;
  }

  static void registerHeadset()
  {
    try
    {
      AudioManager localAudioManager = (AudioManager)context.getApplicationContext().getSystemService("audio");
      headsetReceiver = new HeadsetReceiver(localAudioManager);
      IntentFilter localIntentFilter = new IntentFilter();
      localIntentFilter.addAction("android.intent.action.HEADSET_PLUG");
      receiverContext = AudioSender.context;
      AudioSender.context.registerReceiver(headsetReceiver, localIntentFilter);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  private static void sendBit(int paramInt)
  {
    if (paramInt == 1)
    {
      emitWaveA();
      return;
    }
    if (paramInt == 0)
      emitWaveB();
  }

  private static void playFrame(byte[] paramArrayOfByte)
  {
    playBufferIndex = 0;
    emitTone(leadInCount);
    for (int i = 0; (i < paramArrayOfByte.length) && (i < paramArrayOfByte.length); i++)
      sendByte((i > 0) && (i < -1 + paramArrayOfByte.length) ? paramArrayOfByte[i] : paramArrayOfByte[i]);
    emitTone(tailCount);
    audioTrack.play();
    flushBuffer();
    audioTrack.stop();
  }

  public static boolean isPowerOn()
  {
    return powerOn;
  }

  // frame: 0xAA, length with header flags, length, data, XOR checksum, 0xFF
  private static byte[] encodeFrame(byte[] paramArrayOfByte)
  {
    int length = paramArrayOfByte.length;
    int flag = AudioReceiver.getFrameFlag();
    byte[] frame = new byte[length + 5];
    int checksum = 0;
    frame[0] = -86;
    frame[1] = (byte)((length >> 8) + (flag << 6));
    frame[2] = (byte)length;
    System.arraycopy(paramArrayOfByte, 0, frame, 3, length);
    for (int i = 1; i < frame.length - 2; i++)
      checksum ^= frame[i];
    frame[length + 3] = (byte)checksum;
    frame[length + 4] = -1;
    return frame;
  }

  public static void release()
  {
    if (audioTrack != null)
    {
      audioTrack.release();
      audioTrack = null;
    }
    if (context != null)
    {
      if (context instanceof Activity)
      {
        ((Activity)context).runOnUiThread(new Runnable()
        {
          public final void run()
          {
            AudioSender.unregisterHeadset();
          }
        });
        return;
      }
      unregisterHeadset();
    }
  }

  public static boolean powerOn()
  {
    if ((headsetReceiver != null) && (headsetReceiver.plugged))
    {
      AudioManager localAudioManager = (AudioManager)context.getApplicationContext().getSystemService("audio");
      int i = localAudioManager.getStreamVolume(3);
      int j = localAudioManager.getStreamMaxVolume(3);
      int k = j;
      if (volumePercent > 10)
      {
        k = j;
        if (volumePercent <= 100)
          k = volumePercent * j / 100;
      }
      if (Math.abs(i - k) > 0)
      {
        localAudioManager.setStreamVolume(3, k, 0);
        Log.w("mf.audio.track", "audioManager.setStreamVolume " + k);
      }
      if (Math.abs(localAudioManager.getStreamVolume(3) - k) > 0)
      {
        localAudioManager.adjustStreamVolume(3, 1, 1);
        localAudioManager.adjustStreamVolume(3, 1, 1);
        localAudioManager.adjustStreamVolume(3, 1, 1);
        Log.w("mf.audio.track", "audioManager.adjustStreamVolume ");
      }
      audioTrack.play();
      for (int m = 0; m < 1000; m++)
      {
        sendBit(0);
        sendBit(1);
      }
      flushBuffer();
      audioTrack.stop();
      Log.w("mf.audio.track", "powerOnPlay ");
      powerOn = true;
      return true;
    }
    powerOn = false;
    return false;
  }

  private static void flushBuffer()
  {
    int i = audioTrack.write(playBuffer, 0, playBufferIndex);
    Log.d("mf.audio.track", "writeDev devBuffIndex=" + playBufferIndex + " n=" + i);
    playBufferIndex = 0;
  }

  private static void emitWaveA()
  {
    if (wavePhase == 0)
    {
      copyToPlayBuffer(waveLowA, waveLowA.length);
      wavePhase = 0;
      return;
    }
    copyToPlayBuffer(waveHighA, waveHighA.length);
    wavePhase = 1;
  }

  private static void emitWaveB()
  {
    if (wavePhase == 0)
    {
      copyToPlayBuffer(waveLowB, waveLowB.length);
      wavePhase = 1;
      return;
    }
    copyToPlayBuffer(waveHighB, waveHighB.length);
    wavePhase = 0;
  }
}
