package com.a.reader.logging;

import android.util.Log;

public class Logger2 {
	
	/**
	 * Writes a log line tagged with the caller's file name, prefixed with the caller's method name and line number.
	 *
	 * @param string text to be written into the log.
	 * @param level one-letter log level: "e", "w", "i", "d" or "v".
	 * @param stackTrace stack trace to be used to get the current call detail information.
	 */
	public static void log(String string, String level, StackTraceElement[] stackTrace) {
		// We need to use the stack trace to get the line number of the calling statement
		// (Android's trace starts with VMStack.getThreadStackTrace, the JVM's with Thread.getStackTrace)
		int caller = stackTrace[0].getMethodName().equals("getStackTrace") ? 1 : 2;
        // The caller must pass its own Thread.currentThread().getStackTrace(). A trace taken
        // inside a helper would report the helper's line instead.
        int linenumber = stackTrace[caller].getLineNumber();
        String filename = stackTrace[caller].getFileName();
        String callfunction = stackTrace[caller].getMethodName();
        
        // Levels are case-sensitive: "E" or any other string logs nothing, and a null level
        // throws.
        if (level.equals("e")) {
			Log.e(filename, callfunction + "[" + linenumber + "]:" + string);
		} else if (level.equals("w")) {
			Log.w(filename, callfunction + "[" + linenumber + "]:" + string);
		} else if (level.equals("i")) {
			Log.i(filename, callfunction + "[" + linenumber + "]:" + string);
		} else if (level.equals("d")) {
			Log.d(filename, callfunction + "[" + linenumber + "]:" + string);
		} else if (level.equals("v")) {
			Log.v(filename, callfunction + "[" + linenumber + "]:" + string);
		}
	}

}
