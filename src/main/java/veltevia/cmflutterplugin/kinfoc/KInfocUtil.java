package veltevia.cmflutterplugin.kinfoc;

import android.content.Context;

import java.io.File;

public class KInfocUtil {
    /** Folder under the cache dir where packets wait to be sent. */
    public static final String INFOC_DIR = "infoc";

    public static File checkInfocFile(Context context) {
        return KFileUtil.createDir(PathUtil.getCacheDirAbsolutePath(context) + File.separatorChar + INFOC_DIR);
    }
}
