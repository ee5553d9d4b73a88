/*
 * Shows one image full screen in a zoomable PhotoView inside a dialog fragment, with a spinner
 * while Glide loads it and an optional save text that writes the shown picture to the gallery.
 * Callers build it through a newInstance factory, which puts the URL and the save flag into the
 * arguments bundle, and onCreateView reads them back from there. onStart stretches the window over
 * the whole screen with a transparent background and turns on immersive bars, and onDestroy
 * releases that immersive setup.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.gyf.immersionbar.ImmersionBar;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.util.BitmapUtils;

public class ImagePreviewDialog extends DialogFragment {
    /**
     * Set only from the arguments bundle in onCreateView and then passed to Glide as the load
     * model.
     */
    private String imageUrl;

    /**
     * The save text becomes visible only after a successful load and only when this is true.
     */
    private boolean showSaveButton = false;

    /**
     * Stores only the URL, so getBoolean in onCreateView falls back to false and the save text
     * stays hidden.
     */
    public static ImagePreviewDialog newInstance(String imageUrl) {
        ImagePreviewDialog dialog = new ImagePreviewDialog();
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Also stores the flag that decides whether the save text appears once the image has loaded.
     */
    public static ImagePreviewDialog newInstance(String imageUrl, boolean showSaveButton) {
        ImagePreviewDialog dialog = new ImagePreviewDialog();
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        args.putBoolean("showSaveButton", showSaveButton);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The listeners below capture these local views rather than fields.
        View view = inflater.inflate(R.layout.dialog_image_preview, container, false);
        PhotoView photoView = view.findViewById(R.id.photoView);
        ProgressBar progressBar = view.findViewById(R.id.loadingProgress);
        ImageButton btnClose = view.findViewById(R.id.btnClose);
        TextView tvSave = view.findViewById(R.id.tv_save);
        FrameLayout frameLayout = view.findViewById(R.id.dialogRoot);

        // Without arguments imageUrl stays null and showSaveButton keeps its false default.
        if (getArguments() != null) {
            imageUrl = getArguments().getString("imageUrl");
            showSaveButton = getArguments().getBoolean("showSaveButton");
        }
        // 关闭按钮响应
        frameLayout.setOnClickListener((v) -> dismiss());
        btnClose.setOnClickListener(v -> dismiss());
        // The no-op handler makes a tap on the picture get handled here instead of by the root
        // layout's dismiss listener.
        photoView.setOnClickListener((v) -> {

        });
        // Shown before the load starts, and each of the two Glide callbacks hides it again.
        progressBar.setVisibility(View.VISIBLE);

        // Reads the bitmap back from the PhotoView rather than fetching the URL again, so what is
        // saved is what is shown; nothing happens while no drawable is set.
        tvSave.setOnClickListener( v -> {
            if (photoView.getDrawable() == null) return;
            Bitmap bitmap = BitmapUtils.getBitmapFromImageView(photoView);
            if (bitmap == null) return;
            // The application context is taken on the UI thread before the worker starts, so the
            // gallery write does not need the fragment to stay attached.
            Context appContext = requireContext().getApplicationContext();
            new Thread(() -> {
                // Runs off the main thread; the current time in milliseconds is appended to the
                // name so repeated saves get distinct names, and a null Uri counts as failure
                // below.
                Uri uri = BitmapUtils.saveBitmapToGallery(appContext, bitmap, "saved_img_" + System.currentTimeMillis());
                // If the fragment has lost its activity by the time the write finishes, no toast
                // is shown.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    if (uri != null) {
                        Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }).start();
        });
        // Both callbacks return false, so Glide still does its default handling and puts the
        // loaded drawable into the PhotoView.
        Glide.with(requireContext())
                .load(imageUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Revealed only here, after a successful load, so an image that failed to
                        // load never offers saving.
                        tvSave.setVisibility(showSaveButton ? View.VISIBLE : View.GONE);
                        return false;
                    }
                })
                .into(photoView);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 全屏设置
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // Filling both directions and clearing the background lets the layout cover the screen
            // without the default dialog frame around it.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        //  沉浸式设置
        ImmersionBar.with(this)
                .transparentStatusBar()
                .transparentNavigationBar()
                .fullScreen(true)
                .init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Touches outside the content are ignored by the window, so the dialog closes only through
        // the root layout or close button listeners; this is applied again on each resume.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the ImmersionBar setup done in onStart.
        super.onDestroy();
        //销毁沉浸式页面配置
        ImmersionBar.destroy(this);
    }
}
