/*
 * Posts one feedback message with the client id and contact; the answer is not parsed.
 */
package com.zenvino.net.request;

/** Sends a feedback message. */
public class SendMessageRequest extends com.zenvino.net.ApiRequest
{
    public SendMessageRequest(String content, String clientId, String contact)
    {
        super("feedback/send");
        httpMethod = "POST";
        param("content", content);
        param("clientId", clientId);
        param("contact", contact);
    }
}
