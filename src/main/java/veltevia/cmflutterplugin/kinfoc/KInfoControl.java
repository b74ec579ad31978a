/*
 * Gives the report product id from CmFlutterPlugin's current app config; the constructor arguments
 * are not kept.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.content.Context;

import veltevia.cmflutterplugin.CmFlutterPlugin;

public class KInfoControl {
    public KInfoControl(Context context, String filePath) {
    }

    public int getProductID() {
        return CmFlutterPlugin.Companion.getAppConfig().getInfocProductId();
    }
}
