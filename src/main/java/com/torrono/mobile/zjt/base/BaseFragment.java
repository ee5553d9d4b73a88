/*
 * Base class for the app's fragments: it inflates the layout a subclass names, binds views with
 * ButterKnife, and calls the subclass's initViewAndData when the view is ready and the fragment is
 * visible. Toasts, the loading dialog and UI-thread work all pass one guard, isContextInvalid, so
 * they are skipped once the host activity or view is gone. onDestroyView cancels requests whose
 * tags were put in mRequestTags and dismisses the loading dialog. The login and student checks
 * show prompts that send the user to the login or add-student screens.
 */
package com.torrono.mobile.zjt.base;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.module.login.LoginActivity;
import com.torrono.mobile.zjt.module.mainpage.dialog.NewAlertDialog;
import com.torrono.mobile.zjt.module.mine.activity.AddStudentActivity;
import com.torrono.mobile.zjt.util.ToastUtils;

import java.util.HashSet;

public abstract class BaseFragment extends Fragment {
    /**
     * Log tag built from the runtime subclass name, e.g. a subclass HomeFragment logs as
     * "HomeFragmentTag".
     */
    protected final String TAG = getClass().getSimpleName() + "Tag";
    /**
     * At most one add-student prompt is kept: showAddChildDialog replaces it, and onPause
     * dismisses it.
     */
    private NewAlertDialog mAddChildDialog;

