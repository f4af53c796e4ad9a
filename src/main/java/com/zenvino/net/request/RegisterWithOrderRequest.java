/*
 * Registers a user the same way as RegisterRequest but against the order-binding action, and
 * attaches an order id.
 */
package com.zenvino.net.request;

import com.zenvino.activity.buy_ticket.SelectSeatActivity;

/** Registers a new user and gives them the order bought before registering. */
public class RegisterWithOrderRequest extends RegisterRequest
{
    public RegisterWithOrderRequest(String username, String password, String code, String email, String userMode)
    {
        super("user/registerWithOrder", username, password, code, email, userMode);
        // The order id is read from SelectSeatActivity.orderId when the request is built.
        param("orderId", SelectSeatActivity.orderId);
    }

    public RegisterWithOrderRequest(String orderId, String password, String username, String code)
    {
        this(username, password, code, "", userMode);
        // Adds the given orderId after the one the five-argument constructor already added from
        // SelectSeatActivity.orderId.
        param("orderId", orderId);
    }
}
