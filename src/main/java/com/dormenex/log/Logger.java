/*
 * Writes every message to android.util.Log at one of four levels: debug, info, warn and error. All
 * the public methods are aliases that end in write(), and they differ only in level, tag and
 * whether a stack trace is appended.
 */
package com.dormenex.log;

import android.util.Log;

/**
 * The app's log: writes to android.util.Log. The short names (d, i, e ...) and the long names are
 * the same calls at the same levels.
 */
public class Logger {

    /**
     * Used whenever the tag is null or empty, as it is for d(msg), log(msg), logError(msg) and
     * every Throwable-only method.
     */
    private static final String DEFAULT_TAG = "dormenex";

    private static void write(int priority, String tag, Object msg) {
        // String.valueOf turns a null message into the text "null" instead of throwing.
        Log.println(priority, tag == null || tag.length() == 0 ? DEFAULT_TAG : tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String msg) {
        debug(null, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void info(String tag, String msg, Throwable t) {
        // A null throwable gives an empty trace, so the line is just the message followed by a
        // newline.
        write(Log.INFO, tag, msg + '\n' + getStackTrace(t));
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void log(String msg) {
        info(null, msg);
    }

    /**
     * Despite its name, this goes to ERROR level under the default tag, not to INFO.
     */
    public static void log(Throwable t) {
        logException(t);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void logTagged(String tag, String msg) {
        info(tag, msg);
    }

    /**
     * The event name becomes the log tag and the detail becomes the message.
     */
    public static void logEvent(String event, String detail) {
        info(event, detail);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        write(Log.ERROR, tag, msg + '\n' + getStackTrace(t));
    }

    public static void error(Throwable t) {
        logException(t);
    }

    public static void e(Throwable t) {
        logException(t);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void logError(String msg) {
        error(null, msg);
    }

    public static void logError(Throwable t) {
        logException(t);
    }

    public static void logException(Throwable t) {
        // Writes only the trace, with no message, at ERROR level under the default tag.
        write(Log.ERROR, null, getStackTrace(t));
    }

    public static void exception(Throwable t) {
        logException(t);
    }

    public static void printException(Throwable t) {
        logException(t);
    }

    /** The throwable's stack trace as text; "" for null. */
    public static String getStackTrace(Throwable t) {
        // Delegates to Log.getStackTraceString, which for some network-related exceptions returns
        // an empty string too.
        return t == null ? "" : Log.getStackTraceString(t);
    }

    public static String getStackTraceString(Throwable t) {
        return getStackTrace(t);
    }

    public static String stackTrace(Throwable t) {
        return getStackTrace(t);
    }

    public static String stackTraceToString(Throwable t) {
        return getStackTrace(t);
    }

    public static String format(Throwable t) {
        return getStackTrace(t);
    }
}
