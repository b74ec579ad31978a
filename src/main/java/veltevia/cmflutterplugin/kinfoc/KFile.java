/*
 * Reads small cache files into memory and writes whole files under the app cache directory.
 * Reading returns the full file contents, or null for an empty file. Writing takes an exclusive
 * file lock first, so two writers cannot interleave their bytes in the same file. A failed write
 * returns false instead of throwing.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;

public class KFile {

    /** 单次读取的最大字节数 */
    public final static int MAX_FILE_LEN = 1024;

    private Context context = null;

    public KFile(Context context) {
        super();
        this.context = context;
    }

    public static byte[] readBuffer(File fd) throws IOException {
        byte[] retBuffer = null;

        FileInputStream fin = new FileInputStream(fd);

        try {
            // available() only sets the chunk size; the loop below reads until end of file. For
            // example, a 3000-byte file is read in 1024-byte chunks, and all 3000 bytes are
            // returned.
            int iFileSize = fin.available();
            int iReadLen = (iFileSize > MAX_FILE_LEN) ? MAX_FILE_LEN : iFileSize;
            // A zero-length file gives null, not an empty array.
            if (iReadLen <= 0) {
                return null;
            }

            byte[] fileBuffer = new byte[iReadLen];
            int ret = 0;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while ((ret = fin.read(fileBuffer)) != -1) {
                out.write(fileBuffer, 0, ret);
            }
            retBuffer = out.toByteArray();
            return retBuffer;
        } finally {
            fin.close();
        }

    }

    /**
     * Writes to <cache dir>/path/fileName and truncates any existing file once it holds the lock.
     * A missing directory throws FileNotFoundException. Returns false if the cache dir is empty or
     * the lock is held elsewhere.
     */
    public boolean saveCacheFile(String path, String fileName, byte[] data) throws IOException {
        String pathWithSlash = PathUtil.getCacheDirAbsolutePath(context);
        if (TextUtils.isEmpty(pathWithSlash)) {
            return false;
        }

        File file = new File(pathWithSlash + File.separatorChar + path, fileName);

        // Append mode keeps the existing content when the file is opened, so nothing is lost if
        // the lock cannot be taken.
        FileOutputStream out = new FileOutputStream(file, true);
        FileLock lock = null;
        boolean res = false;
        try {
            // tryLock returns null when another process holds the lock. An overlapping lock in
            // this process throws instead, and that is caught below as false.
            lock = out.getChannel().tryLock();
            if (lock != null) {
                out.getChannel().truncate(0);
                out.write(data);
                res = true;
            }
        } catch (Throwable e) {
            // The finally block still releases the lock and closes the stream before this false is
            // returned.
            return false;
        } finally {
            if (null != lock) {
                lock.release();
            }
            out.close();
        }
        return res;
    }
}
