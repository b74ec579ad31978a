/*
 * Runs posted tasks one at a time, in order, on a single lazily started background thread shared
 * by the whole process.
 */
package com.cmcm.cmvpn.support;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class BackgroundHandlerThread extends HandlerThread {
    private static volatile BackgroundHandlerThread instance;
    private static volatile Handler handler;

    public BackgroundHandlerThread()
    {
        super("BackgroundThread", Process.THREAD_PRIORITY_DEFAULT);
    }

    private static void ensureStarted()
    {
        // handler is set last, so a thread that sees it set can post at once.
        if (null == handler)
        {
            synchronized (BackgroundHandlerThread.class)
            {
                if (null == instance )
                {
                    instance = new BackgroundHandlerThread();
                    instance.start();
                    // getLooper blocks until the new thread has prepared its looper, so the
                    // handler is ready before it is published.
                    handler = new Handler(instance.getLooper());
                }
            }
        }
    }

    public static void post(Runnable runnable)
    {
        ensureStarted();
        handler.post(runnable);
    }
}
