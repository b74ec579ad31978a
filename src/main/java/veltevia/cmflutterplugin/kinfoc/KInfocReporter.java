/*
 * Sends report packets over HTTP and keeps the ones that are not sent. postData either posts at
 * once or, when not immediate, writes the packet to a file in the infoc cache folder; a failed
 * immediate post is written there too. onScheduleReport deletes kept files older than the expiry,
 * posts the rest and deletes each file once its post succeeds, leaving it for a later run on
 * failure. initAutoPoster sets the alarm that starts ReportService about hourly. The toggle stops
 * both posting and sending kept files, while the cache flag stops only the writing.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import veltevia.cmflutterplugin.CmFlutterPlugin;
import veltevia.cmflutterplugin.cmsinfoc.ReportService;

import java.io.File;
import java.io.IOException;

/**
 * Posts packets to the report server. A packet that is not sent at once, or whose post fails, is
 * kept in the infoc folder of the cache dir while the cache is enabled, and the scheduled report
 * sends it later.
 */
public class KInfocReporter {
    private static final String TAG = "KInfocReporter";
    /**
     * One hour, used both as the first delay and as the repeat interval of the alarm.
     */
    private static final long SCHEDULE_INTERVAL = AlarmManager.INTERVAL_HOUR;

    private final Context mContext;
    private final IHttpPoster mPoster = new KHttpPoster();
    /**
     * Age limit in days for kept files; with the default 7, files last modified more than 7 days
     * ago are deleted unsent.
     */
    private volatile long mExpireDay = 7;
    private volatile boolean mCacheEnable = true;
    /**
     * When false, postData and onScheduleReport return at once, so nothing is written or sent.
     */
    private volatile boolean mToggle = true;

    public KInfocReporter(Context context, KInfoControl control) {
        mContext = context;
    }

    private void saveToCache(byte[] data, String tableName) {
        if (!mCacheEnable) {
            return;
        }
        try {
            // Milliseconds and nanoTime keep names of the same table distinct; the table name ends
            // the file name.
            String fileName = System.currentTimeMillis() + "_" + System.nanoTime() + "_" + tableName;
            new KFile(mContext).saveCacheFile(KInfocUtil.INFOC_DIR, fileName, data);
        } catch (IOException e) {
            // A failed write is only logged, and that packet is lost.
            Log.e(TAG, "can't keep packet of " + tableName, e);
        }
    }

    public void postData(final byte[] data, final String tableName, boolean immediately) {
        if (!mToggle) {
            return;
        }
        // A packet that is not immediate goes straight to the cache and waits for the scheduled
        // report.
        if (!immediately) {
            saveToCache(data, tableName);
            return;
        }
        // The server URL is read at each post, so a config change such as AppHost.reportTo applies
        // from the next packet on.
        mPoster.post(new KHttpData(data), CmFlutterPlugin.appConfig.getInfocServerUrl(), new OnResultListener() {
            @Override
            public void onSuccess(long serverTime, KHttpData httpData) {
            }

            @Override
            public void onFail(KHttpData httpData) {
                // The failed packet is kept only if the cache is still enabled at this point.
                saveToCache(data, tableName);
            }
        });
    }

    /** Posts the kept packets, deletes each one the server accepted and drops expired ones. */
    public void onScheduleReport() {
        if (!mToggle) {
            return;
        }
        File[] files = KInfocUtil.checkInfocFile(mContext).listFiles();
        // listFiles returns null when the folder cannot be listed, and then nothing is sent.
        if (files == null) {
            return;
        }
        // With mExpireDay 7 the cutoff is now minus 7 × 86,400,000 ms; older files are deleted
        // below.
        long expireBefore = System.currentTimeMillis() - mExpireDay * AlarmManager.INTERVAL_DAY;
        for (final File file : files) {
            if (file.lastModified() < expireBefore) {
                KFileUtil.deleteFile(file.getAbsolutePath());
                continue;
            }
            byte[] data;
            try {
                data = KFile.readBuffer(file);
            } catch (IOException e) {
                // A file that cannot be read is skipped and stays for the next run.
                continue;
            }
            if (data == null) {
                // A file that yields no data is deleted without posting.
                KFileUtil.deleteFile(file.getAbsolutePath());
                continue;
            }
            // Each file gets its own post and is deleted only on success, so while the server
            // keeps failing the file is retried each run until it expires.
            mPoster.post(new KHttpData(data), CmFlutterPlugin.appConfig.getInfocServerUrl(), new OnResultListener() {
                @Override
                public void onSuccess(long serverTime, KHttpData httpData) {
                    KFileUtil.deleteFile(file.getAbsolutePath());
                }

                @Override
                public void onFail(KHttpData httpData) {
                }
            });
        }
    }

    /** Has Android start ReportService again and again. */
    public void initAutoPoster() {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for request code 0, so calling this again
        // replaces the alarm instead of adding a second one.
        PendingIntent operation = PendingIntent.getService(mContext, 0, new Intent(mContext, ReportService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // ELAPSED_REALTIME does not wake the device; the first start comes about an hour after
        // this call, then about hourly, at inexact times.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + SCHEDULE_INTERVAL,
                SCHEDULE_INTERVAL, operation);
    }

    public long getExpireDay() {
        return mExpireDay;
    }

    public void setExpireDay(long day) {
        mExpireDay = day;
    }

    public boolean isCacheEnable() {
        return mCacheEnable;
    }

    public void setCacheEnable(boolean enable) {
        mCacheEnable = enable;
    }

    public void setInfocToggle(boolean toggle) {
        mToggle = toggle;
    }
}