    /**
     * Whether onActivityCreated() has been called and the view is still alive.
     * Usually used with {@link #setUserVisibleHint(boolean)}
     */
    protected boolean mViewInitiated;
    /**
     * Current loading dialog: showLoading replaces it, while hideLoading and onDestroyView dismiss
     * it and set it to null.
     */
    protected LoadingDialog mLoadingDialog;
    /**
     * Host activity captured in onCreateView and used as the Context for dialogs and screen
     * launches.
     */
    protected FragmentActivity mActivity;
    /**
     * Non-null only from onViewCreated until onDestroyView, so isContextInvalid also treats it as
     * a view-alive flag.
     */
    private Unbinder mUnBinder;
    /**
     * Tags of requests this fragment started; subclasses add to it, and cancelAllRequest cancels
     * each one through ApiService and then empties it.
     */
    protected HashSet<Long> mRequestTags = new HashSet<>(4);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Captured here, before any later hook or helper reads it.
        mActivity = getActivity();
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must follow inflation; the returned Unbinder is released in onDestroyView.
        mUnBinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before lazyLoad so its mViewInitiated check can pass; without it a fragment that is
        // already visible would never initialise.
        mViewInitiated = true;
        // 视图就绪后再尝试懒加载
        lazyLoad();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the add-student prompt when the fragment leaves the foreground.
        hideAddChildDialog();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onActivityCreated the mViewInitiated check blocks this; after it, each call with
        // true while the view is alive runs initViewAndData again.
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only subclasses that override isNeedSetUpImmersionBar to return true style the status
        // bar.
        if (isNeedSetUpImmersionBar()) {
            if (getView() != null) {
                // When a view exists, styling is deferred through the view's message queue;
                // without a view it runs at once.
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        initImmersionBar();
                    }
                });
            } else {
                initImmersionBar();
            }
        }
    }

    private void initImmersionBar() {
        Log.i(TAG, "initImmersionBar:" + this.getClass().getSimpleName());
        // Transparent navigation bar, dark status-bar icons and the status-bar color resource
        // supplied by the subclass.
        ImmersionBar.with(this)
                .transparentNavigationBar() //透明导航栏
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(provideStatusBarColor())
                .init();
    }

    /**
     * 注意:这个方法只会在 onActivityCreated() 之后且 Fragment 可见时执行初始化.
     * {@link #onActivityCreated(Bundle)}
     */
    private void lazyLoad() {
        // All three must hold: the subclass opts in, the fragment is visible, and the view has
        // been created and not yet destroyed. With needLazyLoad false, this class never calls
        // initViewAndData.
        if (needLazyLoad() && getUserVisibleHint() && mViewInitiated) {
            initViewAndData();
        }
    }

    /**
     * 子类可重写此方法,来决定是否需要懒加载,默认true
     *
     * @return boolean
     */
    protected boolean needLazyLoad() {
        return true;
    }

    @Override
    public void onDestroyView() {
        // Cleared first so a later visibility change cannot initialise against a destroyed view.
        mViewInitiated = false;
        cancelAllRequest();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;

        // Unbinding and nulling marks the view as gone for isContextInvalid.
        if (mUnBinder != null) {
            mUnBinder.unbind();
            mUnBinder = null;
        }
        super.onDestroyView();
    }

    /**
     * Layout resource inflated in onCreateView.
     */
    protected abstract int getLayoutId();

    /**
     * Subclass setup of views and data, called from lazyLoad.
     */
    public abstract void initViewAndData();

    protected void cancelAllRequest() {
        for (Long tag : mRequestTags) {
            ApiService.cancelRequestByTag(tag);
        }
        mRequestTags.clear();
    }

    protected boolean isContextInvalid() {
        // True when the activity is missing, finishing or destroyed, when the fragment is
        // detached, or when the view is gone or unbound.
        boolean invalid = mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()
            || !isAdded() || getView() == null || mUnBinder == null;
        if (invalid)
            Log.i(TAG, "isContextInvalid: View state is invalid, skipping UI update.");
        return invalid;
    }

    protected void runOnUiThread(Runnable runnable) {
        if (isContextInvalid()) return;
        mActivity.runOnUiThread(runnable);
    }

    protected void finish() {
        if (mActivity != null) mActivity.finish();
    }

    public void showToast(String message) {
        if (isContextInvalid()) return;
        ToastUtils.getInstance().show(message);
    }

    public void showLoading(String message) {
        showLoading(message, true);
    }

    public void showLoading(String message, boolean cancelable) {
        if (isContextInvalid()) return;
        // The dialog is built and shown on the UI thread. Any dialog still showing is dismissed
        // first, so only one stays on screen.
        runOnUiThread(() -> {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
            // White message text and a rotating loading icon.
            mLoadingDialog = new LoadingDialog.Builder(mActivity)
                .setCancelable(cancelable)
                .setMessage(message)
                .setMsgTextColor(R.color.white)
                .setImageResId(R.drawable.ic_loading)
                .setShouldRotateImage(true)
                .build();
            if (mLoadingDialog.isShowing()) return;
            // The activity is checked again because it may have finished between posting and
            // running.
            if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) mLoadingDialog.show();
        });
    }

    public void hideLoading() {
        if (isContextInvalid()) return;
        runOnUiThread(() -> {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                // Dismissed only while the activity is alive; otherwise the reference is kept.
                if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    mLoadingDialog.dismiss();
                    mLoadingDialog = null;
                }
            }
        });
    }

    /**
     * When no user is logged in, this shows a toast, opens the login screen and returns false;
     * callers should stop on false.
     */
    protected boolean checkLogin() {
        if (!UserInfoHelper.isLogin()) {
            showToast("请先登录");
            LoginActivity.start(mActivity);
            return false;
        }
        return true;
    }

    /**
     * Returns false after showing the add-student prompt when the user has no student on record.
     */
    protected boolean checkHasChild() {
        if (!UserInfoHelper.hasChild()) {
            showAddChildDialog();
            return false;
        }
        return true;
    }

    protected void hideAddChildDialog() {
        if (mAddChildDialog != null && mAddChildDialog.isShowing()) {
            mAddChildDialog.dismiss();
            mAddChildDialog = null;
        }
    }

    protected void showAddChildDialog() {
        // Any previous prompt is closed first so two never stack.
        hideAddChildDialog();
        mAddChildDialog = new NewAlertDialog.Builder(mActivity)
            .tip("请先添加学生信息，才能进行下一步操作")
            .confirmText("去添加")
            .setCallback(new NewAlertDialog.Callback() {
                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    // Confirm closes the prompt and opens the add-student screen.
                    AddStudentActivity.start(mActivity);
                }
            })
            .build();
        mAddChildDialog.show();
    }

    protected boolean isNeedSetUpImmersionBar() {
        // Off by default; subclasses override this to run initImmersionBar from onResume.
        return false;
    }

    protected int provideStatusBarColor() {
        // Color resource id passed to ImmersionBar's statusBarColor.
        return R.color.default_inner_bg;
    }
}
