/*
 * Takes a photo URI, saves a quality-compressed copy into the rectify cache dir, shows it with the
 * current time, its pixel size and its file size, and uploads it to the note recognition endpoint.
 * A reply with content fills the text view, stores title, content and tags, enables the confirm
 * button and lays the tags out in a wrapping Flexbox list. bindData does all of this from
 * initViewAndData on the main thread, and the upload answers through its callback. The shoot and
 * confirm buttons both just finish the screen.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.FileUploadRequest;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.module.mainpage.adapter.NoteTagsAdapter;
import com.torrono.mobile.zjt.module.mainpage.dialog.LoadingDialog;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.NotesInfoBean;
import com.torrono.mobile.zjt.util.BitmapUtils;
import com.torrono.mobile.zjt.util.FileUtil;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.util.UriUtil;
import com.torrono.mobile.zjt.widget.divider.FlexBoxViewDivider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.MediaType;

/**
 * 确认笔记识别结果界面
 *
 * @描述: 确认笔记识别结果界面
 */
public class NotesConfirmActivity extends BaseActivity {
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.origins)
    ImageView mOrigins;
    @BindView(R.id.tv_calendar)
    TextView mTvCalendar;

    @BindView(R.id.tv_resolution)
    TextView mTvResolution;

    @BindView(R.id.tv_storage)
    TextView mTvStorage;

    @BindView(R.id.tv_content)
    TextView mTvContent;

    @BindView(R.id.recyclers)
    RecyclerView mRecyclers;

    /**
     * Replaced by show, cleared by hide, and closed again in onStop.
     */
    private LoadingDialog mLoadingDialog;

    //需要识别的图片
    private String mPath;

    //笔记标题
    private String mTitle;

    //笔记内容
    private String mContent;

    //笔记标签
    private ArrayList<String> mTags;

    /**
     * The photo is passed as the intent's data URI, not as an extra.
     */
    public static void start(Context context, Uri uri) {
        Intent intent = new Intent(context, NotesConfirmActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notes_confirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViewAndData() {
        bindData();
    }

    private void bindData() {
        Uri uri = getIntent().getData();
        // Without a URI the screen stays empty and nothing is uploaded.
        if (uri == null) {
            return;
        }
        String path = UriUtil.getPathFromUri(this, uri);
        // The cache copy keeps the source's file name, so a second photo with the same name
        // overwrites the earlier copy.
        String name = path.substring(path.lastIndexOf("/") + 1);
        mPath = FileUtil.getRectifyImageCacheDir(this.mActivity) + File.separator + name;

        Bitmap origin = BitmapUtils.loadOriginalImage(this.mActivity, uri);
        //压缩图片质量
        origin = BitmapUtils.compressQuality(origin, 1024);
        // If saving fails the file check below returns before any view is filled or the upload
        // starts.
        BitmapUtils.saveBitmap(origin, mPath);
        File target = new File(mPath);
        if (!target.exists()) {
            return;
        }
        GlideUtil.load(mPath, mOrigins);
        //时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String time = formatter.format(new Date());
        mTvCalendar.setText(time);

        //图片大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode gives the pixel size without loading the image into memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mPath, options);
        mTvResolution.setText(String.format("%dx%d", options.outWidth, options.outHeight));

        //图片存储大小
        float size = target.length() / 1024f / 1024f;
        mTvStorage.setText(String.format("%.2fMB", size));

        // The dialog opens before the upload is queued and both callbacks close it.
        show();

        ArrayList<File> list = new ArrayList<>(1);
        list.add(target);
        FileUploadRequest postRequest = ApiService.
                fileUpload("content/ocr/get-note-info").
                addFiles(list, "file", MediaType.parse("application/octet-stream"));
        postRequest.enqueue(new ApiCallback<ApiResponse<NotesInfoBean>, NotesInfoBean>() {
            @Override
            protected void onApiSuccess(NotesInfoBean response) {
                hide();
                // A null reply or empty content shows the retry toast and leaves the confirm
                // button untouched.
                if (response == null) {
                    Toast.makeText(NotesConfirmActivity.this, "无法识别，请重新拍摄试试!", Toast.LENGTH_LONG).show();
                    return;
                }

                if (TextUtils.isEmpty(response.getContent())) {
                    Toast.makeText(NotesConfirmActivity.this, "无法识别，请重新拍摄试试!", Toast.LENGTH_LONG).show();
                    return;
                }

                mBtnConfirm.setEnabled(true);
                mTvContent.setText(response.getContent());
                mTitle = response.getTitle();
                mContent = response.getContent();
                mTags = response.getTags();

                bindTags(response.getTags());
            }

            @Override
            protected void onError(int codeCode, String errorMessage) {
                super.onError(codeCode, errorMessage);
                // On error the confirm button is switched off whatever state it had.
                mBtnConfirm.setEnabled(false);
                Log.e("wtf", "get note info error:" + errorMessage);
                hide();

                Toast.makeText(NotesConfirmActivity.this, "处理超时，请重试!", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * With null or empty tags the list gets no layout manager or adapter and shows nothing.
     */
    private void bindTags(List<String> tags) {
        if (tags == null) {
            return;
        }
        if (tags.size() == 0) {
            return;
        }

        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        // Row direction with wrapping and start alignment lets tags flow left to right and
        // continue on new lines.
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        mRecyclers.setLayoutManager(manager);

        int dp10 = AutoSizeUtils.dp2px(this, 10);
        // Each call adds one more 10 dp divider decoration to the list.
        mRecyclers.addItemDecoration(new FlexBoxViewDivider(dp10));

        NoteTagsAdapter adapter = new NoteTagsAdapter(this, tags);
        mRecyclers.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notes_confirm, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The loading dialog is closed when the screen stops, so it does not stay open while the
        // upload is still pending.
        hide();
    }

    @OnClick({R.id.btn_shoot, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_shoot:
                finish();
                break;
            // Confirm finishes the screen just as shoot does.
            case R.id.btn_confirm:
                finish();
                break;
        }
    }

    private void show() {
        // Closing any current dialog first keeps at most one loading dialog in the field.
        hide();

        mLoadingDialog = new LoadingDialog.Builder(this).build();
        mLoadingDialog.show();
    }

    private void hide() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

}
