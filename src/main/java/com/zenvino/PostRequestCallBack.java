package com.zenvino;

/** Hands a POST answer on as GetRequestCallBack does. */
public class PostRequestCallBack extends GetRequestCallBack
{
    public PostRequestCallBack(NetworkActiviy activity)
    {
        super(activity);
    }
}
