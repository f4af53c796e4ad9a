package com.zenvino;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenvino.net.ApiRequest;
import com.zenvino.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Starts the stub server once on a free port and points the app's server setting at it; waitFor
 * runs the main looper until the server's answers have reached the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase
{
    protected static StubServer server;

    @Before
    public void pointAtStubServer() throws Exception
    {
        if (server == null)
            server = StubServer.start(0);
        ApiRequest.serverUrl = server.url();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (true)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in 10 s");
            Thread.sleep(20);
        }
    }
}
