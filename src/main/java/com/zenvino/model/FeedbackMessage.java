/*
 * A plain holder of one message's text, time and type, each changed only by its setter. Content
 * and time start empty, and type starts as "0", the user's own message.
 */
package com.zenvino.model;

/** One feedback message: type "0" written by the user, "1" the cinema's reply. */
public class FeedbackMessage
{
    private String content = "";
    private String time = "";
    private String type = "0";

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        // Any string is stored as it is; only "0" and "1" have a meaning given above.
        this.type = type;
    }
}
