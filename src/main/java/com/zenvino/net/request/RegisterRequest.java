/*
 * Registers a user with a texted code as a POST request. The protected constructor lets
 * RegisterWithOrderRequest send the same fields to another action.
 */
package com.zenvino.net.request;

/** Registers a new user with the code the server texted. */
public class RegisterRequest extends com.zenvino.net.ApiRequest
{
    public RegisterRequest(String username, String password, String code, String email, String userMode)
    {
        this("user/register", username, password, code, email, userMode);
    }

    protected RegisterRequest(String action, String username, String password, String code, String email, String userMode)
    {
        super(action);
        httpMethod = "POST";
        param("username", username);
        param("password", password);
        param("code", code);
        param("email", email);
        param("mode", userMode);
    }

    /**
     * Takes the password before the username, unlike the five-argument form, and sends an empty
     * email.
     */
    public RegisterRequest(String password, String username, String code)
    {
        this(username, password, code, "", userMode);
    }
}
