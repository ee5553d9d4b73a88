package com.torrono.mobile.zjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.Request;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.core.LiveEventBusCore;
import com.torrono.mobile.zjt.common.BaseConfig;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.Constants;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.module.im.IMConstants;
import com.torrono.mobile.zjt.module.im.IMEvent;
import com.torrono.mobile.zjt.module.im.IMHelper;
import com.torrono.mobile.zjt.module.xiaokchat.db.XiaoKChatDatabase;
import com.torrono.mobile.zjt.net.response.LoginBean;
import com.torrono.mobile.zjt.net.response.ParentInfoBean;
import com.torrono.mobile.zjt.net.response.UserInfoBean;
import com.torrono.mobile.zjt.util.ToastUtils;
import com.torrono.standin.ApiStandIn;
import com.torrono.tv.lib.utils.storage.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import io.openim.android.sdk.OpenIMClient;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base of the tests that drive the app's screens against the API stand-in: the app points at a
 * fresh server, the privacy policy is agreed and the IM SDK set up as the start does, and state
 * the app keeps in static fields is reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected ApiStandIn server;

    @Before
    public void startStandIn() {
        server = ApiStandIn.start();
        BaseConfig.URL_API = server.apiUrl();
        IMConstants.IM_API_URL = server.imApiUrl();
        BaseConfig.ANSWER_QUESTIONS_H5_URL = server.answerPageUrl();
        SPUtils.putBoolean(Constants.Sp.NAME, Constants.Sp.KEY_AGREE_PRIVACY_POLICY, true);
        UserInfoHelper.clearUserInfo();
        ReflectionHelpers.setStaticField(Config.class, "gradeSubjectInfo", null);
        ReflectionHelpers.setStaticField(Config.class, "gUserParentRelationship", null);
        ReflectionHelpers.setStaticField(OpenIMClient.class, "sInstance", null);
        ReflectionHelpers.setStaticField(IMHelper.class, "isLogging", false);
        ReflectionHelpers.setStaticField(IMEvent.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ToastUtils.class, "mInstance", null);
        ReflectionHelpers.setStaticField(XiaoKChatDatabase.class, "sInstance", null);
        // the event bus outlives a test: drop the observers of earlier tests' screens
        ((Map<?, ?>) ReflectionHelpers.getField(LiveEventBusCore.get(), "bus")).clear();
        // FileProvider keeps each authority's roots, which name an earlier test's data directory
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // what MainActivity's start does once the policy is agreed
        IMHelper.initSdk(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopStandIn() {
        server.shutdown();
    }

    /**
     * Runs the main looper until the condition holds, for answers that come from the server.
     */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /**
     * A tap as a user makes it: over half a second after the last one (the screens' debouncing
     * reads the wall clock).
     */
    protected static void click(View view) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("clickable " + view, view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view measured and laid out 1080 px wide and height px high, as on a phone, so that its
     * children (a list's rows) exist.
     */
    protected static <V extends View> V laidOut(V view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
        return view;
    }

    /**
     * Taps the tab of MainActivity with the given title.
     */
    protected static void selectTab(Activity main, String title) {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The text of the last toast, as the app's custom toast shows it.
     */
    protected static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(R.id.text_toast)).getText().toString();
    }

    /**
     * Starts, the way the app would, the activity that the given one asked for last.
     */
    protected static <T extends Activity> T startedBy(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null
                && expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Signs a seeded account in the way the login screen leaves it: token, login, parent and
     * student records saved. Returns the login record.
     */
    protected LoginBean signIn(String phone) {
        call(ApiService.postForm("login/send-mobile-verify-code").addParam("mobile", phone), String.class);
        LoginBean login = call(ApiService.post("login/mobile-v2")
                .addParam("mobile", phone)
                .addParam("verifyCode", server.smsCode(phone)), LoginBean.class);
        ApiService.updateToken(login.getToken());
        UserInfoHelper.saveLoginInfo(login);
        UserInfoHelper.saveParentInfo(call(ApiService.post("user/getUserInfo"), ParentInfoBean.class));
        UserInfoHelper.saveUserInfo(call(ApiService.post("user/getStudentInfo"), UserInfoBean.class));
        return login;
    }

    /**
     * The data of one call made at once through the app's network layer.
     */
    @SuppressWarnings("unchecked")
    protected static <T> T call(Request<?, ?> request, Class<T> dataType) {
        ApiResponse<T> response = (ApiResponse<T>) request
                .responseType(TypeToken.getParameterized(ApiResponse.class, dataType).getType())
                .execute();
        assertTrue(response.getText(), response.getCode() == 0);
        return response.getData();
    }

    /** Another user's phone: logged in to IM with the token the app's API gives that user. */
    protected class Device {
        public final String userId;

        public Device(String phone) {
            LoginBean login = signIn(phone);
            userId = login.getUserId();
            String imToken = call(ApiService.post("chat/support/get-im-token").addParam("platformId", 2), String.class);
            JsonObject body = new JsonObject();
            body.addProperty("userID", userId);
            body.addProperty("token", imToken);
            im("/im/login", body);
        }

        public JsonObject im(String path, JsonObject body) {
            if (!body.has("opUserID")) {
                body.addProperty("opUserID", userId);
            }
            okhttp3.Request request = new okhttp3.Request.Builder().url(server.imApiUrl() + path)
                    .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                return JsonParser.parseString(response.body().string()).getAsJsonObject();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        public void sendText(String toUserId, String groupId, String text) {
            JsonObject elem = new JsonObject();
            elem.addProperty("content", text);
            send(toUserId, groupId, 101, "textElem", elem);
        }

        /** A custom message (110): a notice or check-in card, its bean as JSON data. */
        public void sendCard(String groupId, String extension, JsonObject data) {
            JsonObject elem = new JsonObject();
            elem.addProperty("data", data.toString());
            elem.addProperty("extension", extension);
            send(null, groupId, 110, "customElem", elem);
        }

        public void send(String toUserId, String groupId, int contentType, String elemName, JsonObject elem) {
            JsonObject message = new JsonObject();
            message.addProperty("clientMsgID", UUID.randomUUID().toString());
            message.addProperty("contentType", contentType);
            message.add(elemName, elem);
            JsonObject body = new JsonObject();
            body.add("message", message);
            body.addProperty("recvID", toUserId);
            body.addProperty("groupID", groupId);
            assertEquals(0, im("/im/msg/send", body).get("errCode").getAsInt());
        }
    }
}
