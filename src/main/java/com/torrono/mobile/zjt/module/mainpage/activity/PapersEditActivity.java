/*
 * Lets the user review and edit a set of paper page images before saving or exporting them. Pages
 * arrive either as an id with an already processed PaperBean list, or as raw image Uris. For Uris,
 * an RxJava pipeline copies, compresses and rectifies each image on an io thread, then uploads the
 * rectified files to the remove-handwrite endpoint and resizes the returned images to match. A
 * ViewPager2 of large pages and a horizontal thumbnail RecyclerView are both built from mPaperList
 * and follow mCurrentPosition. Each tool either edits a PaperBean in place or opens another
 * activity, whose result onActivityResult writes back by index before notifying the adapters.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.lib.image.ImageResize;
import com.torrono.mobile.lib.image.ImageRotate;
import com.torrono.mobile.lib.image.rectify.ImageRectify;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.MyAlertDialog;
import com.torrono.mobile.zjt.entity.PaperBean;
import com.torrono.mobile.zjt.entity.PaperBlockBean;
import com.torrono.mobile.zjt.module.mainpage.adapter.PaperEditAdapter;
import com.torrono.mobile.zjt.module.mainpage.adapter.PaperThumbAdapter;
import com.torrono.mobile.zjt.module.mainpage.dialog.ExitConfirmDialog;
import com.torrono.mobile.zjt.module.mainpage.dialog.LoadingDialog;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.util.Base64ImageUtil;
import com.torrono.mobile.zjt.util.BitmapUtils;
import com.torrono.mobile.zjt.util.DownloadUtil;
import com.torrono.mobile.zjt.util.FileUtil;
import com.torrono.mobile.zjt.util.UriUtil;
import com.torrono.mobile.zjt.widget.LtTitleBar;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.MediaType;

/**
 * @description 试卷的编辑页面
 */
public class PapersEditActivity extends BaseActivity implements PaperThumbAdapter.OnItemClickListener, PaperEditAdapter.OnQuestionBlockClickListener {

    private static final String TAG = "PapersEditActivity";

    @BindView(R.id.title_bar)
    LtTitleBar mLtTitleBar;

    @BindView(R.id.recyclers)
    RecyclerView mThumbRecycler; // 试卷缩略图

    @BindView(R.id.viewPager2)      // 大图列表展示
            ViewPager2 mViewPager2;

    @BindView(R.id.tv_show_original)
    TextView tvShowOriginal;

    /**
     * Null until the pages are ready: it is set up in initViewAndData for the id flow, or in the
     * pipeline's success consumer for the Uri flow. Most handlers check it before use.
     */
    private PaperEditAdapter mPaperAdapter;
    private PaperThumbAdapter mPaperThumbAdapter;    // 缩略图adapter
    /**
     * Pages being edited; both adapters are built from this list, and every change to it below is
     * followed by notify calls on the adapters.
     */
    private ArrayList<PaperBean> mPaperList;    // 处理的试卷列表
    /**
     * Index of the page on screen, set by page swipes and thumbnail clicks; erase, rotate,
     * contour, crop and delete act on this page.
     */
    private int mCurrentPosition = 0;
    private ExitConfirmDialog mExitDialog;

    // 传入uris
    public static void start(Context context, Uri[] uris) {
        // Puts no "id" extra, so initViewAndData takes the Uri branch and processes the images
        // itself.
        Intent intent = new Intent(context, PapersEditActivity.class);
        intent.putExtra("uris", uris);
        context.startActivity(intent);
    }

