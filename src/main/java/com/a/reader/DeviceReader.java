/*
 * Subclasses d but keeps one static instance obtained from d.a(context, listener) and forwards
 * each overridden call to it. After a() releases that instance, the null-checked calls do nothing
 * and the boolean ones return false.
 */
package com.a.reader;

import android.content.Context;

import com.newland.swiper.d;

/**
 * Wraps a shared reader instance obtained from the device library and forwards every call to it.
 */
public final class DeviceReader extends d {
	/**
	 * Static, so every DeviceReader shares it, and the latest constructor call replaces the
	 * instance that earlier objects used.
	 */
	private static d reader = null;

	public DeviceReader(Context context, ReaderListener listener) {
		reader = d.a(context, listener);
	}

	@Override
	public void a() {
		// Forwards, then clears the shared field so later forwarding calls become no-ops for all
		// instances.
		if (null != reader) {
			reader.a();
		}

		reader = null;
	}

	@Override
	public void a(int chunkSize) {
		if (null != reader) {
			reader.a(chunkSize);
		}
	}

	@Override
	public boolean a(byte[] data) {
		boolean result = false;

		if (null != reader) {
			result = reader.a(data);
		}

		return result;
	}

	@Override
	public void c() {
		if (null != reader) {
			reader.c();
		}
	}

	@Override
	public void d() {
		if (null != reader) {
			reader.d();
		}
	}
	
	@Override
	public boolean e() {
		boolean result = false;

		if (null != reader) {
			result = reader.e();
		}

		return result;
	}

	public static enum DecodeError {
		/**
		 * Each constant carries a numeric code from 1 to 4, returned by getDecode.
		 */
		DECODE_SWIPE_FAIL(1), DECODE_CRC_ERROR(2), DECODE_COMM_ERROR(3), DECODE_UNKNOWN_ERROR(
				4);

		private int decode;

		private DecodeError(int decode) {
			this.decode = decode;
		}

		public int getDecode() {
			return decode;
		}
	}

	public static enum ReaderStatus {
		/**
		 * Numeric states 1 to 4, returned by getState.
		 */
		STATUS_IDLE(1), STATUS_WAIT_DEVICE(2), STATUS_DETECTING(3), STATUS_READY(
				4);

		private int state;

		private ReaderStatus(int state) {
			this.state = state;
		}

		public int getState() {
			return state;
		}
	}

	public static interface ReaderListener {
		public abstract void onReady();

		public abstract void onError(final int errorCode);

		public abstract void onErrorMessage(final int errorMessageCode,
				final String errorMessage);

		public abstract void onBytes(final byte[] data, final int size);

		public abstract void onData(final String data);

		public abstract void onDecodeError(final DecodeError error);

		public abstract void onTimeout();

		public abstract void onCancel();

		public abstract void onComplete();

		public abstract void onStart();
	}

	@Override
	public ReaderStatus b() {
		// Unlike the other forwards, this has no null check, so it needs an instance that was
		// constructed and not yet released by a().
		return reader.b();
	}
}
