/* Stand-in for the xUtils request callback (see HttpUtils): called on the main Looper. */
package com.lidroid.xutils.c.a;

public abstract class d
{
    /** The response body of a request that succeeded. */
    public abstract void a(String result);

    /** A request that failed: no connection, a timeout or an HTTP error status. */
    public abstract void a(Throwable error, String message);
}
