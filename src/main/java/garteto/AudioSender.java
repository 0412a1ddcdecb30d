/*
 * Plays bytes as 16-bit mono square-wave audio at 44100 Hz through a streaming AudioTrack. init
 * builds four 10-sample wave patterns and the track, and registers a HEADSET_PLUG receiver.
 * sendData wraps the data in a frame, and playFrame expands it bit by bit into the shared
 * playBuffer, which flushBuffer then writes to the track in one call. powerOn runs first when mode
 * is 1: it sets the music volume and plays a 2000-bit alternating pattern, but only while the
 * headset receiver reports a plug. All state is static, so one sender serves the whole process,
 * and init must run before any send.
 */
package garteto;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public final class AudioSender
{
  /**
   * Number of 1 bits played before each frame; tailCount is the same count after it. With 10
   * samples per bit, 300 bits are 3000 samples, about 68 ms at 44100 Hz.
   */
  public static int leadInCount = 300;
  /**
   * Zero sends the data as one frame; a positive value splits it into frames of at most this many
   * data bytes.
   */
  public static int maxChunk;
  public static int mode;
  /**
   * Samples waiting for flushBuffer; playBufferIndex is the next free slot and is reset to 0 after
   * each flush and at the start of each frame.
   */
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
  /**
   * Selects which pattern pair the next bit uses: a 1 bit leaves it unchanged, a 0 bit toggles it.
   */
  private static int wavePhase;
  public static int tailCount = 100;
  public static HeadsetReceiver headsetReceiver;
  private static Context context;
  private static Context receiverContext;
  public static int volumePercent = 100;

  /**
   * Sends the eight bits least significant first, then an even-parity bit, so each byte costs 9
   * bits or 90 samples. Example: 0x03 goes out as 1,1,0,0,0,0,0,0 and, with two ones, parity 0.
   * Returns the count of ones.
   */
  private static int sendByte(byte value)
  {
    int ones = 0;
    String bits = "";
    for (int i = 0; i < 8; i++)
    {
      int bit = value >> i & 1;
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

  /**
   * The caller must leave room for count samples: an index past the end throws
   * ArrayIndexOutOfBoundsException.
   */
  private static int copyToPlayBuffer(short[] samples, int count)
  {
    int i = 0;
    while (i < count)
    {
      playBuffer[playBufferIndex] = samples[i];
      playBufferIndex = 1 + playBufferIndex;
      i++;
    }
    return count;
  }

  /**
   * Unregisters from receiverContext, the context the receiver was registered with, which can
   * differ from context once init has stored a new one. Failures are only printed, and the field
   * is cleared either way so the next registration starts fresh.
   */
  static void unregisterHeadset()
  {
    if (headsetReceiver != null)
    {
      try
      {
        receiverContext.unregisterReceiver(headsetReceiver);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    headsetReceiver = null;
  }

  private static void emitTone(int count)
  {
    for (int i = 0; i < count; i++)
      sendBit(1);
  }

  public static void init(Context callerContext)
  {
    wavePhase = 1;
    playBuffer = new short[135000];
    sampleRate = 44100;
    waveHighA = new short[10];
    waveLowA = new short[10];
    waveHighB = new short[10];
    waveLowB = new short[10];
    // Indexes 0–4 form the first half of each 10-sample pattern and 5–9 the second. The A patterns
    // switch level halfway, one square cycle per bit (4410 Hz); the B patterns hold one level for
    // the whole bit. Each high variant is the exact inverse of its low variant.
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
    minBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
    if (audioTrack != null)
      audioTrack.release();
    // The track gets only the minimum buffer size, so a frame larger than that is fed through by
    // the blocking stream-mode write in flushBuffer.
    audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
    audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener()
    {
      public final void onMarkerReached(AudioTrack track)
      {
      }

      public final void onPeriodicNotification(AudioTrack track)
      {
      }
    });
    context = callerContext;
    // With an Activity the re-registration is posted to the UI thread and runs after init returns;
    // any other context re-registers at once. Unregistering first keeps a repeated init from
    // leaving an older receiver registered.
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

  public static void sendData(byte[] data)
  {
    // In mode 1 every send first runs powerOn, whose samples are flushed before the frame is
    // built.
    if (mode == 1)
      powerOn();
    byte[] frame;
    if (maxChunk == 0)
    {
      frame = encodeFrame(data);
      // Each frame byte becomes 9 bits and each bit 10 samples. Example: 10 data bytes make a
      // 15-byte frame, needing (300 + 100 + 135) × 10 = 5350 samples, well within the initial
      // 135000.
      int needed = (leadInCount + tailCount + 9 * frame.length) * waveHighA.length;
      if (playBuffer.length < needed)
        playBuffer = new short[needed];
      playFrame(frame);
    }
    else
    {
      // Chunks are framed and played one after another, with a 100 ms pause after each one
      // including the last. playBuffer is not resized here, so each chunk's frame must fit the
      // existing buffer.
      int offset = 0;
      while (data.length > offset)
      {
        int chunkLength = Math.min(maxChunk, data.length - offset);
        byte[] chunk = new byte[chunkLength];
        System.arraycopy(data, offset, chunk, 0, chunk.length);
        frame = encodeFrame(chunk);
        playFrame(frame);
        offset += chunk.length;
        ByteUtils.sleep(100L);
      }
    }
    AudioReceiver.recvHeaderData = false;
  }

  static void registerHeadset()
  {
    try
    {
      AudioManager audioManager = (AudioManager)context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
      headsetReceiver = new HeadsetReceiver(audioManager);
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.intent.action.HEADSET_PLUG");
      receiverContext = AudioSender.context;
      AudioSender.context.registerReceiver(headsetReceiver, filter);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Values other than 0 or 1 emit nothing.
   */
  private static void sendBit(int bit)
  {
    if (bit == 1)
    {
      emitWaveA();
      return;
    }
    if (bit == 0)
      emitWaveB();
  }

  private static void playFrame(byte[] frame)
  {
    // play is called only after lead-in, frame and tail are all built, so the whole frame goes to
    // the track in a single write.
    playBufferIndex = 0;
    emitTone(leadInCount);
    for (int i = 0; i < frame.length; i++)
      sendByte(frame[i]);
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
  private static byte[] encodeFrame(byte[] data)
  {
    int length = data.length;
    int flag = AudioReceiver.getFrameFlag();
    byte[] frame = new byte[length + 5];
    int checksum = 0;
    frame[0] = -86;
    // Bits 8 and up of the length are added to the flag shifted into bits 6–7, so lengths below
    // 16384 leave the flag bits clear. The XOR covers frame[1] through the last data byte.
    // Example: data {1, 2} with flag 0 gives frame[1]=0, frame[2]=2 and checksum 0^2^1^2 = 1.
    frame[1] = (byte)((length >> 8) + (flag << 6));
    frame[2] = (byte)length;
    System.arraycopy(data, 0, frame, 3, length);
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

  /**
   * Acts only while a headset receiver exists and reports plugged; otherwise it clears powerOn and
   * returns false without touching the volume.
   */
  public static boolean powerOn()
  {
    if ((headsetReceiver != null) && (headsetReceiver.plugged))
    {
      AudioManager audioManager = (AudioManager)context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
      int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      int targetVolume = maxVolume;
      // A volumePercent from 11 to 100 scales the maximum with integer division; 10 or less, or
      // above 100, uses the full maximum. Example: a maximum of 15 at 50 percent gives 7.
      if (volumePercent > 10)
      {
        targetVolume = maxVolume;
        if (volumePercent <= 100)
          targetVolume = volumePercent * maxVolume / 100;
      }
      if (Math.abs(currentVolume - targetVolume) > 0)
      {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
        Log.w("mf.audio.track", "audioManager.setStreamVolume " + targetVolume);
      }
      // If the set volume did not take, three raise steps with the volume UI shown are tried, and
      // the result is not checked again.
      if (Math.abs(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - targetVolume) > 0)
      {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        Log.w("mf.audio.track", "audioManager.adjustStreamVolume ");
      }
      audioTrack.play();
      // 2000 alternating bits make 20000 samples, about 0.45 s, appended wherever playBufferIndex
      // stands; flushBuffer then resets it to 0.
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
    // In stream mode write blocks until the samples are queued; its return value is only logged.
    int written = audioTrack.write(playBuffer, 0, playBufferIndex);
    Log.d("mf.audio.track", "writeDev devBuffIndex=" + playBufferIndex + " n=" + written);
    playBufferIndex = 0;
  }

  /**
   * Keeps wavePhase, so consecutive 1 bits repeat the same pattern.
   */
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

  /**
   * Toggles wavePhase after the pattern, so the next bit uses the other variant.
   */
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
