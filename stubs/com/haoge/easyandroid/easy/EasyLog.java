// Small replacement for EasyAndroid (com.haoge.easyandroid), written for this app: logging on Android's Log.
package com.haoge.easyandroid.easy;

import android.util.Log;

/**
 * d/i/w/e log the message; any further arguments are appended (a Throwable with its stack trace).
 * Reached as EasyLog.getDEFAULT() or, Kotlin style, EasyLog.Companion.getDEFAULT().
 */
public class EasyLog {
    public static final Companion Companion = new Companion();

    private static final EasyLog DEFAULT = new EasyLog("EasyLog");

    public static final class Companion {
        private Companion() {
        }

        public EasyLog getDEFAULT() {
            return DEFAULT;
        }
    }

    private final String tag;

    private EasyLog(String tag) {
        this.tag = tag;
    }

    public static EasyLog getDEFAULT() {
        return DEFAULT;
    }

    public void d(Object any, Object... args) {
        Log.d(tag, format(any, args));
    }

    public void i(Object any, Object... args) {
        Log.i(tag, format(any, args));
    }

    public void w(Object any, Object... args) {
        Log.w(tag, format(any, args));
    }

    public void e(Object any, Object... args) {
        Log.e(tag, format(any, args));
    }

    private static String format(Object any, Object[] args) {
        StringBuilder message = new StringBuilder(String.valueOf(any));
        for (Object arg : args) {
            message.append(' ').append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
        }
        return message.toString();
    }
}
