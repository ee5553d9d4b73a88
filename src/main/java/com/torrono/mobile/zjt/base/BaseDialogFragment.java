package com.torrono.mobile.zjt.base;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torrono.libnetwork.ApiService;

import java.util.HashSet;

/**
 * Base for the app's dialog fragments: a title-less window on a transparent background, view
 * binding, request cancelling and a dismiss listener. Subclasses supply getLayoutId() and
 * initViewAndData(), and set the window's place and size in onStart().
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected final String TAG = getClass().getSimpleName() + "Tag";
    protected FragmentActivity mActivity;
    /**
     * Tags of requests started by this dialog. They are all cancelled when its view is destroyed.
     */
    protected HashSet<Long> mRequestTags = new HashSet<>(4);
    private Unbinder mUnBinder;
    private DialogInterface.OnDismissListener mDismissListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnBinder = ButterKnife.bind(this, view);
        initViewAndData();
    }

    @Override
    public void onDestroyView() {
        for (Long tag : mRequestTags) {
            ApiService.cancelRequestByTag(tag);
        }
        mRequestTags.clear();
        if (mUnBinder != null) {
            mUnBinder.unbind();
            mUnBinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
    }

    protected abstract int getLayoutId();

    protected abstract void initViewAndData();
}
