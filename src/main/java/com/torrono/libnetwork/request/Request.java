/*
 * Holds the settings of one HTTP request, filled by chained calls that return the subclass type R,
 * and runs it on ApiService's shared OkHttp client. Each subclass turns url, params and the object
 * or file fields into an okhttp3.Request in generateRequest, after the headers map has been copied
 * onto the builder. execute blocks the calling thread and returns an ApiResponse. enqueue runs on
 * OkHttp's threads and posts each result to a main-thread Handler, which calls the Callback and
 * then removes the request from ApiService by its tag. execute needs responseType, and so does
 * enqueue when its callback is null.
 */
package com.torrono.libnetwork.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.convert.Converter;
import com.torrono.libnetwork.error.ApiErrorCode;
import com.torrono.libnetwork.response.Callback;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * Request 基类
 */
public abstract class Request<T, R extends Request> implements Cloneable {

    //当独立请求来自其他 url 的时候不采用已设置url了
    public static final String KEY_NEW_URL = "new_url";
    //请求地址
    protected String url;
    //请求头
    protected HashMap<String, String> headers = new HashMap<>();
    //请求参数
    protected HashMap<String, Object> params = new HashMap<>();

    //请求的标志
    private long mTag;

    //实体类参数
    protected Object objectParam;
    //jsonObject类型 参数
    protected JSONObject jsonObjectParam;
    //json数组 类型参数
    protected String arrayJsonParam;

    //文件上传参数，由 FileUploadRequest 使用
    protected List<File> fileList;
    /**
     * partName is the form field name shared by every uploaded file; mediaType is the content type
     * of each file body.
     */
    protected String partName;
    protected MediaType mediaType;

    //请求返回结果回调
    protected Callback<T> callback;

    //请求的返回参数类型
    private Type mType;

    /**
     * Call made by the last execute or enqueue; it stays null until then, so before that cancel
     * has nothing to stop.
     */
    private Call mCall;

    /**
     * Messages for one Handler are handled in the order sent, so the raw response posted before
     * parsing reaches onRawResponse before onSuccess or onError.
     */
    private static final int MSG_ON_ERROR = 0x100;
    private static final int MSG_ON_SUCCESS = 0x101;
    private static final int MSG_ON_RAW_RESPONSE = 0x102;
    /**
     * Callbacks always run on the main thread. The success or error message removes this request
     * from ApiService by its tag; the raw response before it does not, so the request can still be
     * cancelled by its tag until its answer is handled.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // A response read while the call was being cancelled is dropped like the queued ones.
            if (mCall != null && mCall.isCanceled()) {
                return;
            }
            switch (msg.what){
                case MSG_ON_ERROR:
                    if (callback != null){
                        callback.onError((T)msg.obj);
                    }
                    break;
                case MSG_ON_SUCCESS:
                    if (callback != null){
                        callback.onSuccess((T)msg.obj);
                    }
                    break;
                case MSG_ON_RAW_RESPONSE:
                    if (callback != null){
                        callback.onRawResponse(msg.obj.toString());
                    }
                    break;
                default:
                    break;
            }
            if (msg.what != MSG_ON_RAW_RESPONSE) {
                ApiService.removeRequestByTag(mTag);
            }
        }
    };

    /**
     * mTag is the key the Handler uses to remove this request from ApiService; enqueue also
     * returns it.
     */
    public Request(String url, long mTag) {
        this.url = url;
        this.mTag = mTag;
    }

