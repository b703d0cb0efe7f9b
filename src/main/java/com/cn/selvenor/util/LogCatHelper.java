/*
 * Singleton that copies this process's logcat lines into a daily file. init resolves and creates
 * the log directory. start needs init first; it then launches one daemon thread that runs logcat
 * for the current pid and appends each line to logcat-yyyyMMdd.log. The name is fixed when the
 * thread starts, so a copy that runs past midnight keeps writing to the earlier day's file. When
 * the stream ends or an I/O error occurs the thread exits and the logcat process is destroyed, and
 * start can then launch a new copy.
 */
package com.cn.selvenor.util;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Copies this process's logcat output into a file per day under the log directory, while logging
 * is switched on.
 */
public class LogCatHelper {
    private static final LogCatHelper INSTANCE = new LogCatHelper();
    private String logDir;
    private Thread dumper;

    public static LogCatHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @param dirPath the log directory; empty means "log" under the app's external files
     *                directory (or its internal files directory when there is no external one)
     */
    public void init(Context context, String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            File base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
            dirPath = new File(base, "log").getAbsolutePath();
        }
        // If the directory cannot be made, opening the file fails later in the copy thread and is
        // logged there.
        new File(dirPath).mkdirs();
        logDir = dirPath;
    }

    public String getLogDir() {
        return logDir;
    }

    /** Starts copying once; later calls while the copy runs do nothing. */
    public synchronized void start() {
        // Without init there is no directory, so nothing starts. A finished thread can be replaced
        // by a new one.
        if (logDir == null || (dumper != null && dumper.isAlive())) {
            return;
        }
        // Locale.US keeps the digits in the name ASCII whatever the device locale.
        final String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        final File file = new File(logDir, "logcat-" + day + ".log");
        dumper = new Thread(new Runnable() {
            @Override
            public void run() {
                java.lang.Process logcat = null;
                // true appends, so restarts on the same day add to one file.
                try (FileOutputStream out = new FileOutputStream(file, true)) {
                    // --pid keeps only this process's lines, and -v time prefixes each line with
                    // its date and time.
                    logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + Process.myPid()});
                    BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        out.write((line + "\n").getBytes());
                    }
                } catch (IOException e) {
                    // NSLogUtils writes only while SHOW_LOG is on, so this error shows only then.
                    NSLogUtils.e("LogCatHelper", e.getMessage());
                } finally {
                    if (logcat != null) {
                        // Destroying the child ends logcat when the loop stopped on an exception
                        // while logcat was still running.
                        logcat.destroy();
                    }
                }
            }
        }, "LogCatHelper");
        // A daemon thread does not keep the process alive at exit.
        dumper.setDaemon(true);
        dumper.start();
    }
}
