/*
 * Stand-in for a third-party sign-in service's authorisation screen (sign-in services are not
 * rebuilt): it answers at once as if the user had agreed, with result 8 and a user id and token,
 * which the login screen hands to the server.
 */
package com.thirdparty.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInActivity extends Activity
{
	public static String userId = "10001";
	public static String token = "standin-token";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("userId", userId);
		result.putExtra("token", token);
		setResult(8, result);
		finish();
	}
}
