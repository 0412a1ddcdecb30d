/*
 * Drives an audio-jack device through a WaveAudioDevice: buildFrame makes the frames, the driver
 * sends them as audio, and decoded replies come back in onResponse. start moves from IDLE to
 * DETECTING once a headset is plugged in, opens the driver and arms a 10-second timeout, while
 * Session.retry re-sends the wake frame. A version response (command 58 or 59) records the serial,
 * enables sending and moves to READY. sendData and onResponse then run a stop-and-wait exchange of
 * command-17 frames. Long payloads are split into chunks, and a toggle bit alternates so that each
 * acknowledgement must match it.
 */
package com.newland.swiper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;

import com.newland.driver.audio.api.AudioDevice;
import com.newland.driver.audio.api.AudioDeviceListener;
import com.newland.driver.audio.wave.WaveAudioDevice;
import com.newland.driver.audio.wave.WaveCodec;
import com.newland.driver.util.CryptoUtil;
import com.a.reader.DeviceReader;

import java.util.Timer;
import java.util.TimerTask;

final class SwiperController extends SwiperBase implements AudioDeviceListener {
   private static final boolean DEBUG = false;
   private static final boolean AUTO_START = true;
   private static final boolean VERBOSE = false;
   /**
    * Milliseconds startTimeout waits for a version response before Session.onError reports
    * ERR_TIMEOUT.
    */
   private static final int TIMEOUT_MS = 10000;
   /**
    * Two-byte payload, framed with flags 0x60, that is handed to the driver at construction and
    * re-sent by Session.retry.
    */
   private static final byte[] WAKE_COMMAND;
   private DeviceReader.ReaderListener listener = null;
   private SwiperController.Session session = null;
   private DeviceReader.ReaderStatus status;
   private AudioDevice driver;
   private SwiperController.HeadsetReceiver receiver;
   private HeadsetMonitor monitor;
   private String ksn;
   private boolean active;
   private Context context;
   private boolean legacyMode;
   /**
    * Passed to WaveAudioDevice; initialize sets it to 1 for three specific Build.MODEL values and
    * 0 otherwise.
    */
   private int modelFlag;
   private Timer timeoutTimer;
   private TimerTask timeoutTask;
   /**
    * Last plug state seen by HeadsetReceiver. It starts false, so the sticky HEADSET_PLUG intent
    * delivered on registration counts as a plug-in when a headset is already connected.
    */
   private boolean headsetPlugged;

   static {
      WAKE_COMMAND = new byte[]{-15, 0};
   }

   /**
    * The Session is created before initialize because initialize hands it to the new
    * HeadsetMonitor.
    */
   public SwiperController(Context context, DeviceReader.ReaderListener listener) {
      this.status = DeviceReader.ReaderStatus.STATUS_IDLE;
      this.driver = null;
      this.monitor = null;
      this.ksn = "";
      this.active = false;
      this.legacyMode = false;
      this.modelFlag = 0;
      this.timeoutTimer = null;
      this.timeoutTask = null;
      this.headsetPlugged = false;
      this.context = context;
      this.listener = listener;
      this.session = new SwiperController.Session(context);
      this.initialize();
   }

   /**
    * Runs only from IDLE; any other status returns false without touching state. Without a headset
    * it parks in WAIT_DEVICE and returns false. With a headset it goes on to startDetecting.
    */
   private boolean tryStart(boolean unused) {
      if(this.status != DeviceReader.ReaderStatus.STATUS_IDLE) {
         System.out.println("status != CSwiperControllerState.STATUS_IDLE");
         return false;
      } else {
         // Clears the previous serial, key version and wake guard, so that a new version response
         // and a new wake echo are both accepted.
         this.session.ksn = "";
         this.session.keyVersion = 0;
         this.session.wakeupSent = false;
         // The monitor starts before the plug check, so it also runs while in WAIT_DEVICE.
         this.monitor.start();
         if(!this.isHeadsetPlugged()) {
            this.status = DeviceReader.ReaderStatus.STATUS_WAIT_DEVICE;
            return false;
         } else {
            if(!this.active) {
               // waitDevice reports WAIT_DEVICE through listener.onCancel. startDetecting then
               // overwrites the status with DETECTING, because its guard only rejects DETECTING
               // and READY.
               this.session.waitDevice();
            }

            return this.startDetecting();
         }
      }
   }

