/*
 * Robolectric tests of ApiService.post, PostRequest and ApiCallback against a MockWebServer, which
 * setUp starts and points BaseConfig.URL_API at. A shared callback records "success:data" or
 * "error:code" into results. awaitResult pumps the main looper until one entry arrives. The tests
 * cover the JSON body and token header, server and parse error codes, forced logout on HTTP 401,
 * and cancelling by the tag that enqueue returns.
 */
package com.torrono.mobile.zjt.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.common.BaseConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The network layer the jobs rest on: ApiService, PostRequest and ApiCallback against a local
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own server and result list.
     */
    private final MockWebServer server = new MockWebServer();
    private final List<String> results = new ArrayList<>();

    /**
     * Serialised through addObject; grade is 3 here but the later addParam sets 4, and the body
     * ends up with 4.
     */
    static class Student {
        String name = "小明";
        int grade = 3;
    }

    private final ApiCallback<ApiResponse<String>, String> callback =
            new ApiCallback<ApiResponse<String>, String>() {
                @Override
                protected void onApiSuccess(String data) {
                    results.add("success:" + data);
                }

                @Override
                protected void onError(int code, String text) {
                    // Calls super first so ApiCallback's own error handling still runs before the
                    // code is recorded.
                    super.onError(code, text);
                    results.add("error:" + code);
                }
            };

    @Before
    public void setUp() throws Exception {
        server.start();
        // The base ends in a slash; "/student/add" must still land at /khx-api/student/add, and
        // "a" without a slash is joined too.
        BaseConfig.URL_API = server.url("/khx-api/").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void awaitResult() throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s, ending at the first result; idling lets results
        // posted to the main looper be delivered.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void postSendsObjectAndParamsAsJsonWithTokenAndParsesSuccess() throws Exception {
        ApiService.updateToken("token-1");
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"text\":\"ok\",\"data\":\"saved\"}"));

        ApiService.post("/student/add")
                .addObject(new Student())
                .addParam("ids", new JSONArray().put("a"))
                .addParam("grade", 4)
                .addParam("skipped", new ArrayList<>())
                .enqueue(callback);

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/khx-api/student/add", request.getPath());
        assertEquals("token-1", request.getHeader("X-Api-Token"));
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("小明", body.getString("name"));
        assertEquals(4, body.getInt("grade"));
        assertEquals("a", body.getJSONArray("ids").getString(0));
        assertFalse(body.has("skipped"));
        awaitResult();
        assertEquals(List.of("success:saved"), results);
    }

    @Test
    public void nonZeroCodeAndHttpFailureReachOnError() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":1200,\"text\":\"busy\",\"data\":null}"));
        ApiService.post("a").enqueue(callback);
        awaitResult();
        // A non-zero code in a parsed body reaches onError unchanged.
        assertEquals(List.of("error:1200"), results);

        results.clear();
        server.enqueue(new MockResponse().setBody("not json"));
        ApiService.post("a").enqueue(callback);
        awaitResult();
        // A body that is not JSON comes back as error 1001.
        assertEquals(List.of("error:1001"), results);
    }

    @Test
    public void unauthorizedWhileLoggedInClearsTokenAndForcesLogout() throws Exception {
        ApiService.updateToken("expired");
        List<String> logouts = new ArrayList<>();
        // Registered before the request, so the logout event posted during the call is seen.
        LiveEventBus.get("forceLogout", String.class).observeForever(logouts::add);
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"status\":401}"));

        ApiService.post("user/info").enqueue(callback);
        awaitResult();

        assertEquals(List.of("error:1003"), results);
        assertEquals("", ApiService.getToken());
        // One more idle delivers the bus event before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logouts.size());
    }

    @Test
    public void cancelByTagDropsTheAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":\"late\"}")
                .setHeadersDelay(1, TimeUnit.SECONDS));
        long tag = ApiService.post("slow").enqueue(callback);
        server.takeRequest(5, TimeUnit.SECONDS);
        ApiService.cancelRequestByTag(tag);

        // 150 rounds of 10 ms, about 1.5 s, outlast that delay, so a response that was not dropped
        // would have arrived.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(results.toString(), results.isEmpty());
        // No further request reached the server after the cancel.
        assertNull(server.takeRequest(100, TimeUnit.MILLISECONDS));
    }
}
