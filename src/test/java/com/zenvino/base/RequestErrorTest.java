/*
 * Checks that AccountDetail_Leying shows a failed request's message in its error layout and that
 * tapping the layout retries. The retries run first against a server that rejects the session,
 * then against a failing address, then against the working server.
 */
package com.zenvino.base;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.R;
import com.zenvino.ServerTestBase;
import com.zenvino.activity.AccountDetail_Leying;
import com.zenvino.common.AppConfig;
import com.zenvino.model.UserInfo;
import com.zenvino.net.ApiRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RequestErrorTest extends ServerTestBase
{
    @Test
    public void aFailedRequestShowsItsMessageInTheErrorLayoutAndATapRetries() throws Exception
    {
        // A made-up session marked as logged in makes the server refuse the account request, and
        // the shown message must equal ApiRequest.errorMessage.
        UserInfo.sessionId = "no-such-session";
        AppConfig.markLoggedIn();
        final AccountDetail_Leying screen = Robolectric.buildActivity(AccountDetail_Leying.class).setup().get();
        final View error = screen.findViewById(R.id.rootLayout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        String refused = ((TextView) screen.findViewById(R.id.error_detail)).getText().toString();
        assertEquals(ApiRequest.errorMessage, refused);

        // The working URL is saved for restoring, and a valid session is set so the next failure
        // comes only from the address.
        String port = server.url();
        ApiRequest.serverUrl = "http://127.0.0.1:9/";
        UserInfo.sessionId = server.newSession("lin@example.com");
        error.performClick();
        waitFor(() -> "网络请求失败，请稍候再试".equals(((TextView) screen.findViewById(R.id.error_detail)).getText().toString()));
        assertEquals(View.VISIBLE, error.getVisibility());

        // Back on the real server the retry fills the list with at least two rows and hides the
        // error layout. clearUser then drops the static login so it does not carry into other
        // tests.
        ApiRequest.serverUrl = port;
        error.performClick();
        final ListView list = (ListView) screen.findViewById(R.id.account_detail_list);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        assertEquals(View.GONE, error.getVisibility());
        AppConfig.clearUser();
    }
}
