/*
 * Shows centered toasts built from the view_custom_toast layout, setting the layout's text view
 * before each show. getInstance lazily creates one shared instance that keeps a single Toast, so
 * successive show calls replace the text on that same view. makeText instead builds a separate
 * instance with its own Toast and its text fixed at creation. Both take the context from
 * AppContext, so no Activity is needed.
 */
package com.torrono.mobile.zjt.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torrono.mobile.zjt.R;
import com.torrono.tv.lib.utils.AppContext;

public class ToastUtils {

    /**
     * Created once, with double-checked locking, in getInstance.
     */
    private static ToastUtils mInstance;
    private Context mContext;
    private Toast mToast;
    private TextView mToastTextView;

    public static ToastUtils getInstance() {
        if (mInstance == null) {
            synchronized (ToastUtils.class) {
                if (mInstance == null) {
                    mInstance = new ToastUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 单例模式的私有构造方法
     */
    private ToastUtils() {
        mContext = AppContext.getContext();

        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }

        // 加载自定义样式的布局
        View layout = LayoutInflater.from(mContext).inflate(R.layout.view_custom_toast, null);
        // Kept so that every show call can change the text of the same inflated view.
        mToastTextView = layout.findViewById(R.id.text_toast);

        mToast = new Toast(mContext);
        // 设置Toast的位置
        mToast.setGravity(Gravity.CENTER, 0, 0);
        // 设置Toast显示的时间，可以使用以下常量：Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
        mToast.setDuration(Toast.LENGTH_SHORT);
        // 设置Toast的视图
        mToast.setView(layout);
    }

    /**
     * 以指定文本和显示时长创建Toast的私有构造方法
     */
    private ToastUtils(CharSequence str, int duration) {
        // 已经存在一个Toast对象
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        // 获取应用程序的上下文
        Context context = mContext = AppContext.getContext();
        // 加载自定义样式的布局
        View layout = LayoutInflater.from(context).inflate(R.layout.view_custom_toast, null);

        // 设置自定义布局中的TextView文本
        TextView textView = mToastTextView = layout.findViewById(R.id.text_toast);
        textView.setText(str);

        mToast = new Toast(context);
        // 设置Toast的位置
        mToast.setGravity(Gravity.CENTER, 0, 0);
        // 设置Toast显示的时间，可以使用以下常量：Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
        mToast.setDuration(duration);
        // 设置Toast的视图
        mToast.setView(layout);
    }

    /**
     * 设置Toast显示的文本内容
     */
    public void show(CharSequence str) {
        // Changes the text on the one shared view and shows the same Toast object again.
        mToastTextView.setText(str);
        mToast.show();
    }

    /**
     * 设置Toast显示的文本内容
     */
    public void show(int strResId) {
        // Resolves the resource through the context taken from AppContext.
        mToastTextView.setText(mContext.getString(strResId));
        mToast.show();
    }

    /**
     * 设置Toast显示的文本内容
     */
    public void show(CharSequence str, int duration) {
        mToastTextView.setText(str);
        // The duration set here stays on the shared Toast, so a later show(str) without a duration
        // reuses it instead of LENGTH_SHORT.
        mToast.setDuration(duration);
        mToast.show();
    }

    /**
     * 设置Toast显示的文本内容
     */
    public void show(int strResId, int duration) {
        mToastTextView.setText(mContext.getString(strResId));
        mToast.setDuration(duration);
        mToast.show();
    }

    public static ToastUtils makeText(CharSequence str, int duration) {
        // Returns a new instance on every call, separate from the singleton. Display it with the
        // no-argument show().
        return new ToastUtils(str, duration);
    }

    public static ToastUtils makeText(int strResId, int duration) {
        String strText = AppContext.getContext().getString(strResId);
        return new ToastUtils(strText, duration);
    }

    public void show() {
        if (mToast != null) {
            mToast.show();
        }
    }

    /**
     * Changes the position for every later show of this instance's Toast.
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        if (mToast != null) {
            mToast.setGravity(gravity, xOffset, yOffset);
        }
    }



}