    //添加请求头
    public R addHeader(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    //用于独立请求需要指定其他url的【切换host】
    public R useUrl(String url) {
        // The alternate url is kept as an ordinary header named new_url, so addHeaders sends it
        // along with the others.
        headers.put(KEY_NEW_URL, url);
        return (R) this;
    }

    //添加参数
    public R addParam(String key, Object value) {
        if (value == null){
            return (R) this;
        }
        // Only strings, JSONArrays and boxed primitives are kept. For 5, Integer has TYPE
        // int.class, which is primitive, so it is added. A Date has no public TYPE field, so
        // getField throws NoSuchFieldException, the trace is printed and the value is left out.
        try {
            //发现 JSONArray 类型 也不是基本数据类型 但是是给服务端用的，所以需要添加到参数中
            if (value.getClass() == String.class
                    || value instanceof JSONArray) {//处理字符串
                params.put(key, value);
            } else {
                //基本数据类型 当Value 为基本数据类型 value.getClass() = Integer。TYPE 为 int.class--->基本数据类型
                Class clazz = (Class) value.getClass().getField("TYPE").get(null);
                if (clazz.isPrimitive()) {//处理基本数据类型
                    params.put(key, value);
                }
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return (R) this;
    }

    //添加实体类参数
    public R addObject(Object object) {
        // Object, JSONObject and array parameters are only stored here; each subclass's
        // generateRequest either uses or rejects them.
        this.objectParam = object;
        return (R) this;
    }

    //添加JSONObject类型参数
    public R addJsonObject(JSONObject jsonObject) {
        this.jsonObjectParam = jsonObject;
        return (R) this;
    }

    //添加JSONArray类型参数
    public R addArrayJsonParam(String jsonArrayStr) {
        this.arrayJsonParam = jsonArrayStr;
        return (R) this;
    }

    //添加文件
    public R addFiles(List<File> fileList, String partName, MediaType mediaType) {
        this.fileList = fileList;
        this.partName = partName;
        this.mediaType = mediaType;
        return (R) this;
    }

    //设置请求的回调
    public R setCallback(Callback callback) {
        this.callback = callback;
        return (R) this;
    }

    //设置返回对象类型 Type
    public R responseType(Type type) {
        this.mType = type;
        return (R) this;
    }

    //设置返回对象类型 Class
    public R responseType(Class type) {
        this.mType = type;
        return (R) this;
    }

    //取消请求
    public void cancel(){
        // Does nothing before execute or enqueue has run, or when the call is already cancelled.
        if (mCall != null && !mCall.isCanceled()){
            mCall.cancel();
            //保险期间 避免可能的资源泄漏
            mHandler.removeMessages(MSG_ON_ERROR);
            mHandler.removeMessages(MSG_ON_SUCCESS);
            mHandler.removeMessages(MSG_ON_RAW_RESPONSE);
        }
    }

    //返回请求的实例
    private Call getCall() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        //添加头部
        addHeaders(builder);
        // Headers go on first, then the subclass adds url, method and body; a RuntimeException
        // thrown there reaches the caller of execute or enqueue.
        okhttp3.Request request = generateRequest(builder);
        Call call = ApiService.getOkHttpClient().newCall(request);
        return call;
    }

    //添加头部信息
    private void addHeaders(okhttp3.Request.Builder builder) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
    }

    //构建请求的抽象方法
    protected abstract okhttp3.Request generateRequest(okhttp3.Request.Builder builder);

    //同步请求
    public ApiResponse<T> execute(){
        if (mType == null){
            // Checked before any network work, because parseResponse converts the body into mType.
            return new ApiResponse<>(false,ApiErrorCode.PARAM_ERROR,"同步方法必须设置 responseType！");
        }
        Response response;
        ApiResponse apiResponse;
        try {
            // Stored in mCall so that cancel from another thread can stop this blocking call.
            Call call =  mCall = getCall();
             response = call.execute();
            if (response.isSuccessful()){
                apiResponse = parseResponse(response);
            } else {
                apiResponse = new ApiResponse(false,
                        ApiErrorCode.HTTP_ERROR,response.toString());
                // Only this branch closes the response explicitly; on success parseResponse reads
                // the body with string(), which also closes it.
                response.close();
            }
        } catch (IOException e) {
            // Connection failures, timeouts and cancellation all arrive as IOException and become
            // IO_ERROR.
            apiResponse = new ApiResponse(false,ApiErrorCode.IO_ERROR,e.getMessage());
        }
        return apiResponse;

    }

    //异步请求
    @SuppressWarnings("unchecked")
    public long enqueue(Callback callback) {
        Call call = mCall = getCall();
        // Set before call.enqueue so the OkHttp thread that parses the response sees it; it
        // replaces any callback given to setCallback.
        this.callback = callback;
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures, including a cancelled call, reach the main thread as IO_ERROR.
                // A call cancelled mid-read fails with "Socket closed"; it is reported as
                // "Canceled", which callbacks drop.
                sendMsg(MSG_ON_ERROR, new ApiResponse(false, ApiErrorCode.IO_ERROR,
                        call.isCanceled() ? "Canceled" : e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                parseResponseAndSendMsg(response);
            }
        });
        return mTag;
    }

