package com.zenvino.net.request;

/** The records of the logged-in user's cinema cards, into the same list as LeyingDetailRequest. */
public class CardDetailRequest extends LeyingDetailRequest
{
    public CardDetailRequest()
    {
        super("user/cardDetail");
    }
}
