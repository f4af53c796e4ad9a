package com.zenvino.debug.model;

/** One request as the debug screens list it: its url and the answer it got. */
public class DebugMessage
{
    public String url = "";
    public String response = "";

    @Override
    public String toString()
    {
        return url + "\n" + (response == null ? "" : response);
    }
}
