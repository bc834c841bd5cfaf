/*
 * Writes log messages under one fixed tag, prefixing each with a bracketed caller tag when given;
 * debug output stays off until setDebugEnabled(true).
 */
package com.quadania.utils;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
	private static boolean debugEnabled = false;
  
	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	public static void warn(String tag, String format) {
		Log.w("RTChatSDK", formatMessage(tag, format));
	}

	public static void debug(String tag, String format) {
		if (debugEnabled) {
			Log.d("RTChatSDK", formatMessage(tag, format));
		}
	}

	public static void error(String tag, String format) {
		Log.e("RTChatSDK", formatMessage(tag, format));

	}

	private static String formatMessage(String tag, String format) {
		// A null or empty tag leaves the message as is; tag "Net" with "ok" gives "[Net]\tok".
		return TextUtils.isEmpty(tag) ? format : "[" + tag + "]\t" + format;
	}

}
