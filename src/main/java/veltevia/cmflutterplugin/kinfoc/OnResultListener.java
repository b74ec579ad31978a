/*
 * Reports a KHttpData outcome: success with the server's time, or failure.
 */
package veltevia.cmflutterplugin.kinfoc;

public interface OnResultListener {
    void onSuccess(long serverTime, KHttpData data);

    void onFail(KHttpData data);
}
