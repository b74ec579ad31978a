/*
 * Gives the absolute paths of the context's cache and files directories; KInfocUtil appends the
 * infoc folder to the cache path.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.content.Context;

public class PathUtil {
    public static String getCacheDirAbsolutePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    public static String getFilesDirAbsolutePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
