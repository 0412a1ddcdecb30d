package com.newland.swiper;

import android.content.Context;

import com.a.reader.DeviceReader;

/**
 * 刷卡器接口（DeviceReader 所见的名字）：a() 释放、a(int) 分包大小、a(byte[]) 发送、b() 状态、c() 开始、d() 停止、
 * e() 耳机是否插入；由 SwiperBase 实现。
 */
public abstract class d {

   public static d a(Context context, DeviceReader.ReaderListener listener) {
      return SwiperBase.getInstance(context, listener);
   }

   public abstract void a();

   public abstract void a(int chunkSize);

   public abstract boolean a(byte[] data);

   public abstract DeviceReader.ReaderStatus b();

   public abstract void c();

   public abstract void d();

   public abstract boolean e();
}
