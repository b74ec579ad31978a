/*
 * Keeps one process-wide registry of table layouts and turns query-string style event data into a
 * framed binary record. The first init, or a first getData after setContext, loads one table
 * definition per line of an asset file into mTables, keyed by table name. getData then writes the
 * header, the public table and the named scene table. It computes a CRC32 over everything after
 * the header, fills in the header and copies out exactly the bytes written.
 */
package veltevia.cmflutterplugin.cmsinfoc;

import android.content.Context;
import android.util.ArrayMap;

import veltevia.cmflutterplugin.CmFlutterPlugin;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.CRC32;

public class InfocLib {
    private static final String TAG = "InfocLib";

    private Context mContext;
    /**
     * Set once loading has been attempted, even when the context was null or reading the asset
     * failed, so no later call retries the load.
     */
    private AtomicBoolean mInited = new AtomicBoolean(false);
    private ArrayMap<String, InfocTable> mTables = new ArrayMap<>();

    private InfocLib() {

    }

    public static InfocLib getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Does nothing without a context. A line that repeats a table name replaces the earlier
     * definition. A malformed line throws from the InfocTable constructor and ends the read; the
     * outer catch swallows this, and tables loaded before it are kept.
     */
    private void loadKFMT() {
        if (mContext == null) {
            return;
        }

        try {
            InfocUtil.readFromAssets(mContext, CmFlutterPlugin.sInfocDelegate.getKfmtPath(), new InfocUtil.LineReaderListener() {
                @Override
                public void end() {

                }

                @Override
                public void onLine(String line) {
                    if (line == null) {
                        return;
                    }
                    InfocTable table = new InfocTable(line);
                    try {
                        mTables.put(table.getTableName(), table);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits "a=1&b=" into a→"1" and b→"". Text after a second '=' is dropped, and a later
     * duplicate key replaces the earlier one. Values are not URL-decoded, and an empty input
     * yields one entry with an empty key and empty value.
     */
    private ArrayMap<String, String> parseDataDict(String str) {
        ArrayMap<String, String> dict = new ArrayMap<>();

        String[] columns = str.split("&");
        if (columns != null && columns.length > 0) {
            for (String col : columns) {
                if (col != null) {
                    String[] fields = col.split("=");
                    if (fields != null && fields.length > 0) {
                        try {
                            dict.put(fields[0], (fields.length > 1) ? fields[1] : "");
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        return dict;
    }

    /**
     * Throws when no table exists for sceneName, and returns null when the public table named by
     * the app config is missing. A field missing from either dictionary throws from InfocTable.
     */
    public byte[] getData(String sceneName, String dataStr, String publicDataStr) {
        if (!mInited.get() && mContext != null) {
            init(mContext);
        }

        if (!mInited.get()) {
            throw new RuntimeException("Infoc lib has not been initialized");
        }

        if (!mTables.containsKey(sceneName)) {
            throw new RuntimeException("No table definition for " + sceneName);
        }

        InfocHeader header = new InfocHeader();
        ByteBuffer buffer = ByteBuffer.allocate(1024);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The returned buffer replaces the local one, as with every later write, since a write
        // that grows the buffer hands back a new one.
        buffer = header.prepare(buffer);

        // add public data
        InfocTable publicTable = mTables.get(CmFlutterPlugin.appConfig.getInfocPublicTable());
        ArrayMap<String, String> publicDict = parseDataDict(publicDataStr);
        if (publicTable == null) {
            return null;
        }
        buffer = publicTable.getData(buffer, publicDict);

        // add scene data
        ArrayMap<String, String> dict = parseDataDict(dataStr);
        InfocTable table = mTables.get(sceneName);
        buffer = table.getData(buffer, dict);

        CRC32 crc32 = new CRC32();
        // The CRC skips the header and is computed before any header field is set.
        crc32.update(buffer.array(), InfocHeader.SIZE, buffer.position() - InfocHeader.SIZE);
        long crcValue = crc32.getValue();

        // Position equals the total number of bytes written, so the header size covers the header
        // and both tables.
        header.size = (short) buffer.position();
        header.version = CmFlutterPlugin.appConfig.getInfocVer();
        header.product = (short) CmFlutterPlugin.appConfig.getInfocProductId();
        header.count = 2;
        header.crc32 = (int) crcValue;

        buffer = header.write(buffer);
        return InfocUtil.getBytesFromBuffer(buffer);
    }

    public void init(Context ctx) {
        if (mInited.get()) {
            return;
        }
        mContext = ctx;
        loadKFMT();
        mInited.set(true);

    }

    /**
     * Lets getData initialise lazily on first use without an explicit init call.
     */
    public void setContext(Context ctx) {
        mContext = ctx;
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM
     * class-initialisation lock ensures the instance is created once.
     */
    private static class LazyHolder {
        private static final InfocLib INSTANCE = new InfocLib();
    }
}
