/*
 * Main-thread timer for session actions. schedule keeps at most one pending message per action,
 * start and stop gate delivery through running, and handleMessage passes each known action to the
 * session.
 */
package com.newland.swiper;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 会话定时器：在主线程上按延时执行会话动作（1 重发唤醒、3 应答超时、5 重发命令）；并判断耳机插入状态。
 */
final class HeadsetMonitor extends Handler {
   static final int ACTION_RETRY = 1;
   static final int ACTION_ACK_TIMEOUT = 3;
   static final int ACTION_RESEND = 5;
   private final SwiperController.Session session;
   /**
    * volatile, so a change made on another thread is seen by handleMessage on the main thread.
    */
   private volatile boolean running = false;

   HeadsetMonitor(SwiperController.Session session) {
      super(Looper.getMainLooper());
      this.session = session;
   }

   void start() {
      this.running = true;
   }

   void stop() {
      this.running = false;
      // A null token removes every pending action.
      this.removeCallbacksAndMessages(null);
   }

   /** 延时执行动作；delay 为 -1 时取消该动作 */
   void schedule(int action, long delay) {
      // Removing first makes a new schedule replace the old one. Any negative delay, or a stopped
      // monitor, only cancels.
      this.removeMessages(action);
      if(this.running && delay >= 0L) {
         this.sendEmptyMessageDelayed(action, delay);
      }
   }

   @Override
   public void handleMessage(Message msg) {
      // Drops a message that was already being delivered when stop ran.
      if(!this.running) {
         return;
      }
      switch(msg.what) {
      case ACTION_RETRY:
         this.session.retry();
         break;
      case ACTION_ACK_TIMEOUT:
         this.session.resetBuffers();
         break;
      case ACTION_RESEND:
         this.session.resend();
         break;
      default:
         break;
      }
   }

   static boolean isPlugged(Intent intent) {
      // A null intent or a missing state extra counts as not plugged.
      return intent != null && intent.getIntExtra("state", 0) == 1;
   }
}
