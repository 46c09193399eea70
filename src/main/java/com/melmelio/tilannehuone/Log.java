/*
 * Static logging methods that each pass their tag and message, or throwable, to the
 * android.util.Log method of the same name. The class has no state, and the private constructor
 * keeps it from being created.
 */
package com.melmelio.tilannehuone;

/**
 * The app's logging, written on android.util.Log.
 */
public final class Log {

    /**
     * Only the static methods are meant to be used, so no instance is ever made.
     */
    private Log() {
    }

    public static void v(String aTag, String aMessage) {
        android.util.Log.v(aTag, aMessage);
    }

    public static void d(String aTag, String aMessage) {
        android.util.Log.d(aTag, aMessage);
    }

    public static void i(String aTag, String aMessage) {
        android.util.Log.i(aTag, aMessage);
    }

    public static void w(String aTag, String aMessage) {
        android.util.Log.w(aTag, aMessage);
    }

    public static void w(String aTag, Throwable aThrowable) {
        android.util.Log.w(aTag, aThrowable);
    }

    public static void e(String aTag, String aMessage) {
        android.util.Log.e(aTag, aMessage);
    }

    public static void e(String aTag, Throwable aThrowable) {
        // String.valueOf turns the throwable into the message, or into "null" for a null
        // throwable, so the line names the exception as well as carrying its stack trace.
        android.util.Log.e(aTag, String.valueOf(aThrowable), aThrowable);
    }
}
