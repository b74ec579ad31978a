/*
 * Writes log lines through java.util.logging to a single file in the app's cache directory. The
 * singleton needs a context from setContext before its first write, because the file handler is
 * built lazily on that write. logAsync moves messages onto the shared background thread, so
 * callers do not wait on file I/O.
 */
package com.cmcm.cmvpn.support;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class CmLogger {
    private static CmLogger instance;
    private Context context;
    private Logger logger = null;

    private CmLogger() {
    }

    public static CmLogger getInstance() {
        if (instance == null) {
            synchronized (CmLogger.class) {
                if (instance == null) {
                    instance = new CmLogger();
                }
            }
        }
        return instance;
    }

    public static void print(String msg) {
    }

    public static void logAsync(final String msg) {
        BackgroundHandlerThread.post(new Runnable() {
            public void run() {
                CmLogger.getInstance().write(String.format("%s / %s", "[CMVPN]", msg));
            }
        });
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Turning off parent handlers keeps the line out of the root logger's output, so it goes only
     * to the file. Any failure, including a failed init, is dropped silently.
     */
    public void write(String msg) {
        try {
            initFileHandler();
            if (this.logger != null) {
                this.logger.setUseParentHandlers(false);
                this.logger.info(msg);
                this.logger.setUseParentHandlers(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Synchronized so that concurrent first writes attach only one file handler. On failure the
     * logger stays null, so the next write tries again. The file is appended to and is started
     * over once it passes 1 MiB.
     */
    private synchronized void initFileHandler() {
        if (this.logger == null) {
            try {
                File dir = new File(this.context.getCacheDir().getPath());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                LogFormatter formatter = new LogFormatter();
                FileHandler fhandler = new FileHandler(dir.getAbsolutePath() + File.separator + "CMVPN.log", 1048576, 1, true);
                fhandler.setLevel(Level.ALL);
                fhandler.setFormatter(formatter);
                this.logger = Logger.getLogger("CMVPN");
                this.logger.addHandler(fhandler);
            } catch (Exception e) {
                this.logger = null;
                throw new IllegalStateException("cm operation logger init failed!");
            }
        }
    }

    private class LogFormatter extends SimpleFormatter {

        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        public LogFormatter() {
        }

        /**
         * Synchronized because SimpleDateFormat must not be shared across threads; each line reads
         * "yyyy-MM-dd HH:mm:ss : message".
         */
        public synchronized String format(LogRecord record) {
            return String.format("%s : %s\n", this.dateFormat.format(record.getMillis()), record.getMessage());
        }
    }

}
