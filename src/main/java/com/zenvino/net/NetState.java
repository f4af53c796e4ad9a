package com.zenvino.net;

/** The server's last message as the ticket payment reads it (set with ApiRequest.setMessage). */
public class NetState
{
    public static String message = "";
}