    // 传入paper结果集
    public static void start(Context context, String id, ArrayList<PaperBean> paperList) {
        // A non-empty id makes initViewAndData skip image processing and show the given papers
        // directly.
        Intent intent = new Intent(context, PapersEditActivity.class);
        intent.putExtra("id", id);
        intent.putParcelableArrayListExtra("papers", paperList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Empty or null means the Uri flow; it also decides whether pressing save closes this screen
     * at once.
     */
    private String mId;

    @Override
    protected void initViewAndData() {

        addNavigationBarHeightToViewPaddingBottom(R.id.constraintLayout4);

        // 如果id为空，说明传入的是uris
        mId = getIntent().getStringExtra("id");
        // The Uri flow returns here; its adapters are created later, asynchronously, once
        // bindHandwrite's pipeline emits.
        if (TextUtils.isEmpty(mId)) {
            bindHandwrite(getIntent());
            return;
        }

        // 如果id不为空，说明传入的是paper结果集
        mPaperList = getIntent().getParcelableArrayListExtra("papers");
        // With no papers nothing is built, so both adapters stay null and the null checks in the
        // handlers turn the buttons into no-ops.
        if (mPaperList == null || mPaperList.size() == 0) {
            return;
        }

        // 大图
        mPaperAdapter = new PaperEditAdapter(this, mPaperList);
        mPaperAdapter.setOnQuestionBlockClickListener(this);
        mViewPager2.setAdapter(mPaperAdapter);
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.i(TAG, "onPageSelected: " + position);
                // Keeps the title, the selected thumbnail and mCurrentPosition in step with the
                // page the user swiped to.
                updateSelectedPaper(position);
            }
        });

