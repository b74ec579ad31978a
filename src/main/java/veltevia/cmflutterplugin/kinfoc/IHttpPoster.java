/*
 * Posts one packet to a URL and tells the listener whether it succeeded.
 */
package veltevia.cmflutterplugin.kinfoc;

public interface IHttpPoster {
    void post(KHttpData httpData, String url, OnResultListener listener);
}
