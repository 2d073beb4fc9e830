/*
 * Replaces the process-wide uncaught exception handler, but only when
 * EnvironmentConfig.overrideEnabled is set, and keeps the previous handler. On a crash it logs the
 * throwable and writes its cause chain to a file on external storage. If markReportPending was
 * called earlier, it also records a crash flag and the app version in UserSession. It then sleeps
 * one second and kills the process. The static state lets other code decide, before any crash,
 * whether the next one should be recorded.
 */
package com.dormenex.client.util;

import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.text.format.DateFormat;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dormenex.client.adapter22.EnvironmentConfig;
import com.dormenex.client.session.UserSession;
import com.dormenex.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Date;

public final class CrashHandler implements UncaughtExceptionHandler {

    private static final CrashHandler instance = new CrashHandler();

    private final static int STATE_NONE = 1;
    private final static int STATE_PENDING = 2;
    private final static int STATE_SKIPPED = 3;

    private UncaughtExceptionHandler defaultHandler;

    /**
     * Static and unsynchronized: it holds the last mark made before the crash. STATE_SKIPPED
     * behaves like STATE_NONE here, since only PENDING causes anything to be recorded.
     */
    private static int state = STATE_NONE;

    private CrashHandler() {
    }

    public static void markReportPending() {
        state = STATE_PENDING;
    }

    public static void markReportSkipped() {
        state = STATE_SKIPPED;
    }

    public static void install() {
        if (EnvironmentConfig.overrideEnabled) {
            // The previous handler is kept so that throwables this class declines can still be
            // passed on to it.
            instance.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(instance);
        }
    }

    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        // handleException returns false only for a null throwable, so only that case is passed on.
        // With no previous handler, a null throwable still falls through to the exit path.
        if (!handleException(ex) && defaultHandler != null) {
            // Not handled here: hand it over to the previous default handler.
            defaultHandler.uncaughtException(thread, ex);
        } else {

            // a report is pending
            if (state == STATE_PENDING) {
                UserSession.setCrashFlag(true);
                UserSession.setCrashVersion(DeviceInfo.getVersionName());

                // Reset so the pending mark is used for one crash only.
                state = STATE_NONE;
            }

            // Sleep some time and then exit the application.
            SystemClock.sleep(1000);

            // Kill all the threads of the application and close the VM.
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    /**
     * Logs the exception and, when enabled, writes it to a crash file.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null)
            return false;

        Logger.error("CrashHandler", "error : ", ex);

        if (EnvironmentConfig.overrideEnabled) {
            writeCrashFile(ex);
        }

        return true;
    }

    /**
     * write crash file
     */
    private void writeCrashFile(Throwable ex) {
        if (ex == null)
            return;

        final StringWriter writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        FileOutputStream fos = null;
        try {
            Throwable cause = ex;

            // Walks the whole cause chain and prints each link, so the file holds the root cause
            // as well as the wrapping exceptions.
            while (cause != null) {
                ThrowableExtension.printStackTrace(cause, printWriter);
                cause = cause.getCause();
            }
            final String result = writer.toString();

            long currentTime = System.currentTimeMillis();
            String time = DateFormat.format("yyyy-MM-dd-kk-mm-ss", new Date()).toString();
            // The formatted local time makes the name readable, and the epoch milliseconds keep
            // two crashes within the same second from sharing a file.
            String fileName = "crash-" + time + "-" + currentTime + ".txt";

            // Without mounted external storage, nothing is written and no error is raised.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String dirs = Environment.getExternalStorageDirectory().getPath() + "/jxw_crash/";
                File dir = new File(dirs);
                if (!dir.exists())
                    dir.mkdirs();
                fos = new FileOutputStream(dirs + fileName);
                fos.write(result.getBytes());
            }

        } catch (Exception e) {
            // Any failure is only logged, so writing the file can never stop uncaughtException
            // from reaching the process kill.
            Logger.error("CrashHandler", "", e);
        } finally {
            printWriter.close();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
        }
    }
}
