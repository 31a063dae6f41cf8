// Small replacement for afinal (net.tsz.afinal, not served by any reachable repository): the request callback.
package net.tsz.afinal.http;

/**
 * Callbacks of one request, called on the main thread. Users override the ones they need.
 */
public abstract class AjaxCallBack<T> {

	/** Progress: count is the total size in bytes (-1 when unknown), current the bytes so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
