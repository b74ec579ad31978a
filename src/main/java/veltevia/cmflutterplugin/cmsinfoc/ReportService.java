/*
 * Handles each received intent on the IntentService worker thread and triggers a scheduled report
 * only when KInfocClient has been initialised; otherwise the intent is dropped.
 */
package veltevia.cmflutterplugin.cmsinfoc;

import android.app.IntentService;
import android.content.Intent;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

public final class ReportService extends IntentService {
    public ReportService() {
        super("ReportService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (KInfocClient.isInited()) {
            KInfocClient.getInstance().onScheduledReport();
        }
    }
}
