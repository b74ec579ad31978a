/*
 * Buffers table-name and info string pairs that need re-sending and reports them later on a
 * background thread through KInfocClient. One lazily created instance holds the list and an
 * accepting flag, and every access to them happens inside methods synchronized on that instance.
 * Each asyncReport call starts a thread that pops entries newest-first and reports at most 200 of
 * them.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class KInfocData {

    private class KInfocInternalData {
        public String mstrTableName;
        public String mstrInfo;

        public KInfocInternalData(String strTableName, String strInfo) {
            mstrTableName = strTableName;
            mstrInfo = strInfo;
        }
    }

    private static KInfocData mKInfocData = null;

    private List<KInfocInternalData> mlistInfocDatas = null;

    private boolean mbContineRevData = true;

    private KInfocData() {
    }

    public static synchronized KInfocData getInst() {
        if (null == mKInfocData) {
            mKInfocData = new KInfocData();
        }
        return mKInfocData;
    }

    /**
     * 缓存待重新上报的数据
     */
    public synchronized void addNeedResendData(String strTableName, String strInfo) {

        // Entries are dropped while accepting is off, or when either string is null or empty.
        if (!mbContineRevData || TextUtils.isEmpty(strTableName)
                || TextUtils.isEmpty(strInfo)) {
            return;
        }

        // The list stays null until the first entry is accepted.
        if (null == mlistInfocDatas) {
            mlistInfocDatas = new ArrayList<KInfocInternalData>();
        }
        KInfocInternalData internalData = new KInfocInternalData(strTableName,
                strInfo);
        mlistInfocDatas.add(internalData);
    }

    /**
     * 在新线程中上报缓存的数据
     */
    public synchronized void asyncReport() {

        if (null == mlistInfocDatas || mlistInfocDatas.isEmpty()) {
            return;
        }

        // The thread takes the lock only to pop each entry, so new data can be added while it
        // runs, and report itself runs unlocked.
        new Thread() {
            @Override
            public void run() {
                // 每个线程最多上报 200 条
                int maxCount = 200;
                int index = 0;
                // Entries beyond the 200th stay buffered for a later asyncReport call.
                while (index < maxCount) {
                    KInfocInternalData internalData = getInternalData();
                    if (null == internalData) {
                        break;
                    }
                    index++;
                    report(internalData);
                }
            }
        }.start();
    }

    // 缓存为空时停止接收新数据
    private synchronized KInfocInternalData getInternalData() {

        if (null == mlistInfocDatas) {
            mbContineRevData = false;
            return null;
        }
        int nSize = mlistInfocDatas.size();
        if (nSize <= 0) {
            mbContineRevData = false;
            return null;
        }
        // Taking the last element makes the drain last-in, first-out: with A, B and C buffered, C
        // is reported first.
        return mlistInfocDatas.remove(nSize - 1);
    }

    private void report(KInfocInternalData internalData) {
        if (null == internalData
                || TextUtils.isEmpty(internalData.mstrTableName)
                || TextUtils.isEmpty(internalData.mstrInfo)) {
            return;
        }
        KInfocClient.getInstance().reportData(internalData.mstrTableName,
               internalData.mstrInfo);
    }

    public synchronized void reset() {
        // This turns buffering back on after a drain emptied the list or after stop.
        mbContineRevData = true;
    }

    public synchronized void stop() {
        mbContineRevData = false;
    }

}
