// Stand-in for afinal's net.tsz.afinal.FinalHttp (no registry serves afinal): only the file
// download SkyAppUpdate uses, written from that caller and handed on to android-async-http.
package net.tsz.afinal;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;

import cz.msebera.android.httpclient.Header;

public class FinalHttp {
    private final AsyncHttpClient mClient = new AsyncHttpClient();

    /**
     * Downloads url into the file target. Callbacks run on the Looper of the calling thread;
     * onLoading only when the server sends Content-Length.
     */
    public void download(String url, String target, boolean isResume, final AjaxCallBack<File> callBack) {
        mClient.get(url, new FileAsyncHttpResponseHandler(new File(target), isResume) {
            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (totalSize > 0) {
                    callBack.onLoading(totalSize, bytesWritten);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                callBack.onSuccess(file);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                callBack.onFailure(throwable, statusCode, throwable.getMessage());
            }
        });
    }
}
