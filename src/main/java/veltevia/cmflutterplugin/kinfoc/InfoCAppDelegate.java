/*
 * Supplies the host package name to the reporting code, along with a fixed default channel id and
 * an empty hook for daily reporting.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.content.Context;
import android.text.TextUtils;

import veltevia.cmflutterplugin.CmFlutterPlugin;

public class InfoCAppDelegate {
    public static final String DEFAULT_CHANNEL_ID = "10";

    public static String getCurPkgName() {
        Context appContext = CmFlutterPlugin.appContext;
        String str = null;
        if (appContext != null && appContext.getApplicationContext() != null) {
            str = appContext.getApplicationContext().getPackageName();
        }
        // Falls back to "cms.lock" when there is no plugin context or the package name is empty.
        return TextUtils.isEmpty(str) ? "cms.lock" : str;
    }

    public static void setReportAcToday() {
    }
}
