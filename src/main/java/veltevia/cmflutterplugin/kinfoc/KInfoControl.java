package veltevia.cmflutterplugin.kinfoc;

import android.content.Context;

import veltevia.cmflutterplugin.CmFlutterPlugin;

public class KInfoControl {
    private final Context mContext;
    private final String mFilePath;

    public KInfoControl(Context context, String filePath) {
        mContext = context;
        mFilePath = filePath;
    }

    public int getProductID() {
        return CmFlutterPlugin.Companion.getAppConfig().getInfocProductId();
    }
}
