package com.zenvino.net;

/** The server's last message as the card and history screens read it (set with ApiRequest.setMessage). */
public class NetResult
{
    public static String message = "";
}
