// Stand-in for afinal's net.tsz.afinal.http.AjaxCallBack (no registry serves afinal): only the
// callbacks SkyAppUpdate overrides, written from that caller. Subclasses call super, so each
// method has an empty body here.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

    public void onStart() {
    }

    /**
     * count is the total size, current the bytes received so far.
     */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
