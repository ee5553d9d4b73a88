/*
 * Holds one process-wide WeChat OpenSDK handle and runs WeChat login and sharing through it.
 * registerToWX must run first, because it creates mWXApi and every send and handleIntent call goes
 * through that field. Login is a round trip. sendAuthReq stores the callback and asks WeChat for a
 * code, WXEntryActivity later feeds the reply into onResp, and onResp trades the code for an
 * access token and user info over HTTPS on a new thread. Sharing either builds a SendMessageToWX
 * request for a file or for text, or hands a PDF to the system share sheet.
 */
package com.torrono.mobile.zjt.module.wxapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.torrono.tv.lib.utils.AppContext;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WXApiManager {

    /**
     * 微信的 APP ID、APP SECRET
     */
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String APP_SECRET = "YOUR_WX_APP_SECRET";
    /**
     * Null until registerToWX runs. The send, share and handleIntent methods all call through it.
     */
    private IWXAPI mWXApi;
    /**
     * Holds the callback of the latest sendAuthReq. A second call before the reply arrives
     * replaces it. It is never cleared, so a later auth reply still reaches the last one set.
     */
    private OnWXAuthCallback mCallback;
    private static WXApiManager mInstance;

    public interface OnWXAuthCallback {

        void onAuthSuccess(String authInfo);

        void onAuthFailure(String errMsg);
    }

    /**
     * 微信分享的场景类型
     */
    public enum ShareType {
        /**
         * These values match the SDK's scene constants: WXSceneSession is 0 (a chat) and
         * WXSceneTimeline is 1.
         */
        Timeline(1), Session(0);

        private int type;

        ShareType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Sent as the state value of every auth request.
     */
    private static final String AUTH_STATE = "khx";  // 微信鉴权状态

    private WXApiManager() {

    }

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both passed the first check from creating two instances.
     */
    public static WXApiManager getInstance() {
        if (mInstance == null) {
            synchronized (WXApiManager.class) {
                if (mInstance == null) {
                    mInstance = new WXApiManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 将 APP 注册到微信
     */
    public void registerToWX() {
        // The third argument asks the SDK to check the app signature when talking to WeChat.
        mWXApi = WXAPIFactory.createWXAPI(AppContext.getContext(), APP_ID, true);
        mWXApi.registerApp(APP_ID);
    }

    /**
     * 向微信发起鉴权
     */
    public void sendAuthReq(OnWXAuthCallback callback) {
        // If registerToWX has not run, checkWXInstalled returns false, so this path reports "not
        // installed" instead of throwing.
        boolean wxInstalled = checkWXInstalled();
        if (!wxInstalled) {
            callback.onAuthFailure("您尚未安装微信哦！");
            return;
        }
        // Stored only after the install check, so a failed check leaves any earlier callback in
        // place.
        mCallback = callback;
        final SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope is what later lets the access token read the user's profile in
        // getWXUserInfo.
        req.scope = "snsapi_userinfo";
        req.state = AUTH_STATE;
        mWXApi.sendReq(req);
    }

    /**
     * 微信请求数据处理（根据返回的包名类名启动 APP 前要获取请求数据）
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
        // Throws NullPointerException before registerToWX. The SDK parses the intent and calls
        // back eventHandler.onReq or onResp.
        mWXApi.handleIntent(intent, eventHandler);
    }

    /**
     * 判断是否安装微信
     */
    public boolean checkWXInstalled() {
        if (mWXApi != null) {
            return mWXApi.isWXAppInstalled();
        }

        return false;
    }

    /**
     * 接收微信请求消息：微信发送过来的请求
     */
    public void onReq(BaseReq baseReq) {
        Log.i("PayActionManager", "微信请求类型=" + baseReq.getType());
    }

    /**
     * 接收微信响应消息：来自微信方的响应
     */
    public void onResp(BaseResp baseResp) {
        // Only auth replies are handled; share results also arrive here and are ignored.
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            // On ERR_OK the token exchange runs on a new thread because sendGet blocks on network
            // I/O, which Android forbids on the main thread, so the callback then fires on that
            // worker thread. Any other code, such as the user denying or cancelling, reports
            // failure on the caller's thread.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {// 用户同意登录
                // 需要使用 code 重新获取 access token
                new Thread(() -> getWXUserInfo(resp.code)).start();
            } else {
                if (mCallback != null) {
                    mCallback.onAuthFailure("获取微信用户信息失败！");
                }
            }
        }
    }

    /**
     * Makes two GETs in sequence: the code is traded for access_token and openid, then those two
     * fetch the user profile. On success the profile JSON is passed on raw, without parsing.
     */
    private void getWXUserInfo(String code) {
        // With no callback nobody is waiting for a result, so both network calls are skipped.
        if (mCallback == null) {
            return;
        }

        String getCodeUrl = "https://api.weixin.qq.com/sns/oauth2/access_token" +
                "?appid=" + APP_ID +
                "&secret=" + APP_SECRET +
                "&code=" + code +
                "&grant_type=authorization_code";
        String returnCodeJsoString = sendGet(getCodeUrl);
        if (TextUtils.isEmpty(returnCodeJsoString)) {
            mCallback.onAuthFailure("获取access token失败");
            return;
        }
        // 获取 access token
        try {
            String token = null;
            String openId = null;
            JSONObject jsonObject = new JSONObject(returnCodeJsoString);
            token = jsonObject.optString("access_token");
            openId = jsonObject.optString("openid");
            // optString returns an empty string for a missing key, so a reply without a token or
            // openid fails here.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId)) {
                String getUserInfoUrl = "https://api.weixin.qq.com/sns/userinfo" +
                        "?access_token=" + token +
                        "&openid=" + openId;
                String userInfoString = sendGet(getUserInfoUrl);
                if (TextUtils.isEmpty(userInfoString)) {
                    mCallback.onAuthFailure("获取微信用户信息失败！");
                } else {
                    mCallback.onAuthSuccess(userInfoString);
                }
            } else {
                mCallback.onAuthFailure("获取access token失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mCallback.onAuthFailure("获取access token失败");
        }
    }

    /**
     * 发送get请求
     *
     * @param url 路径
     */
    public static String sendGet(String url) {
        // Returns the body only for HTTP 200. Any other status or any exception returns null,
        // which callers catch with TextUtils.isEmpty. Only the connect phase has a limit, 5000 ms.
        HttpURLConnection conn = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            URL url1 = new URL(url);
            conn = (HttpURLConnection) url1.openConnection();
            conn.setConnectTimeout(5000);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setRequestMethod("GET");
            if (200 == conn.getResponseCode()) {
                is = conn.getInputStream();
                baos = new ByteArrayOutputStream();
                int len = -1;
                byte[] buf = new byte[1024];
                // Copies 1 KB chunks until read returns -1 at end of stream. The bytes are then
                // decoded with the platform default charset.
                while ((len = is.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                is.close();
                baos.close();
                return new String(baos.toByteArray());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after the early return. Closing the already-closed
            // stream again has no effect.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    public void sharePdfToWX(String filePath) {
        WXFileObject fileObject = new WXFileObject();

        // 文件路径：微信读不到本应用的私有目录，所以交给它 FileProvider 的 content Uri 并授予读取权限
        Context context = AppContext.getContext();
        // getUriForFile needs a FileProvider declared with the authority "package name +
        // .fileProvider" whose paths cover filePath; otherwise it throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(filePath));
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fileObject.setFilePath(uri.toString());

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = fileObject;
        msg.title = "文件分享标题";
        msg.description = "来自我的应用描述";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id, which comes back in the
        // reply's BaseResp.transaction.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        mWXApi.sendReq(req);
    }


    /**
     * Goes through the system chooser rather than the SDK, so it does not need registerToWX. The
     * MIME type is fixed to PDF whatever the file holds.
     */
    public void shareByIntent(Context context, String filePath) {
        //要选中的文件
        File file = new File(filePath);

        Uri uriForFile = FileProvider.getUriForFile(
                context,
                context.getApplicationContext().getPackageName() + ".fileProvider",
                file);

        Intent intent = new Intent();
        //action 分享
        intent.setAction(Intent.ACTION_SEND);
        //文件uri
        intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
        //文件类型
        intent.setType("application/pdf");
        //授予读取Uri的临时权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享文件"));
    }

    /**
     * Builds the same request as sharePdfToWX, but with a fixed text object and no title; it needs
     * registerToWX first.
     */
    public void shareTextToWX() {
        // 分享到微信
        WXTextObject textObj = new WXTextObject();
        textObj.text = "fuck";

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = "fuck";

        // 构造Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        mWXApi.sendReq(req);
    }

    /**
     * True once registerToWX has created mWXApi.
     */
    public boolean isInited() {
        return mWXApi != null;
    }
}
