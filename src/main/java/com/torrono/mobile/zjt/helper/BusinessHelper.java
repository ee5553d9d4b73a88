/*
 * Static helpers that drive app flows against the backend through ApiService POST requests. They
 * create a challenge and open its answer page in a WebActivity, load the selected textbooks and
 * announce the change on LiveEventBus, record app start-up and usage duration, and mark messages
 * read. The start-up call stores the returned id in Config. The duration call reads that id and
 * the stored start time, and it sends nothing while either is missing. Other helpers map question
 * types and grades to names, build the websocket URL, style a fragment's system bars, and bind or
 * unbind the logged-in user with the push service.
 */
package com.torrono.mobile.zjt.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.gyf.immersionbar.ImmersionBar;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.PostRequest;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.BaseConfig;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.module.web.WebActivity;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.ChallengeBean;
import com.torrono.mobile.zjt.net.response.ErrorQuestionTypeStatisticsBean;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.mobile.zjt.net.response.TextbookBean;
import com.torrono.mobile.zjt.net.response.UserInfoBean;
import com.torrono.mobile.zjt.util.ToastUtils;
import com.torrono.tv.lib.utils.parse.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BusinessHelper {
    private static final String TAG = "BusinessHelper";

    /**
     * The getters below return these arrays directly. The primary list has six entries and the
     * middle list has ten, and both end with the same final entry.
     */
    private static final String[] primarySubjectNames = new String[]{"语文", "数学", "英语", "政治", "科学", "其他"};
    private static final String[] middleSubjectNames = new String[]{"语文", "数学", "英语", "物理", "化学", "生物", "历史", "地理", "政治", "其他"};


    /**
     * Blocks a second addChallenge while one is pending. It is set before the request is sent and
     * cleared on every success and error path, including when the activity is already finishing,
     * so a later call can proceed.
     */
    private static boolean sAddChallengeRequesting = false;


    /**
     * 开始出题目
     *
     * @param activity        当前页面
     * @param challengeType   挑战类型
     * @param subjectCode     科目编码
     * @param categoryList    题目类别列表
     * @param knowledgeIdList 知识点id列表
     * @param difficulty      难度
     * @param limitDuration   时间限制
     * @param questionCount   题目数量
     * @return 请求id，已有请求进行中时返回0
     */

    public static long addChallenge(BaseActivity activity, String challengeType, String subjectCode, List<String> categoryList,
                                    List<String> knowledgeIdList, String difficulty, Integer limitDuration, Integer questionCount) {
        //防止重复点击
        if (sAddChallengeRequesting) {
            // A repeated click while a request is pending gets 0 instead of a call id, so 0 means
            // nothing was sent.
            return 0L;
        }
        sAddChallengeRequesting = true;
        activity.showLoading("正在加载");

        // Grade and semester are read from the stored user info and are sent with every challenge
        // request.
        String gradeId = UserInfoHelper.getUserInfoBean().getGradeId();
        String semster = UserInfoHelper.getUserInfoBean().getSemester();

        PostRequest postRequest = ApiService.post("challenge/add")
                .addParam("subjectCode", subjectCode)
                .addParam("gradeCode", gradeId)
                .addParam("semesterCode", semster)
                .addParam("challengeType", challengeType)
                .addParam("appVersion", BaseConfig.VERSION_NAME)
                .addParam("channel", BaseConfig.CHANNEL_CODE)
                .addParam("platform", BaseConfig.PLATFORM);


        // Optional filters are left out of the body, not sent as empty values. This covers an
        // empty difficulty, a null limitDuration or questionCount, and a null or empty list.
        if (!TextUtils.isEmpty(difficulty)) {
            postRequest.addParam("difficulty", difficulty);
        }

        if (limitDuration != null) {

            postRequest.addParam("limitDuration", limitDuration.intValue());
        }

        if (questionCount != null) {
            postRequest.addParam("questionCount", questionCount.intValue());
        }

        if (categoryList != null && !categoryList.isEmpty()) {
            JSONArray categoryJsonArray;
            try {
                // The list is serialised with Gson and parsed back so it goes out as a JSON array,
                // e.g. ["a","b"]. If parsing fails, an empty array is sent instead.
                categoryJsonArray = new JSONArray(GsonUtil.toJson(categoryList));
            } catch (JSONException e) {
                e.printStackTrace();
                categoryJsonArray = new JSONArray();
            }
            postRequest.addParam("category", categoryJsonArray);

        }

        if (knowledgeIdList != null && !knowledgeIdList.isEmpty()) {
            JSONArray knowledgeJsonArray;
            try {
                knowledgeJsonArray = new JSONArray(GsonUtil.toJson(knowledgeIdList));
            } catch (JSONException e) {
                e.printStackTrace();
                knowledgeJsonArray = new JSONArray();
            }
            postRequest.addParam("knowledge", knowledgeJsonArray);

        }


        long addChallengeCallId = postRequest.enqueue(new ApiCallback<ApiResponse<ChallengeBean>, ChallengeBean>() {

                    @Override
                    protected void onApiSuccess(ChallengeBean challengeBean) {
                        Log.i(TAG, "addChallenge onApiSuccess: " + challengeBean);
                        // When the activity is gone or finishing, only the guard flag is cleared.
                        // No loading dialog or toast is touched.
                        if (activity == null || activity.isFinishing()) {
                            sAddChallengeRequesting = false;
                            return;
                        }
                        // A challenge counts as empty when it is null, has a questionCount of 0,
                        // or has null or empty question details. In that case the user stays on
                        // the page and sees a toast.
                        if (challengeBean == null || challengeBean.getQuestionCount() == 0 || challengeBean.getQuestionDetails() == null || challengeBean.getQuestionDetails().isEmpty()) {
                            activity.hideLoading();
                            sAddChallengeRequesting = false;
                            ToastUtils.getInstance().show("暂时没匹配到题目，别灰心，换个选项再试试～");
                        } else {

                            // Only a non-empty challenge opens the answer page, and it passes the
                            // id returned by the server.
                            goToAnswerQuestionPage(activity, challengeBean.getId());

                            activity.hideLoading();
                            sAddChallengeRequesting = false;
                        }
                    }

                    @Override
                    protected void onError(int code, String message) {
                        super.onError(code, message);
                        if (activity == null || activity.isFinishing()) {
                            sAddChallengeRequesting = false;
                            return;
                        }
                        activity.hideLoading();
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + message + "]");
                        ToastUtils.getInstance().show(message);
                        sAddChallengeRequesting = false;
                    }

                }

        );
        return addChallengeCallId;
    }

    /**
     * Builds the answer page URL from the configured H5 base, the challenge id, the current token
     * and the status bar height converted to dp. For example, id 42 with a 24 dp bar gives a query
     * of ?id=42&token=…&pt=24.
     */
    public static void goToAnswerQuestionPage(Context context, String challengeId) {
        String token = ApiService.getToken();
        int statusBarHeight = pxToDp(context, ImmersionBar.getStatusBarHeight(context));
        String url = String.format("%s?id=%s&token=%s&pt=%s", BaseConfig.ANSWER_QUESTIONS_H5_URL, challengeId, token, statusBarHeight);

        WebActivity.start(context, url, false, null, true);
    }

    /**
     * Divides by the screen density and adds 0.5 before the int cast, which rounds positive values
     * to the nearest integer. For example, 63 px at density 2.75 gives 22.9 + 0.5, which is 23.
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * 获取已选择的教材
     */
    public static void requestGetSelectedTextbooks() {
        PostRequest postRequest = ApiService.post("stu/studyinfo/get-all");
        // On success the returned list replaces the stored selection, then an empty string is
        // posted on "selectedTextbooksChange" to notify observers. Errors are only logged, and the
        // stored list stays as it was.
        postRequest.enqueue(new ApiCallback<ApiResponse<List<TextbookBean>>, List<TextbookBean>>() {

            @Override
            protected void onApiSuccess(List<TextbookBean> data) {
                Log.i(TAG, "onApiSuccess: " + data);
                UserInfoHelper.saveSelectedTextbooks(data);
                LiveEventBus.get("selectedTextbooksChange", String.class).post("");
            }

            @Override
            protected void onError(int code, String message) {
                super.onError(code, message);
                Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + message + "]");
            }
        });
    }

    /**
     * 1：单选题，2：多选题，3：判断题，4：填空题，5：解答题，6：完形填空题，7：复合题
     */
    public static String getQuestionTypeName(ErrorQuestionTypeStatisticsBean des) {
        // des must not be null because its type is read directly. Codes outside 1 to 7 give an
        // empty string, not null.
        String typeName = "";
        int type = des.getQuestionType();
        switch (type) {
            case 1:
                typeName = "单选题";
                break;
            case 2:
                typeName = "多选题";
                break;
            case 3:
                typeName = "判断题";
                break;
            case 4:
                typeName = "填空题";
                break;
            case 5:
                typeName = "解答题";
                break;
            case 6:
                typeName = "完形填空题";
                break;
            case 7:
                typeName = "复合题";
                break;
        }
        return typeName;
    }

    public static String[] getPrimarySubjectNames() {
        // Returns the shared static array itself, so any change a caller makes is seen by every
        // later caller.
        return primarySubjectNames;
    }

    public static String[] getMiddleSubjectNames() {
        return middleSubjectNames;
    }

    /**
     * Builds a new list on each call. The list stays empty when no grade subject info is loaded,
     * and when there is no user an empty grade id is passed to the lookup.
     */
    public static List<KeyValueBean> getSubjectListByMyGrade() {
        List<KeyValueBean> subjectList = new ArrayList<>();

        if (Config.getGradeSubjectInfo() != null) {
            UserInfoBean userInfoBean = UserInfoHelper.getUserInfoBean();
            String gradeId = (userInfoBean != null) ? userInfoBean.getGradeId() : "";
            subjectList.addAll(Config.getGradeSubjectInfo().getSubjectListByGradeId(gradeId));
        }
        return subjectList;
    }

    /**
     * Derives the websocket endpoint from the API base. If the base contains "https", every
     * "https" becomes "wss"; otherwise "http" becomes "ws". "wsServer" is then appended with no
     * separator. An empty base gives an empty string.
     */
    public static String getWebsocketUrl() {
        String apiUrl = BaseConfig.URL_API;
        if (TextUtils.isEmpty(apiUrl)) {
            return "";
        }
        String url;
        if (apiUrl.contains("https")) {
            url = apiUrl.replace("https", "wss");
        } else {
            url = apiUrl.replace("http", "ws");
        }
        url += "wsServer";
        Log.i(TAG, "getWebsocketUrl: " + url);
        return url;
    }

    /**
     * Sends version, channel and platform, then stores the id returned on success in Config for
     * requestRecordAppDurationLog. Errors are ignored. Returns the call id from enqueue.
     */
    public static long requestRecordAppStartUpLog() {
        Log.d(TAG, "requestRecordAppStartUpLog() called");
        PostRequest postRequest = ApiService.post("log/startup/add")
                .addParam("appVersion", BaseConfig.VERSION_NAME)
                .addParam("channel", BaseConfig.CHANNEL_CODE)
                .addParam("platform", BaseConfig.PLATFORM);
        long callId = postRequest.enqueue(new ApiCallback<ApiResponse<String>, String>() {
            @Override
            protected void onApiSuccess(String id) {
                Config.setAppStartUpLogId(id);
            }


            @Override
            public void onError(ApiResponse<String> response) {

            }
        });
        return callId;
    }

    public static long requestRecordAppDurationLog() {
        Log.d(TAG, "requestRecordAppDurationLog() called");
        // Returns 0 without sending when no start-up id is stored or the start time is 0.
        if (TextUtils.isEmpty(Config.getAppStartUpLogId())) {
            return 0L;
        }
        if (Config.getAppStartUpTimeMillis() == 0L) {
            return 0L;
        }
        // Whole seconds since the stored start time, with the remainder dropped by integer
        // division; for example, 125,900 ms elapsed gives 125.
        long durationSecond = (System.currentTimeMillis() - Config.getAppStartUpTimeMillis()) / 1000;
        PostRequest postRequest = ApiService.post("log/startup/update-duration")
                .addParam("startupId", Config.getAppStartUpLogId())
                .addParam("duration", durationSecond);
        long callId = postRequest.enqueue(new ApiCallback<ApiResponse<String>, String>() {
            @Override
            protected void onApiSuccess(String id) {

            }

            @Override
            public void onError(ApiResponse<String> response) {

            }
        });
        return callId;
    }

    /**
     * Gives the fragment a white navigation bar with dark icons, dark status bar text and the
     * given status bar colour resource. The chained settings take effect only when init() is
     * called at the end.
     */
    public static void initFragmentImmersionBar(Fragment fragment, int statusBarColorRes) {
        Log.i(TAG, "initImmersionBar:" + fragment.getClass().getSimpleName());
        ImmersionBar immersionBar = ImmersionBar.with(fragment);
        immersionBar.navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(statusBarColorRes);//改变状态栏的颜色
        immersionBar.init();
    }

    public static boolean isTypeQuestionBank(int type) {
        // Only type 2 counts as a question bank.
        return type == 2;
    }

    /**
     * 消息已读
     *
     * @param type      消息类型
     * @param messageId 消息id
     * @return 请求id
     */
    public static long requestSetMessageRead(String type, String messageId) {
        Log.d(TAG, "requestSetMessageRead() called with: type = [" + type + "], messageId = [" + messageId + "]");
        // The single message id is sent as a one-element JSON array under "messageIds"; the
        // response is ignored.
        JSONArray messageIds = new JSONArray();
        messageIds.put(messageId);
        long callId = ApiService.post("message/read")
                .addParam("messageIds", messageIds)
                .addParam("type", type)
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onError(int code, String message) {
                        super.onError(code, message);
                    }

                    @Override
                    protected void onApiSuccess(String data) {

                    }
                });
        return callId;
    }


    /**
     * Binds the push account to the logged-in user id. When nobody is logged in it does nothing,
     * and both outcomes are only logged.
     */
    public static void aliPushBindAccount() {
        if (UserInfoHelper.isLogin()) {
            Log.d(TAG, "aliPushBindAccount() called");
            PushServiceFactory.getCloudPushService().bindAccount(UserInfoHelper.getLoginUserId(), new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    Log.d(TAG, "bindAccount onSuccess() called with: s = [" + s + "]" + ", bindUserId = " + UserInfoHelper.getLoginUserId());
                }

                @Override
                public void onFailed(String s, String s1) {
                    Log.d(TAG, "bindAccount onFailed() called with: s = [" + s + "]");

                }
            });
        }
    }

    /**
     * Unbinds the push account without checking login state; the outcome is only logged.
     */
    public static void aliPushUnbindAccount() {
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "onSuccess() called with: s = [" + s + "]");
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Log.d(TAG, "onFailed() called with: errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]");
            }
        });
    }
}
