/* Stand-in for the xUtils request callback (see HttpUtils): called on the main Looper. */
package com.lidroid.xutils.http.callback;

public abstract class RequestCallBack
{
    /** The response body of a request that succeeded. */
    public abstract void onSuccess(String result);

    /** A request that failed: no connection, a timeout or an HTTP error status. */
    public abstract void onFailure(Throwable error, String message);
}
