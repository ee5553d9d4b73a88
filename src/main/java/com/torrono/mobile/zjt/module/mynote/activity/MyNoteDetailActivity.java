/*
 * Shows one note fetched from the server by its id, and lets the user read its full text, preview
 * its image or open the edit screen. start passes the note id as an intent extra and
 * initViewAndData reads it back. Every onResume posts that id to the note detail endpoint, and a
 * successful reply goes to parseNoteDetail, which stores it in mNoteDetail and fills the title,
 * date, view count, tag chips and image. The three click handlers all read mNoteDetail, so they do
 * nothing until the first reply has arrived.
 */
package com.torrono.mobile.zjt.module.mynote.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.NotesEditActivity;
import com.torrono.mobile.zjt.module.mynote.dialog.SeeContentTextDialog;
import com.torrono.mobile.zjt.module.wrongqueslist.dialog.ImagePreviewDialog;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.MyNoteResponse;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.widget.FlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyNoteDetailActivity extends BaseActivity {
    /**
     * Key for the intent extra that holds the note id; start writes it and initViewAndData reads
     * it.
     */
    public static final String EXTRA_NOTE_ID = "noteId";
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_view_count)
    TextView mTvViewCount;
    @BindView(R.id.flow_tag_layout)
    FlowLayout mFlowTagLayout;
    @BindView(R.id.iv_image)
    ImageView mIvImage;

    /**
     * Id sent with every detail request; it is null if the activity was started without the extra.
     */
    private String mNoteDetailId;
    /**
     * Latest reply from the server; it stays null until a request succeeds, which is why every
     * click handler checks it first.
     */
    private MyNoteResponse mNoteDetail;
    /**
     * Kept while the dialog is showing; the dismiss listener clears it so that the next tap builds
     * a new instance.
     */
    private SeeContentTextDialog mSeeContentTextDialog;
    /**
     * Time in milliseconds of the last image tap that opened a preview, used for a 500 ms
     * debounce.
     */
    private long lastClickTime = 0;


    /**
     * A null context makes this a no-op instead of a crash.
     */
    public static void start(Context context, String noteId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MyNoteDetailActivity.class);
        intent.putExtra(EXTRA_NOTE_ID, noteId);
        context.startActivity(intent);
    }

    /**
     * 在此方法中初始化View和数据
     */
    @Override
    protected void initViewAndData() {
        // Only the id is read here; the request itself is made in onResume.
        mNoteDetailId = getIntent().getStringExtra(EXTRA_NOTE_ID);
    }

    @OnClick({R.id.iv_edit_note, R.id.ll_see_text, R.id.iv_image})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit_note:
                goNoteEditActivity();
                break;
            case R.id.ll_see_text:
                showSeeContentDialog();
                break;
            case R.id.iv_image:
                showImagePreviewDialog();
                break;
            default:
                break;
        }
    }

    private void showImagePreviewDialog() {
        if (mNoteDetail == null) {
            return;
        }
        // Debounce example: a tap at 0 ms opens the preview, a tap at 300 ms is ignored because
        // 300 < 500, and a tap at 600 ms opens it again.
        if (System.currentTimeMillis()-lastClickTime < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        ImagePreviewDialog imagePreviewDialog = ImagePreviewDialog.newInstance(mNoteDetail.getImageUrl());
        imagePreviewDialog.show(getSupportFragmentManager(), "image_preview");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume means that changes saved on the edit screen appear when the
        // user returns, and parseNoteDetail runs again each time.
        requestNoteDetail();
    }

    /**
     * 显示看文本Dialog
     */
    private void showSeeContentDialog() {
        if (mNoteDetail == null) {
            return;
        }
        if (mSeeContentTextDialog == null) {
            // The text is captured when the dialog is created and is not updated while this
            // instance lives.
            mSeeContentTextDialog = SeeContentTextDialog.newInstance(mNoteDetail.getContent());
        }
        // Dismissing the dialog nulls the field, so the next tap creates a new dialog from the
        // current mNoteDetail.
        mSeeContentTextDialog.setDismissListener(dialog -> {
            mSeeContentTextDialog.dismissAllowingStateLoss();
            mSeeContentTextDialog = null;
        });
        mSeeContentTextDialog.show(getSupportFragmentManager(), "SeeImgDialog");
    }

    /**
     * 进入笔记编辑页面
     */
    private void goNoteEditActivity() {
        if (mNoteDetail == null) {
            return;
        }
        // Tag beans are flattened into plain names for the edit screen; a null tag list yields an
        // empty list.
        ArrayList<String> tagList = new ArrayList<>();
        List<MyNoteResponse.TagListBean> beans = mNoteDetail.getTagList();
        if (beans != null) {
            for (MyNoteResponse.TagListBean bean : beans) {
                tagList.add(bean.getName());
            }
        }
        SimpleDateFormat format = null;
        try {
            // The server time is parsed as "yyyy-MM-dd HH:mm:ss" and reformatted to a date plus
            // hour and minute. The start call sits inside the try, so a null or non-matching time
            // is caught and the edit screen does not open.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = sdf.parse(mNoteDetail.getCreateTime());
            format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            NotesEditActivity.startForEditNote(mActivity, mNoteDetail.getId(), mNoteDetail.getImageUrl(), mNoteDetail.getTitle(),
                    mNoteDetail.getContent(), format.format(d), mNoteDetail.getSubjectCode(), mNoteDetail.getGradeCode(),
                    mNoteDetail.getSemesterCode(), tagList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取笔记详情
     */
    private void requestNoteDetail() {
        // The request tag is added to mRequestTags, which the base class owns.
        mRequestTags.add(ApiService.post("note/detail").addParam("id", mNoteDetailId).enqueue(new ApiCallback<ApiResponse<MyNoteResponse>, MyNoteResponse>() {
            @Override
            protected void onApiSuccess(MyNoteResponse data) {
                // The reply can arrive after the activity is gone; this check keeps the callback
                // from touching its views.
                if (isContextInvalid()) {
                    return;
                }

                parseNoteDetail(data);
            }

            @Override
            protected void onError(int code, String message) {
                super.onError(code, message);
                Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + message + "]");
                if (isContextInvalid()) {
                    return;
                }
                // On failure the loading indicator is hidden and the server's message is shown as
                // a toast.
                hideLoading();
                showToast(message);
            }
        }));
    }

    /**
     * 解析笔记详情
     *
     * @param data 返回数据
     */
    private void parseNoteDetail(MyNoteResponse data) {
        // A null reply leaves the previously shown note and mNoteDetail unchanged.
        if (data == null) {
            return;
        }
        mNoteDetail = data;
        mTvTitle.setText(data.getTitle());

        SimpleDateFormat format = null;
        try {
            // Only the date part is shown here. If parsing fails, the time view keeps its previous
            // text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = sdf.parse(mNoteDetail.getCreateTime());
            format = new SimpleDateFormat("yyyy年MM月dd日");
            mTvTime.setText(format.format(d));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The read count is formatted with %d into the label text.
        mTvViewCount.setText(String.format("阅读%d次", mNoteDetail.getViewCount()));

        //标签
        mFlowTagLayout.removeAllViews();
        // The chip layout is emptied just above, so each refresh from onResume rebuilds the tags
        // instead of appending duplicates; every tag is inflated from the same layout.
        List<MyNoteResponse.TagListBean> beans = mNoteDetail.getTagList();
        if (beans != null) {
            for (MyNoteResponse.TagListBean bean : beans) {
                TextView tvTag = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.layout_my_note_detail_tag, null);
                tvTag.setText(bean.getName());
                mFlowTagLayout.addView(tvTag);
            }
        }

        //图片
        GlideUtil.load(mNoteDetail.getImageUrl(), mIvImage);
    }

    /**
     * 获取当前页面的布局文件
     *
     * @return 布局文件
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_note_detail;
    }

}
