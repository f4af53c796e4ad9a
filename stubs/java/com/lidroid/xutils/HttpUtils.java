/*
 * Stand-in for the xUtils HTTP client that NetworkActiviy names (the library can't be had here).
 * It keeps only the members the app calls and does real HTTP: HttpURLConnection on a worker
 * thread, the callback posted back to the main Looper.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils
{
    private int timeout = 15000;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Connect and read timeout in milliseconds. */
    public void configTimeout(int timeoutMillis)
    {
        timeout = timeoutMillis;
    }

    /** Cache expiry; this client keeps no cache. */
    public void configCurrentHttpCacheExpiry(long cacheMillis)
    {
    }

    /** Retry count; this client sends each request once. */
    public void configRequestRetryCount(int retries)
    {
    }

    public void send(HttpMethod method, String url, RequestCallBack callback)
    {
        send(method, url, null, callback);
    }

    /**
     * The request runs on a new thread and nothing is returned, so the caller cannot cancel it;
     * xUtils' send returns an HttpHandler for that.
     */
    public void send(final HttpMethod method, final String url, final RequestParams params, final RequestCallBack callback)
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    final String body = read(method, url, params);
                    mainHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            callback.onSuccess(body);
                        }
                    });
                }
                catch (final Exception e)
                {
                    mainHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            callback.onFailure(e, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    private String read(HttpMethod method, String url, RequestParams params) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod(method.name());
        if (method == HttpMethod.POST && params != null)
        {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(params.encode().getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        int code = connection.getResponseCode();
        if (code >= 400)
        {
            connection.disconnect();
            throw new Exception("HTTP " + code);
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
        {
            bytes.write(buffer, 0, n);
        }
        in.close();
        connection.disconnect();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
