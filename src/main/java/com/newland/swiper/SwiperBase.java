/*
 * Keeps one process-wide reader object, built lazily as a SwiperController on the first
 * getInstance call. A later call with a different listener stops the existing object and installs
 * the new listener instead of building another. The one-letter overrides forward each call to the
 * matching abstract method. release clears the shared instance, so the next getInstance builds a
 * new one.
 */
package com.newland.swiper;

import android.content.Context;

import com.a.reader.DeviceReader;

public abstract class SwiperBase extends d {
   public static final String SDK_VERSION = "ME11_20141031";
   public static final int ERR_UNKNOWN = -1;
   public static final int ERR_TIMEOUT = -2;
   public static final int ERR_KEY_NOT_SET = -3;
   private static SwiperBase instance = null;

   /**
    * The unlocked null check skips synchronization once an instance exists, and the second check
    * inside the lock stops two threads from each constructing one. The context argument is only
    * used on the first call.
    */
   protected static SwiperBase getInstance(Context context, DeviceReader.ReaderListener listener) {
      SwiperBase current = instance;
      if(current == null) {
         synchronized(SwiperBase.class) {
            if(instance == null) {
               instance = new SwiperController(context, listener);
            }
         }
      } else if(!current.getListener().equals(listener)) {
         instance.stop();
         instance.setListener(listener);
      }

      return instance;
   }

   public abstract void setChunkSize(int size);

   protected void setListener(DeviceReader.ReaderListener listener) {
   }

   protected DeviceReader.ReaderListener getListener() {
      return null;
   }

   public abstract boolean sendData(byte[] data);

   public abstract DeviceReader.ReaderStatus getStatus();

   public abstract void start();

   public abstract void stop();

   public abstract boolean isHeadsetPlugged();

   public void release() {
      this.stop();
      instance = null;
   }

   @Override
   public void a() {
      this.release();
   }

   @Override
   public void a(int chunkSize) {
      this.setChunkSize(chunkSize);
   }

   @Override
   public boolean a(byte[] data) {
      return this.sendData(data);
   }

   @Override
   public DeviceReader.ReaderStatus b() {
      return this.getStatus();
   }

   @Override
   public void c() {
      this.start();
   }

   @Override
   public void d() {
      this.stop();
   }

   @Override
   public boolean e() {
      return this.isHeadsetPlugged();
   }
}
