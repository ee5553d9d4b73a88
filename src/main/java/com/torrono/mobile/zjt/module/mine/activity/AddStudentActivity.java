/*
 * Lets the user create a student profile, where nickname, school and grade are required and a real
 * name and cropped avatar are optional. Picking a photo goes through the storage permission check
 * and the gallery, then a background crop that saves a square PNG to a fixed cache path.
 * onAddStudentClick later uploads an avatar only if that file exists. Submission is a chain: the
 * optional avatar upload, whose returned string becomes headUrl, then the new-student post, then a
 * fetch of student info that stores it and closes the screen. mGradeCode, set by the grade dialog,
 * and the cache file are the state these steps share.
 */
package com.torrono.mobile.zjt.module.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.FileUploadRequest;
import com.torrono.libnetwork.request.PostRequest;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.module.mine.dialog.ModifyGradeDialog;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.GradeSubjectResponse;
import com.torrono.mobile.zjt.net.response.UserInfoBean;
import com.torrono.mobile.zjt.util.BitmapUtils;
import com.torrono.tv.lib.utils.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;

/**
 * 新增学生
 */
public class AddStudentActivity extends BaseActivity {

    /**
     * Filled by AddStudentActivity_ViewBinding, which assigns these fields directly, so they must
     * not become private.
     */
    @BindView(R.id.iv_head) ImageView mIvHead;
    @BindView(R.id.et_nick_name) EditText mEtNickName;
    @BindView(R.id.et_real_name) EditText mEtRealName;
    @BindView(R.id.et_school_name) EditText mEtSchoolName;
    @BindView(R.id.tv_grade_name) TextView mTvGradeName;