        // 缩略图
        mPaperThumbAdapter = new PaperThumbAdapter(this, mPaperList);
        mPaperThumbAdapter.setOnItemClickListener(this);
        // 20 dp converted to pixels for the gap between thumbnails.
        int spaceDp = AutoSizeUtils.dp2px(mActivity, 20);
        mThumbRecycler.addItemDecoration(new LinearRecycleViewDivider(LinearLayoutManager.HORIZONTAL, spaceDp));
        mThumbRecycler.setAdapter(mPaperThumbAdapter);
        mThumbRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    }

    /**
     * Records the page and refreshes the header and thumbnails; for example, position 2 of 5
     * papers shows the title "3/5". Called from page swipes and after a delete.
     */
    private void updateSelectedPaper(int position) {
        Log.i(TAG, "updateSelectedPaper: " + position);
        mCurrentPosition = position;

        // update top bar view
        if (mPaperList != null) {
            mLtTitleBar.setTitle(String.format("%d/%d", position + 1, mPaperList.size()));
        }

        // update thumb view
        if (mPaperThumbAdapter != null) {

            // mPaperList is non-null here because the thumbnail adapter is only created from a
            // loaded list; exactly one bean ends up with isSelected set.
            for (int i = 0; i < mPaperList.size(); i++) {
                PaperBean paperBean = mPaperList.get(i);
                if (i == position) {
                    paperBean.isSelected = true;
                } else {
                    paperBean.isSelected = false;
                }
            }

            // A full refresh, because both the old and the new selected thumbnails change.
            mPaperThumbAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; the exit dialog asks first and finishes only when exit is
        // chosen.
        showExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch requires both the request code and the result code to equal that screen's
        // constant, so a child screen returning any other result code (for example a plain cancel)
        // changes nothing here.
        super.onActivityResult(requestCode, resultCode, data);

        // 收到矫正的结果
        if (requestCode == PaperRectifyActivity.REQUEST_CODE_RECTIFY
                && resultCode == PaperRectifyActivity.REQUEST_CODE_RECTIFY) {
            crop(data);
        }

        // 错题框选
        if (requestCode == WrongsContourManualActivity.REQUEST_CODE_CONTOUR_MANUAL
                && resultCode == WrongsContourManualActivity.REQUEST_CODE_CONTOUR_MANUAL) {
            wrongsContour(data);
        }

        // 排序
        if (requestCode == PapersSortActivity.REQUEST_CODE_SORT
                && resultCode == PapersSortActivity.REQUEST_CODE_SORT) {
            sort(data);
        }

        // 擦除
        if (requestCode == PapersEraseActivity.REQUEST_CODE_ERASE
                && resultCode == PapersEraseActivity.REQUEST_CODE_ERASE) {
            erase(data);
        }

        // 从存储结果页面过来
        if (requestCode == PapersSaveActivity.REQUEST_CODE_SAVE
                && resultCode == PapersSaveActivity.REQUEST_CODE_SAVE) {
            // A true "ret" from the save screen closes this editor as well.
            boolean ret = data.getBooleanExtra("ret", false);
            if (ret) {
                finish();
            }
        }

        // 从框选编辑页面返回
        if (requestCode == PapersContourActivity.REQUEST_CODE_CONTOUR
                && resultCode == PapersContourActivity.REQUEST_CODE_CONTOUR) {
            // Applies an edit to one question rectangle made in PapersContourActivity, opened from
            // onQuestionBlockClick.
            if (mPaperList == null || mPaperList.size() <= 0 || mPaperAdapter == null) {
                return;
            }
            // position selects the page and index the rectangle within that page's blocks; a
            // missing extra reads as -1.
            int position = data.getIntExtra("position", -1);
            int index = data.getIntExtra("index", -1);
            boolean delete = data.getBooleanExtra("delete", false);

            float left = data.getFloatExtra("left", 0);
            float top = data.getFloatExtra("top", 0);
            float right = data.getFloatExtra("right", 0);
            float bottom = data.getFloatExtra("bottom", 0);

            if (position < 0 || position >= mPaperList.size()) {
                return;
            }

            PaperBean paperBean = mPaperList.get(position);
            // A delete removes the rectangle; otherwise its four edges are overwritten with the
            // returned values.
            if (delete) {
                paperBean.blocks.remove(index);
            } else {
                PaperBlockBean blockBean = paperBean.blocks.get(index);
                blockBean.left = left;
                blockBean.top = top;
                blockBean.right = right;
                blockBean.bottom = bottom;
            }

            // 刷新
            mPaperAdapter.notifyItemChanged(position);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the exit dialog when the activity stops so it is not left showing; hideExit
        // does nothing if no dialog is showing.
        hideExit();
    }

    @Override
    public void onItemClick(int position) {
        // Out-of-range or pre-load clicks are ignored.
        if (mPaperList == null || position < 0 || position >= mPaperList.size()) {
            return;
        }

        mCurrentPosition = position;

        // update thumb view
        if (mPaperThumbAdapter != null) {

            // Same selection marking as updateSelectedPaper, done immediately so the thumbnail
            // highlight does not wait for the pager to move.
            for (int i = 0; i < mPaperList.size(); i++) {
                PaperBean paperBean = mPaperList.get(i);
                if (i == position) {
                    paperBean.isSelected = true;
                } else {
                    paperBean.isSelected = false;
                }
            }
            mPaperThumbAdapter.notifyDataSetChanged();
        }

        // update paper view
        mViewPager2.setCurrentItem(position, true);
    }

    // 传入uris时，初始化
    private void bindHandwrite(Intent intent) {
        if (intent == null) {
            return;
        }

        // "uris" is put by the Uri-array start method.
        Parcelable[] uriList = getIntent().getParcelableArrayExtra("uris");
        if (uriList == null) {
            return;
        }

        // The loading dialog stays up until the pipeline reaches either the success or the error
        // consumer, both of which call hide.
        show();

        // getParcelableArrayExtra returns an array whose runtime type is Parcelable[], so a direct
        // cast to Uri[] would throw; copyOf builds a real Uri[] with the same elements.
        Uri[] uris = Arrays.copyOf(uriList, uriList.length, Uri[].class);

        // Created on the main thread and filled on the io thread; the views only read it after the
        // pipeline emits it on the main thread.
        mPaperList = new ArrayList<>(uris.length);

        Observable
                .create(new ObservableOnSubscribe<ArrayList<PaperBean>>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<ArrayList<PaperBean>> emitter) throws Throwable {
                        // First pass: decode each source image and save a copy into the rectify
                        // cache under the same file name, e.g. a path ending in /IMG_01.jpg
                        // becomes <rectify cache>/IMG_01.jpg; only the first page starts selected.
                        for (int i = 0; i < uris.length; i++) {
                            Uri uri = uris[i];

                            // 是否第一张
                            boolean isSelected = i == 0;

                            String path = UriUtil.getPathFromUri(mActivity, uri);
                            String file = path.substring(path.lastIndexOf("/") + 1);
                            String dstPath = FileUtil.getRectifyImageCacheDir(mActivity) + File.separator + file;

                            Bitmap bitmap = BitmapUtils.loadOriginalImage(mActivity, uri);
                            BitmapUtils.saveBitmap(bitmap, dstPath);

                            PaperBean paperBean = new PaperBean(dstPath, isSelected);
                            mPaperList.add(paperBean);
                        }

                        // 预处理判断
                        for (PaperBean paperBean : mPaperList) {
                            String file = paperBean.path.substring(paperBean.path.lastIndexOf("/") + 1);
                            String contourFile = getCacheDir().getAbsolutePath() + File.separator + "adapt_" + file;
                            String resizeFile = getCacheDir().getAbsolutePath() + File.separator + "resize_compress_" + file;
                            Bitmap bitmap = BitmapFactory.decodeFile(paperBean.path);
                            // Portrait images (width smaller than height) and landscape images get
                            // the same limits with the two dimensions swapped.
                            bitmap = bitmap.getWidth() < bitmap.getHeight()
                                    ? BitmapUtils.compressQualityAndSize(bitmap, 1024, 947, 1684)
                                    : BitmapUtils.compressQualityAndSize(bitmap, 1024, 1684, 947);
                            BitmapUtils.saveBitmap(bitmap, resizeFile);

                            if (ImageRectify.rectify(resizeFile, contourFile)) {
                                paperBean.rectified = contourFile;
                            } else {
                                paperBean.rectified = resizeFile;
                            }
                        }

                        // 上传图片至服务器
                        emitter.onNext(mPaperList);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<ArrayList<PaperBean>, ObservableSource<List<PaperBean>>>() {
                    @Override
                    public @NonNull ObservableSource<List<PaperBean>> apply(@NonNull ArrayList<PaperBean> papers) throws Throwable {
                        // Continues with the upload; the stream emits only after the server's
                        // callback fills the handwriting-removed paths.
                        return downloadFiles(papers);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<PaperBean>>() {
                    @Override
                    public void accept(List<PaperBean> result) throws Throwable {
                        hide();

                        // 大图
                        mPaperAdapter = new PaperEditAdapter(PapersEditActivity.this, mPaperList);
                        mPaperAdapter.setOnQuestionBlockClickListener(PapersEditActivity.this);
                        mViewPager2.setAdapter(mPaperAdapter);
                        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                            @Override
                            public void onPageSelected(int position) {
                                super.onPageSelected(position);
                                updateSelectedPaper(position);
                            }
                        });

                        // 缩略图
                        mPaperThumbAdapter = new PaperThumbAdapter(PapersEditActivity.this, mPaperList);
                        mPaperThumbAdapter.setOnItemClickListener(PapersEditActivity.this);
                        int space = AutoSizeUtils.dp2px(mActivity, 20);
                        mThumbRecycler.addItemDecoration(new LinearRecycleViewDivider(LinearLayoutManager.HORIZONTAL, space));
                        mThumbRecycler.setAdapter(mPaperThumbAdapter);
                        mThumbRecycler.setLayoutManager(new LinearLayoutManager(PapersEditActivity.this, RecyclerView.HORIZONTAL, false));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // On any failure in copying, rectifying, uploading or saving, the dialog
                        // is closed and the error logged; the adapters stay null.
                        hide();
                        Log.e(TAG, "handwrite pipeline error", throwable);
                    }
                });

    }

    private LoadingDialog mLoadingDialog;

    @OnClick({
            R.id.save,
            R.id.tv_show_original,
            R.id.erase,
            R.id.rotate,
            R.id.export,
            R.id.contour,
            R.id.delete,
            R.id.sort,
            R.id.crop
    })
    public void onClick(View view) {
        // Dispatches the bottom tool buttons; most of them return early until papers are loaded.
        switch (view.getId()) {
            case R.id.save:
                if (mPaperList == null || mPaperList.size() <= 0) {
                    return;
                }
                // In the id flow this activity finishes right after launching the save screen, so
                // the save result branch in onActivityResult is only reached in the Uri flow.
                PapersSaveActivity.startForResult(this, mPaperList);

                if(!TextUtils.isEmpty(mId)){
                    finish();
                }

                break;
            case R.id.tv_show_original:
                // Switches both adapters between original images and handwriting-removed images;
                // the label names the view a further tap would switch to.
                mUseOrigins = !mUseOrigins;
                if (mPaperAdapter != null) {
                    mPaperAdapter.useOrigins(mUseOrigins);
                    mPaperAdapter.notifyDataSetChanged();
                }
                if (mPaperThumbAdapter != null) {
                    mPaperThumbAdapter.useOrigins(mUseOrigins);
                    mPaperThumbAdapter.notifyDataSetChanged();
                }

                tvShowOriginal.setText(mUseOrigins ? "展示去手写" : "展示原图");
                break;
            case R.id.erase:
                // The eraser works on the handwriting-removed image of the current page; its
                // result comes back through erase.
                if (mPaperList != null && mPaperList.size() > mCurrentPosition) {
                    PaperBean paperBean = mPaperList.get(mCurrentPosition);
                    PapersEraseActivity.startForResult(this, mCurrentPosition, paperBean.handwriteRemovePath);
                }
                break;

            case R.id.rotate:
                rotate();
                break;
            case R.id.export:
                if (mPaperList == null || mPaperList.size() <= 0) {
                    return;
                }
                // Export receives the whole list and continues in PapersExportActivity; nothing
                // comes back here.
                PapersExportActivity.start(this, mPaperList, "");
                break;
            case R.id.contour:
                // Opens manual question framing on the handwriting-removed image; a new rectangle
                // returns through wrongsContour.
                if (mPaperList != null && mPaperList.size() > mCurrentPosition && mCurrentPosition >= 0) {
                    WrongsContourManualActivity.startForResult(this, mPaperList.get(mCurrentPosition).handwriteRemovePath, mCurrentPosition);
                }
                break;
            case R.id.delete:
                if (mPaperList == null || mPaperList.size() <= 0) {
                    return;
                }
                onDeleteClick();
                break;
            case R.id.sort:
                if (mPaperList == null || mPaperList.size() <= 0) {
                    return;
                }
                // The sort screen receives the list and returns it reordered, handled by sort.
                PapersSortActivity.startForResult(this, mPaperList);
                break;
            case R.id.crop:
                if (mPaperList != null && mPaperList.size() > mCurrentPosition) {
                    // Rectification starts from the page's original path; new paths return through
                    // crop.
                    PaperRectifyActivity.startForResult(this, mPaperList.get(mCurrentPosition).path, mCurrentPosition);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 删除
     */
    private void onDeleteClick() {
        // A delete is refused while fewer than two pages remain, so the list never becomes empty.
        if (mPaperList.size() < 2) {
            return;
        }

        showDeleteConfirmDialog();
    }

    /**
     * 删除确认框
     */
    private void showDeleteConfirmDialog() {
        // Non-cancelable confirmation; only the right button goes on to performDelete.
        new MyAlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setTitle("温馨提示")
                .setMessage("是否删除此页")
                .setLeftButton("取消", (dialog1, view) -> dialog1.dismiss())
                .setRightButton("确定", (dialog1, view) -> {
                    dialog1.dismiss();
                    performDelete();
                })
                .build()
                .show();
    }

    /**
     * 执行删除
     */
    private void performDelete() {
        // Checked before removing: true when the last page is being deleted, so the same index
        // would no longer exist afterwards.
        boolean reloadCurrentPosition = mCurrentPosition == mPaperList.size() - 1;

        // The list and both adapters are updated at the same index so they stay aligned.
        mPaperList.remove(mCurrentPosition);
        mPaperAdapter.notifyItemRemoved(mCurrentPosition);
        mPaperThumbAdapter.notifyItemRemoved(mCurrentPosition);

        // When a middle page is deleted, the next page moves into the same index; e.g. deleting
        // index 1 of 4 pages reselects index 1, now the old third page, and the title shows "2/3".
        if (!reloadCurrentPosition) {
            // Posted so the reselection runs after the RecyclerView has handled the removal.
            mThumbRecycler.post(new Runnable() {
                @Override
                public void run() {
                    updateSelectedPaper(mCurrentPosition);
                }
            });
        }
    }

    /**
     * 旋转
     */
    private void rotate() {
        // Needs loaded pages and a valid current index.
        if (mPaperList == null || mPaperAdapter == null || mPaperList.size() <= mCurrentPosition) {
            return;
        }

        PaperBean paperBean = mPaperList.get(mCurrentPosition);

        // Rotates the image currently on screen: the original when mUseOrigins is set, otherwise
        // the handwriting-removed one.
        String path = mUseOrigins ? paperBean.path : paperBean.handwriteRemovePath;
        String file = path.substring(path.lastIndexOf("/") + 1);
        // The output name adds a prefix to the current name, so rotating a.jpg twice yields
        // rotate_a.jpg and then rotate_rotate_a.jpg.
        String rotateFile = getCacheDir().getAbsolutePath() + File.separator + "rotate_" + file;

        // The bean is only changed when the rotate call reports success.
        if (ImageRotate.rotate(path, rotateFile, 0)) {
            if (mUseOrigins) {
                paperBean.path = rotateFile;
            } else {
                paperBean.handwriteRemovePath = rotateFile;
            }

            // Existing question rectangles are dropped after a rotation, and a toast asks the user
            // to select the wrong questions again.
            if (paperBean.blocks != null && paperBean.blocks.size() > 0) {
                paperBean.blocks.clear();
                Toast.makeText(this, "请重新选择错题", Toast.LENGTH_SHORT).show();
            }

            mPaperAdapter.notifyItemChanged(mCurrentPosition);
            mPaperThumbAdapter.notifyItemChanged(mCurrentPosition);
        }
    }

    // 试卷矫正
    private void crop(Intent intent) {
        // Rectification result: index is the page; each returned path is applied only if it is
        // non-empty and the file exists, so a partial result keeps the old paths.
        if (intent == null || mPaperList == null || mPaperList.size() == 0 || mPaperAdapter == null) {
            return;
        }

        int index = intent.getIntExtra("index", -1);
        if (index < 0 || index >= mPaperList.size()) {
            return;
        }

        String handwriteRemove = intent.getStringExtra("handwriteRemove");
        String rectified = intent.getStringExtra("rectified");

        if (!TextUtils.isEmpty(handwriteRemove) && new File(handwriteRemove).exists()) {
            mPaperList.get(index).handwriteRemovePath = handwriteRemove;
        }

        if (!TextUtils.isEmpty(rectified) && new File(rectified).exists()) {
            mPaperList.get(index).rectified = rectified;
        }

        mPaperAdapter.notifyItemChanged(index);
        mPaperThumbAdapter.notifyItemChanged(index);
    }

    // 擦除
    private void erase(Intent intent) {
        if (intent == null) {
            return;
        }

        if (mPaperList == null || mPaperAdapter == null || mPaperThumbAdapter == null) {
            return;
        }

        // Eraser result: applied only when "ret" is true, the index is in range and "dst" is
        // non-empty.
        int index = intent.getIntExtra("index", -1);
        String dst = intent.getStringExtra("dst");
        boolean ret = intent.getBooleanExtra("ret", false);
        if (!ret || index < 0 || TextUtils.isEmpty(dst) || index >= mPaperList.size()) {
            return;
        }

        mPaperList.get(index).handwriteRemovePath = dst;
        mPaperAdapter.notifyItemChanged(index);
        mPaperThumbAdapter.notifyItemChanged(index);
    }

    // 排序
    private void sort(Intent intent) {
        if (intent == null) {
            return;
        }

        // Replaces the list's contents in place instead of assigning a new list, then refreshes
        // both adapters.
        ArrayList<PaperBean> papers = intent.getParcelableArrayListExtra("papers");
        if (papers == null) {
            return;
        }

        mPaperList.clear();
        mPaperList.addAll(papers);

        mPaperAdapter.notifyDataSetChanged();
        mPaperThumbAdapter.notifyDataSetChanged();
    }

    /**
     * Starts false, so pages first show their handwriting-removed images.
     */
    private boolean mUseOrigins = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_papers_edit;
    }

    // 错题框选
    private void wrongsContour(Intent data) {
        if (data == null || mPaperList == null || mPaperAdapter == null) {
            return;
        }

        // Adds one manual rectangle to the page given by index; a rectangle with exactly the same
        // four edges as an existing one is rejected with a toast.
        int index = data.getIntExtra("index", -1);
        if (index < 0 || index >= mPaperList.size()) {
            return;
        }

        float left = data.getFloatExtra("left", 0);
        float top = data.getFloatExtra("top", 0);
        float right = data.getFloatExtra("right", 0);
        float bottom = data.getFloatExtra("bottom", 0);

        PaperBean paperBean = mPaperList.get(index);
        for (PaperBlockBean blockBean : paperBean.blocks) {
            if (blockBean.left == left && blockBean.top == top && blockBean.right == right && blockBean.bottom == bottom) {
                Toast.makeText(this, "不可重复框选哦", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        PaperBlockBean blockBean = new PaperBlockBean(left, top, right, bottom);
        paperBean.blocks.add(blockBean);
        mPaperAdapter.notifyItemChanged(index);
    }

    /**
     * Downloads into the cache dir using the last URL segment as the file name (a URL ending in
     * /b.jpg is saved as <cache>/b.jpg) and returns that path, or "" for an empty URL or a failed
     * download.
     */
    private String download(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String file = url.substring(url.lastIndexOf("/") + 1);
        String path = getCacheDir().getAbsolutePath() + File.separator + file;
        if (DownloadUtil.syncDownload(url, path)) {
            return path;
        } else {
            return "";
        }
    }

    // 上传矫正后的图片去除手写，并把返回的图片缩放到原尺寸后保存
    private Observable<List<PaperBean>> downloadFiles(List<PaperBean> papers) {
        // Emits the same papers list once the server has returned handwriting-removed images and
        // they have been saved, resized and stored on the beans.
        return Observable.create(new ObservableOnSubscribe<List<PaperBean>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<PaperBean>> emitter) throws Throwable {

                // A null list is reported as an error instead of uploading nothing.
                if (papers == null) {
                    emitter.onError(new Exception("empty paper list"));
                    emitter.onComplete();
                    return;
                }

                // Only papers with a non-empty rectified path are uploaded.
                List<File> src = new ArrayList<>(papers.size());
                for (PaperBean paperBean : papers) {
                    if (paperBean != null) {
                        if (!TextUtils.isEmpty(paperBean.rectified)) {
                            src.add(new File(paperBean.rectified));
                        }
                    }
                }

                // Multipart upload of all files under the "files" field; enqueue answers
                // asynchronously, and the emitter is driven from the callback.
                ApiService.fileUpload("content/ocr/remove-handwrite")
                        .addFiles(src, "files", MediaType.parse("application/octet-stream"))
                        .enqueue(new ApiCallback<ApiResponse<String[]>, String[]>() {
                            @Override
                            protected void onApiSuccess(String[] data) {
                                // An empty or missing result array fails the stream.
                                if (data == null || data.length <= 0) {
                                    emitter.onError(new Exception("empty handwrite result"));
                                    return;
                                }

                                // Each returned string is a base64 image saved to a jpg named with
                                // the current time; the i-th result is applied to the i-th entry
                                // of mPaperList, so results are taken to be in upload order.
                                for (int i = 0; i < data.length; i++) {
                                    long current = System.currentTimeMillis();
                                    String file = data[i];
                                    String ret = getCacheDir().getAbsolutePath() + File.separator + "papers_" + "handwriteremove_" + current + ".jpg";

                                    boolean flag = Base64ImageUtil.saveBase64ToJpg(file, ret);
                                    if (!flag) {
                                        Log.e(TAG, "image save error");
                                        continue;
                                    }

                                    // With inJustDecodeBounds only the rectified image's size is
                                    // read, with no pixel memory used; that size becomes the
                                    // resize target, so e.g. a 947x1684 rectified page yields a
                                    // 947x1684 handwriting-removed image.
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(mPaperList.get(i).rectified, options);
                                    int dstWidth = options.outWidth;
                                    int dstHeight = options.outHeight;

                                    String name = ret.substring(ret.lastIndexOf("/") + 1);
                                    String dst = getCacheDir().getAbsolutePath() + File.separator + "resize_" + name;
                                    // A failed save or resize skips only that page, leaving its
                                    // handwriteRemovePath as it was.
                                    if (!ImageResize.resize(ret, dst, dstWidth, dstHeight)) {
                                        Log.e(TAG, "image resize error");
                                        continue;
                                    }

                                    mPaperList.get(i).handwriteRemovePath = dst;
                                }

                                // Completes only after every result has been handled, so the
                                // subscriber sees all paths the loop could fill.
                                emitter.onNext(papers);
                                emitter.onComplete();
                            }

                            @Override
                            protected void onError(int code, String text) {
                                // Passes the server's error text into the stream, where the error
                                // consumer hides the loading dialog.
                                super.onError(code, text);
                                emitter.onError(new Exception("remove handwrite failed: " + text));
                            }
                        });
            }
        });
    }

    /**
     * Closes any earlier dialog first so only one loading dialog is held at a time.
     */
    private void show() {
        hide();
        mLoadingDialog = new LoadingDialog.Builder(this)
                .setHintText("AI解析中")
                .build();
        mLoadingDialog.show();
    }

    /**
     * The reference is cleared only when a dialog was showing.
     */
    private void hide() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Opens the rectangle editor for block index on page position with its current edges; the edit
     * returns through the contour branch of onActivityResult.
     */
    @Override
    public void onQuestionBlockClick(int position, int index) {
        if (mPaperList == null || mPaperList.size() == 0 || position < 0 || position >= mPaperList.size()) {
            return;
        }

        PaperBean paperBean = mPaperList.get(position);
        if (paperBean == null) {
            return;
        }

        ArrayList<PaperBlockBean> blocks = paperBean.blocks;
        if (blocks == null || index < 0 || index >= blocks.size()) {
            return;
        }

        PaperBlockBean blockBean = blocks.get(index);

        PapersContourActivity.startForResult(this, paperBean.handwriteRemovePath, position, index, blockBean.left, blockBean.top, blockBean.right, blockBean.bottom);
    }

    /**
     * Replaces any earlier exit dialog; exit closes the dialog and finishes the activity, stay
     * only closes the dialog.
     */
    private void showExit() {
        hideExit();
        mExitDialog = new ExitConfirmDialog.Builder(this)
                .setCancelable(true)
                .tip(getString(R.string.papers_edit_exit_edit_confirm_tip))
                .setCallback(new ExitConfirmDialog.Callback() {
                    @Override
                    public void onExitClick(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onStayClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build();
        mExitDialog.show();
    }

    private void hideExit() {
        if (mExitDialog != null && mExitDialog.isShowing()) {
            mExitDialog.dismiss();
            mExitDialog = null;
        }
    }
}
