/*
 * Singleton client that turns table rows into encoded report payloads and passes them to
 * KInfocReporter. A row is sent only after init, with the toggle on and the stored policy flag
 * set; rows arriving before init are queued with KInfocData for resending. init() posts a message
 * to a handler on the main looper. That handler sets the init flag, wakes any report threads
 * blocked in beforeExecute, and starts KInfocData's async report. Channel id, main state and
 * policy agreement are kept in the "cminfoc_shared_preference" preferences file.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import veltevia.cmflutterplugin.CmFlutterPlugin;
import veltevia.cmflutterplugin.InfocDelegate;
import veltevia.cmflutterplugin.cmsinfoc.InfocLib;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class KInfocClient {
    private static final String TAG = KInfocClient.class.getSimpleName();

    /**
     * Loaded lazily by the first static accessor that needs it, so CmFlutterPlugin.appContext must
     * already be set when that call is made.
     */
    private static SharedPreferences preferences;

    public static final int NET_OFF = 21;

    public static final int NET_UNKNOWN = -1;

    public static final int NET_WIFI = 20;

    ThreadPoolExecutor mExecutor;


    private boolean mToggle = true;

    private Context mContext = null;
    private String mFilePath = null;
    private int mProductId = 0;
    private KInfocReporter mDataReporter = null;

    private final static int INIT_MSG = 0x0100;

    /**
     * Written only through setInited, by the main-thread handler. Read by reportData, init and the
     * executor's beforeExecute.
     */
    private static boolean mInited = false;
    /**
     * Monitor used by report threads to wait for init, and by the handler to wake them.
     */
    private static Object sLockInit = new Object();

    /**
     * Bound to the main looper, so init messages are handled on the main thread whichever thread
     * called init.
     */
    private static WorkerHandler mHandler = new WorkerHandler();
    private static final class WorkerHandler extends Handler {

        private WorkerHandler() {
            super(Looper.getMainLooper());
        }
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == INIT_MSG) {

                // arg1 1 marks init done; any other value clears the flag and stops KInfocData.
                // init() only ever sends 1.
                if (msg.arg1 == 1) {
                    KInfocClient.setInited(true);
                    synchronized (sLockInit) {
                        // Wakes every executor thread parked in beforeExecute, so queued report
                        // tasks can start.
                        sLockInit.notifyAll();
                    }

                    KInfocData.getInst().asyncReport();
                } else {
                    KInfocClient.setInited(false);
                    KInfocData.getInst().stop();
                }
            }
        }
    }

    public static String SERIAL() {
        // Build.SERIAL exists from API level 9; older devices get an empty string.
        if (Build.VERSION.SDK_INT >= 9){
            return Build.SERIAL;
        }
        return "";
    }

    private static KInfocClient mClient = null;

    public static String getChannelId() {
        if(preferences == null) {
            preferences = CmFlutterPlugin.appContext.getSharedPreferences("cminfoc_shared_preference",Context.MODE_PRIVATE);
        }
        // Returns "100000" until setChannelId has stored a value.
        String channelID = preferences.getString("vpnChannelId", "100000");

        return channelID;
    }
    public static int getMainState(){
        if(preferences == null) {
            preferences = CmFlutterPlugin.appContext.getSharedPreferences("cminfoc_shared_preference",Context.MODE_PRIVATE);
        }
        int state = preferences.getInt("mainState", 0);
        return state;

    }
    /**
     * Synchronized lazy singleton. The first call reads CmFlutterPlugin.appContext and
     * sInfocDelegate, so both must be set before it.
     */
    public static synchronized KInfocClient getInstance() {
        if (null == mClient) {
            mClient = new KInfocClient(CmFlutterPlugin.appContext,CmFlutterPlugin.sInfocDelegate);
        }
        return mClient;
    }
    public static boolean isPolicyAgreed() {
        if(preferences == null) {
            preferences = CmFlutterPlugin.appContext.getSharedPreferences("cminfoc_shared_preference",Context.MODE_PRIVATE);
        }

        // false until setPolicyAgreed runs; nothing in this class clears it again.
        return preferences.getBoolean("policyUserAgreed",false);
    }
    public static void setPolicyAgreed() {
        if(preferences == null) {
            preferences = CmFlutterPlugin.appContext.getSharedPreferences("cminfoc_shared_preference",Context.MODE_PRIVATE);
        }
        // commit() writes synchronously, so the flag is on disk before this returns.
        preferences.edit().putBoolean("policyUserAgreed",true).commit();
    }
    public static void setChannelId(String channelId) {
        if(preferences == null) {
            preferences = CmFlutterPlugin.appContext.getSharedPreferences("cminfoc_shared_preference",Context.MODE_PRIVATE);
        }
        preferences.edit().putString("vpnChannelId", channelId).commit();
    }
    public static void setMainState(int state) {
        if(preferences == null) {
            preferences = CmFlutterPlugin.appContext.getSharedPreferences("cminfoc_shared_preference",Context.MODE_PRIVATE);
        }
        preferences.edit().putInt("mainState", state).commit();
    }

    /**
     * The flag check is not synchronized. Calls made before the handler runs each post a message,
     * and each message starts asyncReport again.
     */
    public static void init() {
        if (mInited) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();
                msg.what = INIT_MSG;
                msg.arg1 = 1;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    private static void setInited(boolean bInit) {
        mInited = bInit;
    }

    public static boolean isInited() {
        return mInited;
    }


    private InfocDelegate mInfocDelegate = null;
    private KInfoControl mControl = null;
    /**
     * With a null context every field stays null, and the delegate is not stored. mControl is
     * built first because the reporter and the product id both depend on it.
     */
    KInfocClient(Context context,InfocDelegate infocDelegate) {
        mContext = context;
        if (mContext != null) {
            mFilePath = PathUtil.getFilesDirAbsolutePath(mContext);
            mInfocDelegate=infocDelegate;
            mControl = new KInfoControl(mContext, mFilePath);
            // With core size 0 and an unbounded queue, the pool never grows past one thread. Tasks
            // run one after another, and the thread ends after 20 s idle.
            mExecutor = new ReportThreadPoolExecutor(0, 10, 20000, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
            mDataReporter = new KInfocReporter(mContext, mControl);
            mProductId = mControl.getProductID();
            InfocLib.getInstance().setContext(mContext);
        }
    }


    public void initAutoPoster() {
        if (mDataReporter != null)
            mDataReporter.initAutoPoster();
    }
    public boolean isCacheEnable() {
        if (mDataReporter != null)
            return mDataReporter.isCacheEnable();
        else
            return false;
    }


    /**
     * Has no null checks, so it needs a client built with a non-null context and delegate.
     */
    public void onScheduledReport() {
        mInfocDelegate.onReportActive();
        mDataReporter.onScheduleReport();
    }

    public long getExpireDay() {
        if (mDataReporter != null)
            return mDataReporter.getExpireDay();
        else
            return 0;
    }

    public int getProductID() {
        return mProductId;
    }

    /**
     * Rejects a null context or null data, then reports without the immediately flag.
     */
    public boolean reportData(String tableName, String data) {
        if (mContext == null || data == null)
            return false;
        return reportData(tableName, data, false);
    }


    public boolean reportData(String tableName, String data, boolean immediately) {

        // isPolicyAgreed reads preferences on every call. After init, a row with the toggle off or
        // no policy agreement is dropped, not queued.
        if (mInited && mToggle&&isPolicyAgreed()) {
            byte[] buff = null;
            try {
                buff = InfocLib.getInstance().getData(tableName, data, mInfocDelegate.getPublicData());
            }catch (Exception e){
                // In debug builds the encoding error is logged and rethrown. Otherwise it is
                // swallowed, buff stays null, and the call returns false.
                if(CmFlutterPlugin.Companion.getDebug()){
                    Log.e("KInfocClient","getData "+Log.getStackTraceString(e));
                    throw e;
                }
            }
            if (buff == null)
                return false;
            mDataReporter.postData(buff,tableName, immediately);
            return true;
        } else {
            if (!mInited) {
                KInfocData.getInst().addNeedResendData(tableName, data);
            }
            return false;
        }
    }

    public void setCacheEnable(boolean enable) {
        if (mDataReporter != null)
            mDataReporter.setCacheEnable(enable);
    }

    public void setExpireDay(long day) {
        if (mDataReporter != null)
            mDataReporter.setExpireDay(day);
    }


    /**
     * Stored here to gate reportData and also passed to the reporter.
     */
    public void setInfocToggle(boolean toggle) {
        mToggle = toggle;
        if (mDataReporter != null)
            mDataReporter.setInfocToggle(toggle);
    }


    class ReportThreadPoolExecutor extends ThreadPoolExecutor {
        public ReportThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                        BlockingQueue<Runnable> workQueue) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, new ThreadFactory() {
                @Override
                public Thread newThread(final Runnable r) {
                    return new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Background priority is set on the worker thread itself, before it
                            // runs the pool's worker loop.
                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                            r.run();
                        }
                    }, "KInfocClient:reportThread");
                }
            });
        }

        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);
            // Holds each task before it runs until the handler marks init done and calls
            // notifyAll. If the wait is interrupted, the task runs anyway.
            synchronized (sLockInit) {
                if (!mInited) {
                    try {
                        sLockInit.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