   // Frame layout: 0xA5, flags | length high nibble, length low byte, payload, checksum, 0x5A
   public static byte[] buildFrame(byte[] payload, byte flags) {
      // Example: the 2-byte WAKE_COMMAND with flags 0x60 gives a 7-byte frame A5 60 02 F1 00, then
      // the checksum, then 5A. Only the high nibble of flags survives, and the 12-bit length field
      // caps payloads at 4095 bytes.
      byte[] frame = new byte[payload.length + 5];
      frame[0] = -91;
      frame[1] = (byte)(flags & 240 | payload.length >> 8 & 15);
      frame[2] = (byte)(payload.length & 255);
      System.arraycopy(payload, 0, frame, 3, payload.length);
      // The checksum starts at byte 1, so the 0xA5 start byte is not covered, and it must be
      // computed after the payload copy.
      frame[frame.length - 2] = CryptoUtil.checksum(frame, 1, frame.length - 2);
      frame[frame.length - 1] = 90;
      return frame;
   }

   /**
    * Any earlier timer is cancelled first, so only one timeout is pending. On expiry the task runs
    * on the Timer's own thread and goes through Session.onError, which stops the controller.
    */
   private void startTimeout(boolean unused) {
      if(this.timeoutTimer != null) {
         this.cancelTimeout();
      }

      this.timeoutTimer = new Timer();
      this.timeoutTask = new TimerTask() {
         @Override
         public void run() {
            SwiperController.this.session.onError(new SwiperResult(ERR_TIMEOUT, "上电响应失败"));
         }
      };
      this.timeoutTimer.schedule(this.timeoutTask, TIMEOUT_MS);
   }

   @Override
   public void setChunkSize(int size) {
      // Takes effect at the next sendData; a payload longer than this is split into chunks of this
      // size.
      this.session.chunkSize = size;
   }

   private void initialize() {
      if(this.session.isDebug()) {
         System.out.println("MANUFACTURER: " + Build.MANUFACTURER);
         System.out.println("BRAND       : " + Build.BRAND);
         System.out.println("PRODUCT     : " + Build.PRODUCT);
         System.out.println("MODEL       : " + Build.MODEL);
         System.out.println("BOARD       : " + Build.BOARD);
         System.out.println("DEVICE      : " + Build.DEVICE);
         System.out.println("DISPLAY     : " + Build.DISPLAY);
      }

      this.status = DeviceReader.ReaderStatus.STATUS_IDLE;
      this.legacyMode = false;
      if(!Build.MODEL.equalsIgnoreCase("GT-I9152") && !Build.MODEL.equalsIgnoreCase("GT-I9128") && !Build.MODEL.equalsIgnoreCase("GT-I9128V")) {
         this.modelFlag = 0;
      } else {
         this.modelFlag = 1;
      }

      // The driver gets the framed wake command up front. This class passes itself as the
      // listener, so decoded frames come back through onResponse.
      this.driver = new WaveAudioDevice(this.context, this, true, buildFrame(WAKE_COMMAND, (byte)96),
            WaveCodec.WaveType.NOT_USED, WaveCodec.WaveType2.NOT_USED, WaveCodec.WaveUsage.USED,
            false, this.legacyMode, this.modelFlag);
      this.monitor = new HeadsetMonitor(this.session);
      this.registerHeadsetReceiver();
   }

