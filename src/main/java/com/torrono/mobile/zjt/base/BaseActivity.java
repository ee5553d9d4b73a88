/*
 * Sets up each activity in a fixed order: layout, view binding, immersive bars, then the
 * subclass's initViewAndData. On destroy it cancels the requests whose tags subclasses put in
 * mRequestTags, closes the loading dialog and unbinds views. The unbinder doubles as a liveness
 * flag: it is null before binding and after destroy, and isContextInvalid uses that to skip toasts
 * and dialog changes on a screen that is gone.
 */
package com.torrono.mobile.zjt.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.util.ToastUtils;

import java.util.HashSet;

/**
 * Base for the app's activities, the counterpart of BaseFragment: view binding, immersive bars,
 * request cancelling, loading dialog and toasts. Subclasses supply getLayoutId() and
 * initViewAndData().
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * One per subclass, e.g. "LoginActivityTag" for a class named LoginActivity.
     */
    protected final String TAG = getClass().getSimpleName() + "Tag";
    /**
     * Clicks closer together than this are dropped by allowClick().
     */
    private static final long CLICK_INTERVAL_MILLIS = 500;

    protected AppCompatActivity mActivity;
    /**
     * Tags of requests started by this activity. They are all cancelled when it is destroyed.
     */
    protected HashSet<Long> mRequestTags = new HashSet<>(4);
    private LoadingDialog mLoadingDialog;
    private Unbinder mUnBinder;
    /**
     * Time of the last click allowClick let through; it starts at 0, so the first click always
     * passes.
     */
    private long mLastClickTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it; initViewAndData comes last so it sees bound views and the finished bar setup.
        setContentView(getLayoutId());
        mUnBinder = ButterKnife.bind(this);
        initImmersionBar();
        initViewAndData();
    }

    @Override
    protected void onDestroy() {
        // Each tag is cancelled and removed from ApiService's map; tags already removed there are
        // ignored.
        for (Long tag : mRequestTags) {
            ApiService.cancelRequestByTag(tag);
        }
        mRequestTags.clear();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
        if (mUnBinder != null) {
            mUnBinder.unbind();
            // With the unbinder null, isContextInvalid reports true from here on.
            mUnBinder = null;
        }
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initViewAndData();

    /**
     * Content is laid out under transparent status and navigation bars; the add*Height* helpers
     * keep views clear of them.
     */
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .transparentBar()
                .statusBarDarkFont(isStatusBarDarkFont())
                .navigationBarDarkIcon(isNavigationBarDarkIcon())
                .init();
    }

    protected boolean isStatusBarDarkFont() {
        return true;
    }

    protected boolean isNavigationBarDarkIcon() {
        return true;
    }

    protected void addTitleBarHeightToViewMarginTop(View... views) {
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        for (View view : views) {
            // Each view's layout params must be MarginLayoutParams or the cast throws; the height
            // is added on every call, so calling twice for one view doubles the offset.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.topMargin += statusBarHeight;
            view.setLayoutParams(params);
        }
    }

    protected void addNavigationBarHeightToViewPaddingBottom(@IdRes int viewId) {
        // viewId must resolve to a view in this layout; the navigation bar height is added on top
        // of the existing bottom padding.
        View view = findViewById(viewId);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                view.getPaddingBottom() + ImmersionBar.getNavigationBarHeight(this));
    }

    protected void addNavigationBarHeightToViewMarginBottom(@IdRes int viewId) {
        View view = findViewById(viewId);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin += ImmersionBar.getNavigationBarHeight(this);
        view.setLayoutParams(params);
    }

    protected boolean isContextInvalid() {
        // mUnBinder is null until onCreate binds the views and again after onDestroy, so calls
        // made in either window are caught too.
        boolean invalid = isFinishing() || isDestroyed() || mUnBinder == null;
        if (invalid)
            Log.i(TAG, "isContextInvalid: Activity state is invalid, skipping UI update.");
        return invalid;
    }

    protected void runOnUiThreadCheckContext(Runnable runnable) {
        if (isContextInvalid()) return;
        // Runs at once when already on the UI thread, otherwise posts it; validity is checked only
        // on the calling thread, not again when the runnable runs.
        runOnUiThread(runnable);
    }

    /**
     * Debounce for buttons: false when the previous allowed click was too recent.
     */
    protected boolean allowClick() {
        long now = System.currentTimeMillis();
        // With clicks at 1000 ms and 1300 ms, the second returns false and leaves mLastClickTime
        // at 1000, so a click at 1500 passes, since 500 is not below the interval.
        if (now - mLastClickTime < CLICK_INTERVAL_MILLIS) {
            return false;
        }
        mLastClickTime = now;
        return true;
    }

    public void showToast(String message) {
        if (isContextInvalid()) return;
        ToastUtils.getInstance().show(message);
    }

    protected void showToastLong(String message) {
        if (isContextInvalid()) return;
        ToastUtils.getInstance().show(message, android.widget.Toast.LENGTH_LONG);
    }

    public void showLoading(String message) {
        showLoading(message, true);
    }

    public void showLoading(String message, boolean cancelable) {
        // The dialog is built on the UI thread, so this may be called from any thread; nothing is
        // shown once the activity is no longer valid.
        runOnUiThreadCheckContext(() -> {
            // Only one loading dialog is tracked. A showing one is replaced by the new one.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            mLoadingDialog = new LoadingDialog.Builder(this)
                    .setCancelable(cancelable)
                    .setMessage(message)
                    .setMsgTextColor(R.color.white)
                    .setImageResId(R.drawable.ic_loading)
                    .setShouldRotateImage(true)
                    .build();
            mLoadingDialog.show();
        });
    }

    public void hideLoading() {
        runOnUiThreadCheckContext(() -> {
            // The field is cleared only when a dialog was showing; a dismissed one stays
            // referenced until the next showLoading replaces it.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
        });
    }
}
