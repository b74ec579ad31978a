/*
 * Sends a byte payload by HTTP POST on a background thread and reports the outcome to a listener.
 * post wraps each request in a Thread object. That thread is started directly, or given to the
 * optional pool, where only its run body executes on a pool worker. The response body is read line
 * by line and parsed by PostResult. The call counts as a success only when the body is a
 * "[common]" block with result=1. The listener gets onSuccess with the server time, or onFail with
 * the same KHttpData. Exceptions from the listener are swallowed.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class KHttpPoster implements IHttpPoster {
    private ThreadPoolExecutor mThreadPool = null;


    @Override
    public void post(final KHttpData httpData, final String url, final OnResultListener listener) {
        Thread postThread = new HttpPostConnectionThread(httpData, url, listener);

        // A Thread is also a Runnable, so the pool runs its run() directly and never calls
        // start().
        if (null == mThreadPool)
            postThread.start();
        else
            mThreadPool.submit(postThread);
    }

    /**
     * Call this before post to route requests through the pool; passing null goes back to one new
     * thread per request.
     */
    public void setThreadPool(ThreadPoolExecutor pool) {
        mThreadPool = pool;
    }


    private class HttpPostConnectionThread extends Thread {
        private final String mUrl;
        private final OnResultListener mOnResult;
        private final KHttpData mData;

        private HttpPostConnectionThread(KHttpData data, String url, OnResultListener listener) {
            super();
            mUrl = url;
            mData = data;
            mOnResult = listener;
        }

        public void run() {

            HttpClient httpclient = null;
            boolean bRet = false;
            PostResult postResult = null;
            try {
                httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(mUrl);
                httppost.setEntity(new ByteArrayEntity(mData.getData()));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = "";
                String retSrc = "";
                while ((line = reader.readLine()) != null) {
                    retSrc += line;
                    // readLine strips line endings, so lines are joined with "\r\n" again to match
                    // the split in parserString.
                    retSrc += "\r\n";
                }
                postResult = PostResult.parserString(retSrc);
                if (postResult != null) {
                    if (postResult.nResult == 1)
                        bRet = true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // The connection manager is shut down even after a failure, freeing the
                // per-request client.
                if (null != httpclient) {
                    if (null != httpclient.getConnectionManager())
                        httpclient.getConnectionManager().shutdown();
                }
            }
            if (mOnResult != null) {
                try {
                    // bRet is true only when postResult is non-null, so reading nServeTime here
                    // cannot hit a null.
                    if (bRet)
                        mOnResult.onSuccess(postResult.nServeTime, mData);
                    else
                        mOnResult.onFail(mData);
                } catch (Throwable e) {
                    // 不影响主要上传逻辑
                }
            }
        }
    }

    public static class PostResult {
        public long nServeTime = 0;
        public int nResult = 0;

        /**
         * Expects at least three lines: "[common]", then "result=N", then "time=T". For example,
         * "[common]\r\nresult=1\r\ntime=42\r\n" gives nResult 1 and nServeTime 42. A wrong header
         * or prefix gives null. Fewer than three lines gives a default result with nResult 0,
         * which the caller treats as a failure. Empty input gives null.
         */
        static PostResult parserString(String input) {
            String[] arr = null;
            try {
                if (TextUtils.isEmpty(input))
                    return null;
                arr = input.split("\r\n");
            } catch (Exception e) {
            }
            PostResult postResult = new PostResult();
            if(arr != null && arr.length >= 3) {
                if (!arr[0].equals("[common]")) {
                    return null;
                }
                if (arr[1].startsWith("result=")) {
                    String str = arr[1].substring("result=".length()).trim();
                    try {
                        // A non-numeric value leaves nResult at 0, which means failure.
                        postResult.nResult = Integer.parseInt(str);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                } else {
                    return null;
                }

                if (arr[2].startsWith("time=")) {
                    String str = arr[2].substring("time=".length()).trim();
                    try {
                        postResult.nServeTime = Long.parseLong(str);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    return null;
                }
            }
            return postResult;
        }
    }


}
