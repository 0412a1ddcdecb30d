/*
 * Maps a device result byte to a code and a message. 0 and -4 (0xFC as a signed byte) have their
 * own text; any other code keeps its value with a generic message.
 */
package com.newland.swiper;

/**
 * 刷卡器结果：错误码与说明
 */
final class SwiperResult {
   static final int KEY_NOT_SET = -4;
   int code;
   String message;

   SwiperResult(int code, String message) {
      this.code = code;
      this.message = message;
   }

   /** 刷卡器返回的结果码 */
   static SwiperResult fromCode(byte code) {
      switch(code) {
      case 0:
         return new SwiperResult(0, "成功");
      case KEY_NOT_SET:
         return new SwiperResult(code, "KSN/密钥尚未设置");
      default:
         return new SwiperResult(code, "未知错误");
      }
   }
}