   private void registerHeadsetReceiver() {
      try {
         if(this.receiver == null) {
            this.receiver = new SwiperController.HeadsetReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.HEADSET_PLUG");
            filter.addAction("android.intent.action.MEDIA_BUTTON");
            // Maximum priority lets HeadsetReceiver see ordered MEDIA_BUTTON broadcasts before
            // lower-priority receivers, which is what lets it abort them.
            filter.setPriority(Integer.MAX_VALUE);
            this.context.registerReceiver(this.receiver, filter);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void unregisterHeadsetReceiver() {
      try {
         if(this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
         }

         // receiver is cleared even when it was already null, so a later registerHeadsetReceiver
         // registers again.
         this.receiver = null;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Starts one command-17 transfer and returns true once the first frame is sent. It returns
    * false while canSend is false. canSend stays false until a version response arrives, and again
    * from each send until that transfer is acknowledged or abandoned by resetBuffers.
    */
   @Override
   public boolean sendData(byte[] data) {
      int length = data.length;
      if(this.session.canSend && this.driver != null) {
         this.session.canSend = false;
         byte[] payload;
         int flags;
         // Payloads up to chunkSize (250 by default) fit in one frame, and any leftover segmented
         // state is cleared.
         if(length <= this.session.chunkSize) {
            this.session.pendingData = null;
            this.session.chunkIndex = 0;
            this.session.totalChunks = 0;
            this.session.toggle = false;
            // Byte 0 is reserved for the command byte 17 set below, so the data starts at index 1.
            payload = new byte[length + 1];
            System.arraycopy(data, 0, payload, 1, data.length);
            // toggle was just cleared, so this yields 96 (0x60). The first-chunk branch likewise
            // yields 0xE0, where the 0x80 bit marks that more chunks follow.
            flags = this.session.toggle ? 112 : 96;
         } else {
            this.session.pendingData = data;
            this.session.chunkIndex = 0;
            // Rounds the chunk count up: 600 bytes at chunk size 250 give 600/250 = 2 with a
            // remainder, so 3 chunks of 250, 250 and 100 bytes.
            if(data.length % this.session.chunkSize != 0) {
               this.session.totalChunks = data.length / this.session.chunkSize + 1;
            } else {
               this.session.totalChunks = data.length / this.session.chunkSize;
            }

            this.session.toggle = false;
            payload = new byte[this.session.chunkSize + 1];
            System.arraycopy(data, 0, payload, 1, this.session.chunkSize);
            flags = this.session.toggle ? -16 : -32;
         }

         payload[0] = 17;
         byte[] frame = buildFrame(payload, (byte)flags);
         // Kept so that resend can repeat the exact frame while awaitingAck holds.
         this.session.lastFrame = frame;
         int samples = this.driver.send(frame, true);
         if(samples > 0) {
            // The resend wait scales with the audio length: 48000 samples give 48000/96 + 600 =
            // 1100 ms before ACTION_RESEND is due.
            this.session.timeoutMs = samples / 96 + Session.BASE_TIMEOUT;
            this.session.sendCommand(this.session.timeoutMs);
            this.session.awaitingAck = true;
            this.session.resendCount = 0;
            // totalBytes restarts at zero; onResponse adds each acknowledged frame's resend count
            // to it.
            this.session.totalBytes = 0;
            return true;
         }
      }

      return false;
   }

   @Override
   public DeviceReader.ReaderStatus getStatus() {
      return this.status;
   }

   @Override
   public void start() {
      this.tryStart(false);
   }

   /**
    * Does nothing while IDLE. Otherwise it cancels the timeout and clears the handshake and
    * transfer state. canSend goes back to false, so sendData refuses until the next version
    * response. It then stops the monitor, closes the driver and ends in IDLE whichever way active
    * is set.
    */
   @Override
   public void stop() {
      if(this.status != DeviceReader.ReaderStatus.STATUS_IDLE) {
         this.cancelTimeout();
         this.session.versionReceived = false;
         this.session.errorCount = 0;
         this.session.wakeupSent = false;
         this.session.totalChunks = 0;
         this.session.chunkIndex = 0;
         this.session.pendingData = null;
         this.session.awaitingAck = false;
         this.session.resendCount = 0;
         this.session.lastFrame = null;
         this.session.canSend = false;
         this.session.receivedData = null;
         this.session.receivedLength = 0;
         if(this.active) {
            this.status = DeviceReader.ReaderStatus.STATUS_IDLE;
         }

         this.monitor.stop();
         this.driver.close();
         if(!this.active) {
            this.status = DeviceReader.ReaderStatus.STATUS_IDLE;
         }
      }

   }

   /**
    * registerReceiver with a null receiver registers nothing and returns the current sticky
    * HEADSET_PLUG intent. HeadsetMonitor.isPlugged reads the plug state from that intent.
    */
   @Override
   public boolean isHeadsetPlugged() {
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.intent.action.HEADSET_PLUG");
      Intent sticky = this.context.registerReceiver((BroadcastReceiver)null, filter);
      return HeadsetMonitor.isPlugged(sticky);
   }

   /**
    * Stops first, then drops the plug receiver, then lets SwiperBase clear the shared instance.
    * The stop inside SwiperBase.release does nothing by then, because status is already IDLE.
    */
   @Override
   public void release() {
      this.stop();
      this.unregisterHeadsetReceiver();
      super.release();
   }

   @Override
   protected void setListener(DeviceReader.ReaderListener listener) {
      this.listener = listener;
   }

   @Override
   protected DeviceReader.ReaderListener getListener() {
      return this.listener;
   }

   /**
    * Refuses when already DETECTING or READY. Otherwise it resets the retry counter, arms the 10 s
    * timeout, opens the driver and schedules the first retry 2300 ms later.
    */
   private boolean startDetecting() {
      if(this.status != DeviceReader.ReaderStatus.STATUS_DETECTING && this.status != DeviceReader.ReaderStatus.STATUS_READY) {
         this.status = DeviceReader.ReaderStatus.STATUS_DETECTING;
         this.session.retryCount = 0;
         this.startTimeout(this.active);
         this.driver.open(true);
         this.session.scheduleAction(Session.SHORT_TIMEOUT_MS);
         return true;
      } else {
         System.out.println("mStatus == STATUS_DETECTING || mStatus == STATUS_READY");
         return false;
      }
   }

   /**
    * TimerTask.cancel returns true only when it stopped a run that was still pending. Once the
    * timeout has fired it returns false, and the timer fields stay set until the next startTimeout
    * replaces them.
    */
   private void cancelTimeout() {
      TimerTask task = this.timeoutTask;
      if(task != null && task.cancel()) {
         this.timeoutTimer.purge();
         this.timeoutTimer.cancel();
         this.timeoutTask = null;
         this.timeoutTimer = null;
      }
   }

   /**
    * Receives each decode result from the driver. Successful results are walked frame by frame and
    * dispatched on the command byte at index 3.
    */
   @Override
   public void onResponse(WaveCodec.DecodeResult result) {
      // A failed decode only updates errorCount. Up to three failures in a row with a nonzero
      // errorCode are counted; the fourth, or one with errorCode 0, resets the count to 0.
      if(result.getResultCode() != 0) {
         if(result.errorCode != 0) {
            this.session.errorCount++;
            if(this.session.errorCount <= 3) {
               return;
            }
         }

         this.session.errorCount = 0;
         return;
      }

      for(int index = 0; index < result.getFrameCount(); ++index) {
         byte[] frame = result.getFrame(index);
         // A null frame ends the walk. Frames under 6 bytes cannot hold header, command, checksum
         // and end byte, so they are skipped.
         if(frame == null) {
            break;
         }

         if(frame.length < 6) {
            continue;
         }

         byte command = frame[3];
         switch(command) {
         case 17:
            // High nibble of the second byte carries the segment flags
            byte flags = (byte)(frame[1] & -16);
            // Bit 0x20 marks an acknowledgement of a frame this side sent.
            if((flags & 32) != 0) {
               int odd = flags & 16;
               // The ack counts only when its 0x10 bit matches toggle. A stale or repeated ack is
               // ignored, which leaves the pending resend timer in place.
               if(odd != 0 && this.session.toggle || odd == 0 && !this.session.toggle) {
                  if(this.session.totalChunks != 0) {
                     // Chunks remain, so advance, flip toggle and send the next one. Traced for
                     // 600 bytes at 250: ack 0 sends bytes 250-499 with flags 0x90, and ack 1
                     // sends the last 100 bytes with 0x00. The ack for that last chunk falls
                     // through to completion.
                     if(this.session.chunkIndex != this.session.totalChunks - 1 && this.session.pendingData != null) {
                        this.session.chunkIndex++;
                        this.session.toggle = !this.session.toggle;
                        byte segmentFlags;
                        byte[] payload;
                        if(this.session.chunkIndex == this.session.totalChunks - 1) {
                           // Later chunks carry no 0x40 or 0x20 bits. Only non-final chunks keep
                           // 0x80, and 0x10 carries the toggle.
                           segmentFlags = this.session.toggle ? (byte)16 : (byte)0;
                           int offset = this.session.chunkIndex * this.session.chunkSize;
                           payload = new byte[this.session.pendingData.length - offset + 1];
                           System.arraycopy(this.session.pendingData, offset, payload, 1, this.session.pendingData.length - offset);
                        } else {
                           segmentFlags = (byte)(this.session.toggle ? -112 : -128);
                           payload = new byte[this.session.chunkSize + 1];
                           System.arraycopy(this.session.pendingData, this.session.chunkIndex * this.session.chunkSize, payload, 1, this.session.chunkSize);
                        }

                        payload[0] = 17;
                        byte[] next = buildFrame(payload, segmentFlags);
                        this.session.lastFrame = next;
                        int samples = this.driver.send(next, true);
                        this.session.timeoutMs = samples / 96 + Session.BASE_TIMEOUT;
                        this.session.sendCommand(this.session.timeoutMs);
                        this.session.awaitingAck = true;
                        // totalBytes here sums the resends of acknowledged frames, not bytes. It
                        // is reported with the data in onData or with the failure in resetBuffers.
                        this.session.totalBytes = this.session.totalBytes + this.session.resendCount;
                        this.session.resendCount = 0;
                        continue;
                     }

                     // The final chunk was acknowledged, so toggle flips and the segmented state
                     // is dropped before the sender is released below.
                     this.session.toggle = !this.session.toggle;
                     this.session.totalChunks = 0;
                     this.session.chunkIndex = 0;
                     this.session.pendingData = null;
                  } else {
                     this.session.toggle = !this.session.toggle;
                  }

                  // Transfer complete: canSend opens for the next sendData, and lastFrame is
                  // dropped so resend has nothing to repeat.
                  this.session.awaitingAck = false;
                  this.session.totalBytes = this.session.totalBytes + this.session.resendCount;
                  this.session.resendCount = 0;
                  this.session.lastFrame = null;
                  this.session.canSend = true;
               }
            } else if((flags & 64) != 0) {
               this.session.toggle = !this.session.toggle;
               this.session.awaitingAck = false;
               this.session.totalBytes = this.session.totalBytes + this.session.resendCount;
               this.session.resendCount = 0;
               this.session.lastFrame = null;
               this.session.canSend = true;
               byte[] ack = buildFrame(new byte[]{17}, this.session.toggle ? (byte)48 : (byte)32);
               int samples = this.driver.send(ack, true);

               try {
                  // Blocks the driver callback thread for the ack's playing time (samples/96 ms)
                  // plus 150 ms before the reply data is handed on.
                  Thread.sleep(samples / 96 + 150);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }

               byte[] data = new byte[frame.length - 6];
               System.arraycopy(frame, 4, data, 0, data.length);
               this.session.onData(data);
            } else if(this.session.totalChunks == 0 && !this.session.awaitingAck) {
               this.session.scheduleAction(HeadsetMonitor.ACTION_ACK_TIMEOUT, -1L);
               int odd = flags & 16;
               if(odd != 0 && this.session.toggle || odd == 0 && !this.session.toggle) {
                  this.session.toggle = !this.session.toggle;
                  // The ack echoes the segment's own 0x10 bit as flags 0x30 or 0x20.
                  byte[] ack = buildFrame(new byte[]{17}, odd != 0 ? (byte)48 : (byte)32);
                  int samples = this.driver.send(ack, true);

                  try {
                     Thread.sleep(samples / 96 + 150);
                  } catch (InterruptedException e) {
                     e.printStackTrace();
                  }

                  byte[] merged;
                  if(this.session.receivedData != null) {
                     merged = new byte[this.session.receivedData.length + frame.length - 6];
                     System.arraycopy(this.session.receivedData, 0, merged, 0, this.session.receivedData.length);
                     System.arraycopy(frame, 4, merged, this.session.receivedData.length, frame.length - 6);
                  } else {
                     merged = new byte[frame.length - 6];
                     System.arraycopy(frame, 4, merged, 0, merged.length);
                  }

                  this.session.receivedData = merged;
                  this.session.receivedLength = this.session.receivedLength + frame.length - 6;
                  // Without the continuation bit this is the last segment
                  if((flags & ~0x7f) == 0) {
                     this.session.onData(this.session.receivedData);
                     this.session.receivedData = null;
                     this.session.receivedLength = 0;
                     continue;
                  }
               } else {
                  byte[] ack = buildFrame(new byte[]{17}, odd != 0 ? (byte)48 : (byte)32);
                  int samples = this.driver.send(ack, true);

                  try {
                     Thread.sleep(samples / 96 + 150);
                  } catch (InterruptedException e) {
                     e.printStackTrace();
                  }
               }

               // Still mid-reply, so the 4000 ms ACK_TIMEOUT is armed for the next segment.
               this.session.requestAckTimeout();
            }
            break;
         // A version response ends detection: the 10 s timeout is cancelled before
         // onVersionResponse moves to READY.
         case 58:
         case 59:
            this.cancelTimeout();
            this.session.scheduleAction(HeadsetMonitor.ACTION_RETRY, -1L);
            this.session.onVersionResponse(frame);
            break;
         case -15:
            // The wake echo is answered once per attempt; tryStart, retry and stop clear
            // wakeupSent.
            if(!this.session.wakeupSent) {
               this.session.wakeupSent = true;

               try {
                  Thread.sleep(150L);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }

               // After a 150 ms pause, the reply sends command 0xF2 with the device's byte at
               // index 4 echoed back.
               byte[] reply = buildFrame(new byte[]{-14, frame[4]}, (byte)96);
               this.driver.send(reply, 4, reply.length - 2, true);
            }
            break;
         default:
            break;
         }
      }
   }

   @Override
   public void onError(int code, String message) {
   }

   /**
    * Only changes in headsetPlugged trigger callbacks, so repeated plug intents with the same
    * state do nothing.
    */
   private class HeadsetReceiver extends BroadcastReceiver {
      private HeadsetReceiver() {
      }

      @Override
      public void onReceive(Context context, Intent intent) {
         if(intent.getAction().equalsIgnoreCase("android.intent.action.MEDIA_BUTTON")) {
            // abortBroadcast keeps media-button presses from reaching lower-priority receivers; it
            // takes effect only for ordered broadcasts.
            this.abortBroadcast();
         }

         if(intent.getAction().equalsIgnoreCase("android.intent.action.HEADSET_PLUG")) {
            boolean plugged = HeadsetMonitor.isPlugged(intent);
            // Unplugging calls onDetached, which stops and notifies. Plugging in calls
            // onDetecting, which only calls listener.onTimeout and does not call start.
            if(SwiperController.this.headsetPlugged && !plugged) {
               SwiperController.this.headsetPlugged = false;
               SwiperController.this.session.onDetached();
            } else if(!SwiperController.this.headsetPlugged && plugged) {
               SwiperController.this.headsetPlugged = true;
               SwiperController.this.session.onDetecting();
            }
         }

      }
   }

   /**
    * Holds the handshake and transfer state, which SwiperController reads and writes directly, and
    * routes outcomes to the listener. Each value passed to the listener goes through a field that
    * is cleared right after the call.
    */
   final class Session {
      private static final long SHORT_TIMEOUT_MS = 2300L;
      private static final long LONG_TIMEOUT_MS = 4000L;
      private static final int MAX_RETRIES = 2;
      private static final int BASE_TIMEOUT = 600;
      private static final int MAX_RESENDS = 2;
      private static final byte FLAG_NEXT_SEG = -128;
      private static final byte FLAG_FIRST_SEG = 0;
      private static final byte FLAG_ACK_SEG = 96;
      private static final byte FLAG_ODD_SEG = 32;
      private static final byte FLAG_CONTINUE = 64;
      private static final byte FLAG_LAST_SEG = 16;
      private static final byte FLAG_NONE = 0;
      /**
       * Maximum number of data bytes per frame; 250 unless setChunkSize changes it.
       */
      private int chunkSize;
      private int retryCount;
      private boolean wakeupSent;
      private boolean versionReceived;
      private String ksn;
      private int keyVersion;
      private SwiperResult pendingError;
      private DeviceReader.DecodeError pendingStatus;
      /**
       * Gate for sendData. A version response, a completed transfer or resetBuffers opens it;
       * sendData and stop close it.
       */
      private boolean canSend;
      /**
       * Alternating bit, compared with the 0x10 bit of incoming frames and sent in outgoing ones;
       * it flips on each accepted ack or segment.
       */
      private boolean toggle;
      private byte[] pendingData;
      private int totalChunks;
      private int chunkIndex;
      private byte[] lastFrame;
      private int timeoutMs;
      private boolean awaitingAck;
      private int resendCount;
      /**
       * Number of resends over the current transfer, passed to onBytes or onError and then zeroed.
       */
      private int totalBytes;
      private byte[] receivedData;
      private int receivedLength;
      private int errorCount;
      private byte[] resultData;
      private Context context;

      public Session(Context context) {
         this.chunkSize = 250;
         this.retryCount = 0;
         this.wakeupSent = false;
         this.versionReceived = false;
         this.ksn = "";
         this.keyVersion = 0;
         this.canSend = false;
         this.toggle = false;
         this.pendingData = null;
         this.totalChunks = 0;
         this.chunkIndex = 0;
         this.lastFrame = null;
         this.timeoutMs = 0;
         this.awaitingAck = false;
         this.resendCount = 0;
         this.totalBytes = 0;
         this.receivedData = null;
         this.receivedLength = 0;
         this.errorCount = 0;
         this.resultData = null;
         this.context = context;
      }

      private void scheduleAction(int action, long delay) {
         SwiperController.this.monitor.schedule(action, delay);
      }

      /**
       * Extracts the serial as uppercase hex, stores it in both objects and enables sending.
       * Command 58 reads a fixed layout; command 59 reads a length-prefixed field. Any other
       * command returns with nothing changed.
       */
      private void onVersionResponse(byte[] data) {
         System.out.println("上电成功！！！！！！！！！！！！！！");
         if(data != null && data.length >= 6) {
            byte command = data[3];
            String serial;
            switch(command) {
            case 58:
               if(data.length < 7) {
                  serial = "";
               } else {
                  int offset = 5;
                  byte version = data[4];
                  // The low 6 bits of byte 4 are stored as keyVersion.
                  this.keyVersion = version & 63;
                  // The serial runs from byte 5 up to the checksum: a 9-byte frame yields 2 bytes,
                  // or 4 hex characters. A frame shorter than 7 bytes gives an empty serial.
                  int count = data.length - 7;
                  serial = "";

                  for(int n = 0; n < count; ++n) {
                     serial = new StringBuilder(String.valueOf(serial)).append(String.format("%02X", data[offset])).toString();
                     ++offset;
                  }

                  System.out.println("Ver:" + (int)version + "\nksn:" + serial);
                  System.out.println("SDK:ME11_20141031");
               }
               break;
            case 59:
               if(data.length < 20) {
                  serial = "";
               } else {
                  // The count at index 16 is clipped to the bytes left from index 17 on: a 22-byte
                  // frame with count 8 reads only 5 bytes.
                  int count = Math.min(data[16], data.length - 17);
                  int offset = 17;
                  serial = "";

                  for(int n = 0; n < count; ++n) {
                     serial = new StringBuilder(String.valueOf(serial)).append(String.format("%02X", data[offset])).toString();
                     ++offset;
                  }
               }
               break;
            default:
               return;
            }

            this.versionReceived = true;
            this.canSend = true;
            this.ksn = serial;
            SwiperController.this.ksn = serial;
            // In IDLE, after stop has already run, the serial is stored but onReady is not called.
            if(SwiperController.this.status == DeviceReader.ReaderStatus.STATUS_IDLE) {
               return;
            }

            this.onReady(serial);
         }
      }

      /**
       * Sets WAIT_DEVICE and reports it through listener.onCancel.
       */
      public void waitDevice() {
         SwiperController.this.status = DeviceReader.ReaderStatus.STATUS_WAIT_DEVICE;
         if(SwiperController.this.listener != null) {
            SwiperController.this.listener.onCancel();
         }

      }

      /**
       * Sets READY and passes the serial to listener.onData.
       */
      public void onReady(String serial) {
         SwiperController.this.status = DeviceReader.ReaderStatus.STATUS_READY;
         if(SwiperController.this.listener != null) {
            SwiperController.this.listener.onData(serial);
         }

      }

      public void onData(byte[] data) {
         this.resultData = data;
         if(SwiperController.this.listener != null) {
            SwiperController.this.listener.onBytes(SwiperController.this.session.resultData, SwiperController.this.session.totalBytes);
         }

         SwiperController.this.session.resultData = null;
         SwiperController.this.session.totalBytes = 0;
      }

      /**
       * Stops first, then normalises the code. A null error becomes a result with ERR_UNKNOWN, and
       * ERR_KEY_NOT_SET stays as it is. Any code above -4, such as -1 or the timeout's -2, becomes
       * -2. A lower code becomes ERR_KEY_NOT_SET when SwiperResult.fromCode returns the
       * key-not-set message for its byte value, else ERR_UNKNOWN.
       */
      public void onError(SwiperResult error) {
         SwiperController.this.stop();
         int code = ERR_UNKNOWN;
         if(error == null) {
            error = new SwiperResult(ERR_UNKNOWN, "unknown error");
         } else if(error.code != ERR_KEY_NOT_SET) {
            if(error.code > -4) {
               code = -2;
               error.code = code;
            } else if("KSN/密钥尚未设置".equals(SwiperResult.fromCode((byte)error.code).message)) {
               error.code = ERR_KEY_NOT_SET;
            } else {
               error.code = code;
            }
         }

         this.pendingError = error;
         if(SwiperController.this.listener != null) {
            SwiperController.this.listener.onErrorMessage(SwiperController.this.session.pendingError.code, SwiperController.this.session.pendingError.message);
         }

         SwiperController.this.session.pendingError = null;
      }

      public void onDecodeError(DeviceReader.DecodeError error) {
         this.pendingStatus = error;
         if(SwiperController.this.listener != null) {
            SwiperController.this.listener.onDecodeError(SwiperController.this.session.pendingStatus);
         }

         SwiperController.this.session.pendingStatus = null;
      }

      /**
       * These wrappers pick the monitor action: ACTION_RESEND after a frame's timeout,
       * ACTION_RETRY for wake retries, and ACTION_ACK_TIMEOUT at 4000 ms between reply segments.
       */
      public void sendCommand(int delay) {
         SwiperController.this.session.scheduleAction(HeadsetMonitor.ACTION_RESEND, delay);
      }

      public void scheduleAction(long delay) {
         SwiperController.this.session.scheduleAction(HeadsetMonitor.ACTION_RETRY, delay);
      }

      public void requestAckTimeout() {
         SwiperController.this.session.scheduleAction(HeadsetMonitor.ACTION_ACK_TIMEOUT, LONG_TIMEOUT_MS);
      }

      /**
       * Counts wake attempts until a version response arrives. startDetecting zeroes the count;
       * calls 1 and 2 re-send the wake frame and reschedule in 2300 ms, and call 3 gives up
       * through onFailed. After a version response it only counts.
       */
      public void retry() {
         this.retryCount++;
         if(!this.versionReceived) {
            if(this.retryCount > MAX_RETRIES) {
               this.onFailed();
               return;
            }

            this.wakeupSent = false;
            byte[] command = WAKE_COMMAND;
            SwiperController.this.driver.send(SwiperController.buildFrame(command, (byte)96), false);
            this.scheduleAction(SHORT_TIMEOUT_MS);
         }

      }

      public void onDetecting() {
         if(SwiperController.this.listener != null) {
            SwiperController.this.listener.onTimeout();
         }

      }

      /**
       * Clears the serial and stops, then calls listener.onReady and onComplete in that order.
       */
      public void onDetached() {
         SwiperController.this.ksn = "";
         SwiperController.this.stop();
         if(SwiperController.this.listener != null) {
            SwiperController.this.listener.onReady();
            SwiperController.this.listener.onComplete();
         }

      }

      /**
       * Stops, then reports the failed detection through listener.onStart.
       */
      public void onFailed() {
         SwiperController.this.stop();
         if(SwiperController.this.listener != null) {
            SwiperController.this.listener.onStart();
         }

      }

      /**
       * Abandons the current transfer once resends run out and reopens canSend. listener.onError
       * receives totalBytes plus 2, the resends of the unanswered frame.
       */
      public void resetBuffers() {
         SwiperController.this.session.totalChunks = 0;
         SwiperController.this.session.chunkIndex = 0;
         SwiperController.this.session.pendingData = null;
         SwiperController.this.session.awaitingAck = false;
         SwiperController.this.session.resendCount = 0;
         SwiperController.this.session.lastFrame = null;
         SwiperController.this.session.canSend = true;
         SwiperController.this.session.receivedData = null;
         SwiperController.this.session.receivedLength = 0;
         if(SwiperController.this.listener != null) {
            SwiperController.this.listener.onError(SwiperController.this.session.totalBytes + 2);
         }

         SwiperController.this.session.totalBytes = 0;
      }

      /**
       * While awaitingAck, repeats lastFrame up to MAX_RESENDS (2) times, scheduling ACTION_RESEND
       * after each. A frame is therefore sent three times before the next call gives up through
       * resetBuffers.
       */
      public void resend() {
         if(this.awaitingAck) {
            if(this.resendCount < MAX_RESENDS) {
               SwiperController.this.driver.send(this.lastFrame, false);
               System.out.println("onResendCmd!");
               SwiperController.this.session.sendCommand(this.timeoutMs);
               this.resendCount++;
            } else {
               this.awaitingAck = false;
               this.resendCount = 0;
               this.resetBuffers();
            }
         }

      }

      /**
       * Builds the app's external files path, Android/data/ plus the package name plus /files,
       * under the external storage root.
       */
      public String getStoragePath() {
         return new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()))
               .append("/Android/data/").append(this.context.getPackageName()).append("/files").toString();
      }

      public AudioManager getAudioManager() {
         // "audio" is the value of Context.AUDIO_SERVICE.
         return (AudioManager)this.context.getSystemService("audio");
      }

      public Context getContext() {
         return this.context;
      }

      /**
       * Returns false, so initialize skips the Build logging.
       */
      public boolean isDebug() {
         return false;
      }

      public void reserved() {
      }
   }
}