    /**
     * Single background thread for cropping and saving. Tasks run one at a time in order, so after
     * quick repeated picks the last saved image wins. It is shut down and set to null when the
     * activity finishes.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private ModifyGradeDialog mModifyGradeDialog;
    private String mGradeCode = "";//年级编码，默认为空，无年级

    /**
     * Returns quietly on a null context instead of throwing.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AddStudentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_student;
    }

    @Override
    protected void initViewAndData() {
        // Starts with the default header and placeholder grade text. The cached avatar file is
        // removed because onAddStudentClick takes its mere existence to mean a photo was picked on
        // this screen.
        mIvHead.setImageResource(R.drawable.ic_default_header);
        mTvGradeName.setText("请选择年级");
        //清空上一次保存的头像
        File cache = new File(getTempHeadSavePath());
        if (cache.exists()) {
            cache.delete();
        }
    }

    /**
     * The binding class wires all three ids through debouncing listeners, so an id added to this
     * list also needs a matching case below.
     */
    @OnClick({R.id.iv_head, R.id.tv_grade_name, R.id.btn_add_student})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head://选择头像
                onPhotoSelectClick();
                break;
            case R.id.tv_grade_name://选择年级
                showMakePaperDialog();
                break;
            case R.id.btn_add_student:
                onAddStudentClick();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleanup runs only when the screen is really closing, not on a plain pause. shutdownNow
        // interrupts a crop still in progress and drops queued ones.
        if (isFinishing()) {
            hideLoading();
            if (mExecutor != null) {
                mExecutor.shutdownNow();
                mExecutor = null;
            }
        }
    }

    private void onAddStudentClick() {
        // Checks run in a fixed order and stop at the first failure with a toast: nickname, then
        // school, then grade. Real name is never checked because it is optional.
        String nickName = mEtNickName.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            showToast("昵称不能为空");
            return;
        }
        String school = mEtSchoolName.getText().toString().trim();
        if (TextUtils.isEmpty(school)) {
            showToast("学校不能为空");
            return;
        }
        if (TextUtils.isEmpty(mGradeCode)) {
            showToast("请选择年级");
            return;
        }
        // The loading dialog stays up across the whole request chain. It is hidden by whichever
        // callback ends it: success in requestAddStudent, or any onError.
        showLoading("新增学生中");

        // The cache file existing at tap time is the only sign that a photo was picked. Without it
        // the student is created with an empty head URL, which requestAddStudent leaves out of the
        // request.
        File userHeadImg = new File(getTempHeadSavePath());
        if (userHeadImg.exists()) {
            // 文件存在就上传图片，图片绝对路径
            requestUploadAvatar(userHeadImg);
        } else {
            requestAddStudent("");
        }
    }

    private void showMakePaperDialog() {
        // Without cached grade data there is nothing to choose from, so the tap does nothing.
        GradeSubjectResponse gradeSubjectResponse = Config.getGradeSubjectInfo();
        if (gradeSubjectResponse == null || gradeSubjectResponse.getGradeList() == null
                || gradeSubjectResponse.getGradeList().size() == 0) {
            return;
        }
        //默认选中一标签项，打开后，mGradeCode可能还为空，所以需要设置个默认值
        String defaultGradeCode = gradeSubjectResponse.getGradeList().get(0).getKey();
        // The dialog is reused while it exists. The dismiss listener below drops it, so the next
        // tap builds a new one.
        if (mModifyGradeDialog == null) {
            mModifyGradeDialog = new ModifyGradeDialog();
        }
        // The first grade is passed as the initial choice every time, even when mGradeCode already
        // holds another grade.
        mModifyGradeDialog.setInitGrade(defaultGradeCode);
        mModifyGradeDialog.setDismissListener(dialog -> {
            mModifyGradeDialog.dismissAllowingStateLoss();
            mModifyGradeDialog = null;
        });
        mModifyGradeDialog.setOnGradeClickListener(new ModifyGradeDialog.OnGradeClickListener() {
            @Override
            public void onClick(String gradeCode, String gradeName) {
                // Only this callback sets mGradeCode. The label is refreshed from cached grade
                // data; if that cache is gone, the code is still stored but the label keeps its
                // old text.
                mGradeCode = gradeCode;
                //选年级
                if (Config.getGradeSubjectInfo() != null) {
                    mTvGradeName.setText(Config.getGradeSubjectInfo().getGradeNameByKey(gradeCode));
                }
            }
        });
        mModifyGradeDialog.show(getSupportFragmentManager(), "mModifyGradeDialog");
    }

    private void onPhotoSelectClick() {
        if (requestStoragePermission(0)) {
            openGallery();
        }
    }

    /**
     * Returns true when reading and writing storage are both allowed, or below API 23 where they
     * are granted at install, or from API 33 where they are never granted and the picker needs
     * neither. Otherwise it asks for both and returns false, and the gallery opens
     * from onRequestPermissionsResult.
     */
    private boolean requestStoragePermission(int requestCode) {
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked, since storage is the only permission requested here. An
        // empty result array, as when the request is interrupted, is ignored.
        if (grantResults.length <= 0) {
            return;
        }
        // Only the first result decides, which is READ_EXTERNAL_STORAGE because it is listed first
        // in the request.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        } else {
            // The settings hint shows unless the system would still offer a rationale for both
            // permissions, that is, when at least one of them may no longer be asked for.
            if (!(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                //拒绝并且勾选了不再提醒
                ToastUtil.getInstance().showToast("请从设置-隐私-权限管理中开启存储读写权限");
            }
        }
    }

    /**
     * 开启相册
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Request code 104 is the one onActivityResult checks for.
        startActivityForResult(intent, 104);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //拿到原始图片
        if (requestCode == 104 && resultCode == RESULT_OK && data != null) {
            // The chosen image's content Uri is decoded here, on the main thread. A null bitmap
            // resets the preview to the default header.
            Uri originalImgUri = data.getData();
            Bitmap originalImg = BitmapUtils.loadOriginalImage(mActivity, originalImgUri);
            loadAndCutImage(originalImg);
        }
    }

    /**
     * 载入图片，从中间裁剪成正方形并缩放到头像ImageView的宽度后保存
     *
     * @param originImg 要载入头像的Bitmap
     */
    private void loadAndCutImage(Bitmap originImg) {
        // The uncropped picture is shown at once; only the saved file is cropped and scaled. A
        // null bitmap writes nothing, so any file from an earlier pick stays in place.
        if (originImg == null) {
            mIvHead.setImageResource(R.drawable.ic_default_header);
            return;
        } else {
            mIvHead.setImageBitmap(originImg);
        }

        mExecutor.execute(() -> {
            // The crop takes the largest centred square. For a 4000x3000 photo, minWidth is 3000
            // and the offsets are (4000-3000)/2 = 500 and 0; the 3000x3000 square is then scaled
            // to the preview width on both sides.
            int previewWidth = mIvHead.getWidth();
            int originWidth = originImg.getWidth();
            int originHeight = originImg.getHeight();
            int minWidth = Math.min(originWidth, originHeight);

            // 控件为正方形
            Bitmap newImage = Bitmap.createBitmap(originImg, (originWidth - minWidth) / 2, (originHeight - minWidth) / 2, minWidth, minWidth);
            Bitmap contentImage = Bitmap.createScaledBitmap(newImage, previewWidth, previewWidth, true);

            // Overwrites the file at the shared path, the same one onAddStudentClick checks and
            // uploads.
            String savePath = getTempHeadSavePath();
            Log.i(TAG, "saveBitmap  path:  " + savePath);
            BitmapUtils.saveBitmap(contentImage, savePath);
        });
    }

    private void requestUploadAvatar(File userHeadImg) {
        List<File> imageList = new ArrayList<>(1);
        imageList.add(userHeadImg);

        // Uploads the single file under the form field "file" as a raw byte stream, tagged as an
        // avatar with sensitiveCheck on.
        FileUploadRequest request = ApiService.fileUpload("base/upload/file")
                .addFiles(imageList, "file", MediaType.parse("application/octet-stream"));
        // 增加必须的参数
        request.addParam("type", "avatar");
        request.addParam("sensitiveCheck", true);
        mRequestTags.add(request.enqueue(new ApiCallback<ApiResponse<String>, String>() {
            @Override
            protected void onApiSuccess(String data) {
                // The string returned by the upload is sent on as the student's headUrl. When a
                // photo was picked, the student is created only after the upload succeeds.
                requestAddStudent(data);
            }

            @Override
            protected void onError(int code, String text) {
                super.onError(code, text);
                Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                // UI calls are skipped if the activity is no longer usable; the error is still
                // logged.
                if (!isContextInvalid()) {
                    hideLoading();
                    showToast(text);
                }
            }
        }));
    }

    private void requestAddStudent(String headUrl) {
        Log.d(TAG, "requestAddStudent() called with: headUrl = [" + headUrl + "]");
        PostRequest request = ApiService.post("user/new-student");
        // Only non-empty fields are sent. Nickname, school and grade are always present because
        // onAddStudentClick checked them, while realName and headUrl may be left out.
        if (!TextUtils.isEmpty(headUrl)) {
            request.addParam("headUrl", headUrl);
        }
        String realName = mEtRealName.getText().toString().trim();
        if (!TextUtils.isEmpty(realName)) {
            request.addParam("realName", realName);
        }
        String school = mEtSchoolName.getText().toString().trim();
        if (!TextUtils.isEmpty(school)) {
            request.addParam("school", school);
        }
        String nickName = mEtNickName.getText().toString();
        if (!TextUtils.isEmpty(nickName)) {
            request.addParam("nickname", nickName);
        }
        if (!TextUtils.isEmpty(mGradeCode)) {
            request.addParam("gradeId", mGradeCode);
        }

        mRequestTags.add(request.enqueue(new ApiCallback<ApiResponse<String>, String>() {
            @Override
            protected void onApiSuccess(String data) {
                Log.d(TAG, "requestAddStudent() called with: data = [" + data + "]");
                // Loading is hidden before the user-info fetch, so the screen stays open without a
                // loading dialog until that call finishes.
                hideLoading();
                requestUserInfo();
                // Clears the cached class info and the cached selected textbooks, and posts
                // bindClassChange and selectedTextbooksChange, so anything observing those keys
                // can reload for the new student.
                UserInfoHelper.saveClassInfo(null);
                //通知班级发生变化
                LiveEventBus.get("bindClassChange", String.class).post("");
                //清除包含教材缓存信息
                UserInfoHelper.saveSelectedTextbooks(null);
                LiveEventBus.get("selectedTextbooksChange", String.class).post("");
            }

            @Override
            protected void onError(int code, String text) {
                super.onError(code, text);
                Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                if (!isContextInvalid()) {
                    hideLoading();
                    showToast(text);
                }
            }
        }));
    }

    //请求用户信息
    private void requestUserInfo() {
        // Runs after the student is created. On success it replaces the stored user info, posts
        // loginStatusChange and closes the screen.
        PostRequest request = ApiService.post("user/getStudentInfo");

        mRequestTags.add(request.enqueue(new ApiCallback<ApiResponse<UserInfoBean>, UserInfoBean>() {
            @Override
            protected void onApiSuccess(UserInfoBean data) {
                Log.d(TAG, "login saveUserInfo: " + data);
                UserInfoHelper.saveUserInfo(data);
                LiveEventBus.get("loginStatusChange", String.class).post("");
                showToast("添加学生成功");
                finish();
            }

            @Override
            protected void onError(int code, String text) {
                super.onError(code, text);
                // On failure the stored user info is cleared and the screen stays open with the
                // error toast, although the student has already been created.
                UserInfoHelper.saveUserInfo(null);
                Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                if (!isContextInvalid()) {
                    hideLoading();
                    showToast(text);
                }
            }
        }));
    }

    /**
     * 头像保存位置
     */
    private String getTempHeadSavePath() {
        // One path serves to clear, write, check and upload the avatar, so all four steps must
        // keep using this method to agree.
        return getCacheDir() + "tempHead.png";
    }
}
