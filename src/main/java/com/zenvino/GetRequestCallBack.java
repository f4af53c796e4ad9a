package com.zenvino;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zenvino.net.ApiRequest;

/**
 * Hands a GET answer to the request that was sent, then tells the screen: onRequestSuccess for a
 * good answer, onRequestFailed for an error answer or a failed connection.
 */
public class GetRequestCallBack extends RequestCallBack
{
    private final NetworkActiviy activity;
    private final ApiRequest request;

    public GetRequestCallBack(NetworkActiviy activity)
    {
        this.activity = activity;
        this.request = activity.request;
    }

    @Override
    public void onSuccess(String result)
    {
        if (NetworkActiviy.currentDebugMessage != null)
            NetworkActiviy.currentDebugMessage.response = result;
        if (request.handleResponse(result))
            activity.onRequestSuccess();
        else
            activity.onRequestFailed();
    }

    @Override
    public void onFailure(Throwable error, String message)
    {
        ApiRequest.setMessage("网络请求失败，请稍候再试");
        if (NetworkActiviy.currentDebugMessage != null)
            NetworkActiviy.currentDebugMessage.response = message;
        activity.onRequestFailed();
    }
}