    //发送消息
    private void sendMsg(int what,Object obj){
        // obtainMessage returns a pooled message aimed at mHandler, so the callback runs on the
        // main thread whichever thread calls sendMsg.
        Message msg = mHandler.obtainMessage(what);
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    //解析返回值 发送到主线程
    private void parseResponseAndSendMsg(Response response) {
        String rawResponse;
        //解析返回结果
        try {
            // The body is read before the status check, so for a non-2xx reply the server's body
            // text becomes the HTTP_ERROR message.
            rawResponse = response.body().string();
            if (!response.isSuccessful()){
                sendMsg(MSG_ON_ERROR,new ApiResponse(false,ApiErrorCode.HTTP_ERROR,rawResponse));
                return;
            }
        } catch (IOException e) {
            sendMsg(MSG_ON_ERROR,new ApiResponse(false,ApiErrorCode.IO_ERROR,e.getMessage()));
            return;
        }

        ApiResponse apiResponse = null;
        Type generalType = null;
        try {
            Converter converter = ApiService.getConverter();
            if (callback != null) {//异步回调的时候
                /*获取Callback支持泛型类型获取*/
                sendMsg(MSG_ON_RAW_RESPONSE,rawResponse);
                // The target type comes from the callback class. For new
                // Callback<ApiResponse<User>>() {} the superclass is Callback<ApiResponse<User>>,
                // a ParameterizedType, so generalType is ApiResponse<User>. The result is then
                // cast to ApiResponse, so with any other type argument the cast throws and
                // PARSE_ERROR is sent.
                Type genericSuperclass = callback.getClass().getGenericSuperclass();
                //回调类的父类带泛型时，取父类的第一个泛型参数
                if (genericSuperclass instanceof ParameterizedType) {
                    Type[] types = ((ParameterizedType) genericSuperclass).getActualTypeArguments();
                    generalType = types[0];
                } else if (genericSuperclass instanceof Class) {
                     //否则取第一个带泛型的接口的第一个泛型参数
                     for (Type type : callback.getClass().getGenericInterfaces()){
                         if (type instanceof ParameterizedType){  //接口类型哪一个是带有泛型的
                             Type[] types = ((ParameterizedType) type).getActualTypeArguments();
                             generalType = types[0];
                             break;
                         }
                     }
                }
                if (generalType != null) {
                    apiResponse = (ApiResponse) converter.convert(rawResponse, generalType);
                    apiResponse.setSuccess(true);
                }
            } else { // 未设置回调的时候
                if (mType != null) {
                    apiResponse = (ApiResponse) converter.convert(rawResponse, mType);
                    apiResponse.setSuccess(true);
                } else {
                    // Without a callback or responseType there is no target type, so PARAM_ERROR
                    // is sent and nothing is parsed.
                    sendMsg(MSG_ON_ERROR,new ApiResponse(false, ApiErrorCode.PARAM_ERROR,
                            "异步方法必须设置 callBack 回调 或者 responseType！"));
                    return;
                }
            }
            sendMsg(MSG_ON_SUCCESS,apiResponse);
        } catch (Exception e) {
            sendMsg(MSG_ON_ERROR,new ApiResponse(false, ApiErrorCode.PARSE_ERROR, e.getMessage()));
        }
    }

    //解析返回值
    private ApiResponse<T> parseResponse(Response response) {
        // Blocking counterpart of parseResponseAndSendMsg: it converts only into mType and returns
        // the result instead of posting it.
        ApiResponse apiResponse;
        Converter converter = ApiService.getConverter();
        try {
            String rawResponse = response.body().string();
            if (response.isSuccessful()) {
                apiResponse = (ApiResponse<T>) converter.convert(rawResponse, mType);
                apiResponse.setSuccess(true);
            } else {
                apiResponse = new ApiResponse<>(false, ApiErrorCode.HTTP_ERROR, rawResponse);
            }

        } catch (Exception e) {
            // Read failures and conversion errors both become PARSE_ERROR here, while the async
            // path reports read failures as IO_ERROR.
            apiResponse = new ApiResponse<>(false, ApiErrorCode.PARSE_ERROR, e.getMessage());
        }

        return apiResponse;
    }
}
