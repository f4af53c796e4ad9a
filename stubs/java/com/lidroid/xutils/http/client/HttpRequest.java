/* Stand-in for the xUtils HTTP method type (see HttpUtils). */
package com.lidroid.xutils.http.client;

public class HttpRequest
{
    public enum HttpMethod
    {
        GET, POST
    }
}
