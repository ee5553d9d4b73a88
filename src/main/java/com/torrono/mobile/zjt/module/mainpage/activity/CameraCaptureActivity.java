/*
 * Runs a full-screen camera screen where the user photographs or picks an image for one of six
 * sections, chosen by the "section" extra, and hands the result to a section-specific follow-up
 * screen. The papers section instead collects up to MAX_SELECT_COUNT images into a batch, each
 * shot flying into a thumbnail badge, and passes the whole batch on when "next" is tapped.
 * Accelerometer and magnetometer readings give a portrait or left/right landscape hold, which
 * rotates the on-screen controls. Camera permission is checked in onResume and storage permission
 * on capture or gallery; a remembered "don't ask again" flag leads to a dialog that opens the
 * system settings. Sensors and camera start in onResume, stop in onPause, and the camera is
 * released in onDestroy.
 */
package com.torrono.mobile.zjt.module.mainpage.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.module.mainpage.camera.Camera2;
import com.torrono.mobile.zjt.module.mainpage.dialog.PermissionRequestDialog;
import com.torrono.mobile.zjt.module.mainpage.dialog.PermissionUnauthorizedDialog;
import com.torrono.mobile.zjt.module.mynote.activity.MyNoteActivity;
import com.torrono.mobile.zjt.module.mypaper.activity.MyPaperActivity;
import com.torrono.mobile.zjt.module.wrongqueslist.activity.WrongQuesListActivity;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.widget.RoundTextureView;
import com.torrono.tv.lib.utils.storage.SPUtils;

import java.util.ArrayList;

public class CameraCaptureActivity extends BaseActivity implements SensorEventListener {

    /**
     * Upper bound on the paper batch, applied both to camera shots and to gallery multi-select.
     */
    private static final int MAX_SELECT_COUNT = 9;
    /**
     * These values travel in the "section" extra, are stored in mCurrentSection, and pick the
     * tips, guide lines, "jump" target and where a captured or picked image is sent.
     */
    public static final int SECTION_PUZZLES = 0;//答疑
    public static final int SECTION_NOTES = 1;//笔记
    public static final int SECTION_WRONGS = 2;//错题
    public static final int SECTION_PAPERS = 3;//试卷
    public static final int SECTION_HOMEWORK = 4;//作业
    public static final int SECTION_TRANSLATION = 5;//翻译
    private SensorManager mSensorManager;
    private Sensor mAccelerometerSensor;
    private Sensor mMagnetometerSensor;
    /**
     * Paper batch, filled only in the papers section; it is cleared when handed to
     * PapersEditActivity and when toggleSection switches to notes, wrongs, homework or
     * translation.
     */
    private ArrayList<Uri> mPaperUris = new ArrayList<>();
    private MediaActionSound mCameraSoundPlayer;
    @BindView(R.id.next)
    ImageView mIvNext;
    @BindView(R.id.tv_next)
    TextView mTvNext;
    @BindView(R.id.badge)
    TextView mTvBadge;
    @BindView(R.id.textureView)
    RoundTextureView mTextureView;
    @BindView(R.id.torch)
    Button mBtnTorch;
    @BindView(R.id.exit)
    Button mBtnExit;
    @BindView(R.id.jump)
    Button mBtnJump;
    @BindView(R.id.tips)
    TextView mCameraTips;
    @BindView(R.id.gallery)
    ImageView mIvGallery;
    @BindView(R.id.cl_preview_container)
    ConstraintLayout mClPreviewContainer;
    @BindView(R.id.ll_translation)
    LinearLayout mLlTranslation;
    @BindView(R.id.line1)
    View mLine1;
    @BindView(R.id.line2)
    View mLine2;
    @BindView(R.id.line3)
    View mLine3;
    @BindView(R.id.line4)
    View mLine4;
    @BindView(R.id.tv_trans_from)
    TextView mTvTransFrom;
    @BindView(R.id.tv_trans_to)
    TextView mTvTransTo;
    @BindView(R.id.frame_horizontal)
    View mFrameHorizontal;
    @BindView(R.id.frame_vertical)
    View mFrameVertical;
    private PermissionRequestDialog mRequestDialog;
    private PermissionUnauthorizedDialog mUnauthorizedDialog;
    /**
     * Angle the rotated controls currently show, so the next rotate() animation starts from where
     * the last one ended.
     */
    private int mLastRotate = 0;
    /**
     * Latest raw readings of each sensor; both are combined on every accepted event, so one may be
     * older than the other.
     */
    private float[] mAccelerometer = new float[3];
    private float[] mMagnetometer = new float[3];
    /**
     * Scratch buffers reused on each event, filled by getRotationMatrix and getOrientation.
     */
    private float[] mRotationMatrix = new float[9];
    private float[] mOrientation = new float[3];
    /**
     * Time of the last accepted sensor event, shared by both sensors for the 500 ms throttle.
     */
    private long mLastMillis = 0;
    /**
     * Hold code from getDeviceRotation (0 left landscape, 1 right landscape, 2 portrait), passed
     * to takePicture; reset to 2 in each onResume.
     */
    private int mDeviceOrientation = 2;
    /**
     * Time of the last accepted capture tap, used for the 800 ms debounce.
     */
    private long mLastShot = 0;
    /**
     * 0 shows English to Chinese and 1 shows Chinese to English; it is passed to
     * TranslationActivity and flipped by the ll_translation tap.
     */
    private int mTranslationMode = 0;

    /**
     * Opens the screen for a section; with CLEAR_TOP, if an instance is already in the task, the
     * activities above it are removed.
     */
    public static void start(Context context, int section) {
        Intent intent = new Intent(context, CameraCaptureActivity.class);
        intent.putExtra("section", section);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument start, plus a "mode" extra that only the translation section reads,
     * as the starting translation direction.
     */
    public static void start(Context context, int section, int mode) {
        Intent intent = new Intent(context, CameraCaptureActivity.class);
        intent.putExtra("section", section);
        intent.putExtra("mode", mode);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViewAndData() {
        // Pushes the top buttons below the status bar and pads the bottom container above the
        // navigation bar.
        addTitleBarHeightToViewMarginTop(mBtnExit, mBtnJump, mLlTranslation);
        addNavigationBarHeightToViewPaddingBottom(R.id.cl_container);

        // A missing extra falls back to the wrong-questions section, matching the default of
        // mCurrentSection.
        toggleSection(getIntent().getIntExtra("section", SECTION_WRONGS));
        // The shutter sound is loaded once here so onPictureTaken can play it without delay; it is
        // released in onDestroy.
        mCameraSoundPlayer = new MediaActionSound();
        mCameraSoundPlayer.load(MediaActionSound.SHUTTER_CLICK);
        mBtnTorch.setSelected(false);
        // The saved "don't ask again" flag counts only while the permission is still missing: it
        // stays set after the user grants it in the settings.
        boolean hasCameraPermission = !SPUtils.getBoolean("KHX", "requestCameraNoShow", false)
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (!hasCameraPermission) {
            showUnauthorized("请从设置-隐私-权限管理中开启相机权限");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera_capture;
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return false;
    }

    @Override
    protected void onResume() {
        // Resets the hold to portrait and rotates the controls back to 0 before listening again,
        // so a stale landscape state from before the pause is not kept.
        super.onResume();
        Log.e("wtf", "camera activity onResume");
        mDeviceOrientation = 2;
        rotate(0);
        // The manager is fetched again on each resume because onPause unregisters the listener and
        // sets the field to null.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagnetometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // SENSOR_DELAY_UI sets the delivery rate; onSensorChanged throttles further to one
        // accepted event per 500 ms.
        mSensorManager.registerListener(this, mAccelerometerSensor, SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this, mMagnetometerSensor, SensorManager.SENSOR_DELAY_UI);
        // When permission is missing, this call also opens the system prompt; the camera then
        // starts from onRequestPermissionsResult with code 101.
        boolean hasCameraPermission = requestCameraPermission(101);
        if (hasCameraPermission) {
            mCamera.start(CameraCaptureActivity.this, mTextureView);
        } else {
            // Without the remembered flag the permission is requested again; with it, the settings
            // dialog is shown because the system would not prompt.
            boolean noShow = SPUtils.getBoolean("KHX", "requestCameraNoShow", false);
            if (noShow) {
                showUnauthorized("请从设置-隐私-权限管理中开启相机权限");
            } else {
                showRequest("相机将用于笔记、错题、试卷去手写等功能，请允许使用", 101);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters both sensors at once and clears the manager, so no orientation updates
        // arrive while paused.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
        }
        // The camera is started again in onResume.
        if (mCamera != null) {
            // The torch is switched off before stopping so the button state is reset to match.
            torchOff();
            mCamera.stop();
        }
    }

    /**
     * Turns each accepted reading into pitch and roll, ignores the device when it is near flat,
     * and posts a control rotation to the UI thread only when the hold code changes.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // An event arriving within 500 ms of the last accepted one is dropped whichever sensor
        // sent it, so readings from the other sensor can be skipped for a while.
        if (System.currentTimeMillis() - mLastMillis < 500) return;
        mLastMillis = System.currentTimeMillis();

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, mAccelerometer, 0, event.values.length);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, mMagnetometer, 0, event.values.length);
        }

        // getRotationMatrix returns false when it cannot build a matrix from the two readings; the
        // event is then ignored.
        boolean success = SensorManager.getRotationMatrix(mRotationMatrix, null, mAccelerometer, mMagnetometer);
        if (success) {
            SensorManager.getOrientation(mRotationMatrix, mOrientation);
            float yaw = (float) Math.toDegrees(mOrientation[0]); // 若手机绕着 Z 轴旋转（与地面平行）， values[0]：存在数值，变化范围（-180,180），与正北方向重合为 0 度，顺时针为正向，逆时针为负向；
            // Pitch and roll are converted from radians to degrees, the units used by isDeviceFlat
            // and getDeviceRotation.
            float pitch = (float) Math.toDegrees(mOrientation[1]);
            float roll = (float) Math.toDegrees(mOrientation[2]);

            if (isDeviceFlat(pitch, roll)) return;

            int deviceRotation = getDeviceRotation(roll);
            // Only a change of hold code triggers work, so small tilts inside one band cause no
            // repeated animations.
            if (mDeviceOrientation != deviceRotation) {
                mDeviceOrientation = deviceRotation;
                // Sensor callbacks may arrive off the UI thread, so the view animations are
                // posted; the lambda reads mDeviceOrientation when it runs.
                mActivity.runOnUiThread(() -> {
                    // Hold code maps to control angle: 0 (left landscape) rotates to -90, 1 (right
                    // landscape) to 90, and 2 (portrait) back to 0.
                    if (mDeviceOrientation == 0) {
                        rotate(-90);
                    }
                    if (mDeviceOrientation == 1) {
                        rotate(90);
                    }
                    if (mDeviceOrientation == 2) {
                        rotate(0);
                    }
                });
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Combines pitch and roll into one tilt from horizontal and treats anything outside 60 to 120
     * degrees as flat. Example: pitch 30, roll 30 gives about 42.4, so the event is ignored; pitch
     * 0, roll 80 gives 80, so the hold is evaluated.
     */
    private boolean isDeviceFlat(float pitch, float roll) {
        float totalInclination = (float) Math.sqrt((pitch * pitch) + (roll * roll));
        return totalInclination < 60.0f || totalInclination > 120.0f; // 偏转水平面超过60度
    }

    // 0：向左横持，1：向右横持，2：竖持
    private int getDeviceRotation(float roll) {
        // Only roll decides the code, with 70 degrees as the threshold on each side. Example: roll
        // 80 returns 0 and roll -75 returns 1. Roll 65 passes the flat check when pitch is small,
        // yet still returns 2 for portrait.
        if (roll > 70) {
            return 0;
        } else if (roll < -70) {
            return 1;
        }
        return 2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("wtf", "camera activity onDestroy");
        // stop and destroy run in this order, and the field is then nulled so torchOff and onPause
        // skip the camera afterwards.
        if (mCamera != null) {
            mCamera.stop();
            mCamera.destroy();
            mCamera = null;
        }
        if (mCameraSoundPlayer != null) {
            mCameraSoundPlayer.release();
        }
    }

    /**
     * Returns true when runtime permissions do not apply (below Android M) or the camera is
     * already granted. A false return means the system prompt was opened, and the answer arrives
     * in onRequestPermissionsResult with the same request code.
     */
    private boolean requestCameraPermission(int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 未授权，申请授权
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Same contract as requestCameraPermission for write storage, and it returns true without
     * asking on Android 13 and later.
     */
    private boolean requestExternalStoragePermission(int requestCode) {
        // From Android 13 this permission is no longer granted; the camera writes to the cache and
        // the picker needs none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 未授权，申请授权
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Resumes the action that needed the permission once it is granted: 101 starts the camera, 102
     * takes the picture, 103 opens the gallery. On denial, a false rationale check means the
     * system will no longer prompt, so the flag is saved under "KHX" and the settings dialog is
     * shown; otherwise the permission is requested again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the prompt is interrupted, leaves everything as it is.
        if (grantResults != null && grantResults.length > 0) {
            if (101 == requestCode) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mCamera.start(CameraCaptureActivity.this, mTextureView);
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        SPUtils.putBoolean("KHX", "requestCameraNoShow", true);
                        showUnauthorized("请从设置-隐私-权限管理中开启相机权限");
                    } else {
                        showRequest("相机将用于笔记、错题、试卷去手写等功能，请允许使用", 101);
                    }
                }
            }
            if (102 == requestCode) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The capture that waited for storage permission is taken here with the
                    // current hold code; the 800 ms debounce in onClick is not applied to this
                    // path.
                    mCamera.takePicture(mDeviceOrientation);
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        SPUtils.putBoolean("KHX", "requestExternalStorageNoShow", true);
                        showUnauthorized("请从设置-隐私-权限管理中开启存储权限");
                    } else {
                        showRequest("存储权限将用于相册访问、照片保存等功能，请允许使用", 102);
                    }
                }
            }
            if (103 == requestCode) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        SPUtils.putBoolean("KHX", "requestExternalStorageNoShow", true);
                        showUnauthorized("请从设置-隐私-权限管理中开启存储权限");
                    } else {
                        showRequest("存储权限将用于相册访问、照片保存等功能，请允许使用", 103);
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // Both dialogs are dismissed when the screen is no longer visible, for example after going
        // to the settings or another activity.
        super.onStop();
        Log.e("wtf", "camera activity onStop");
        hideUnauthorized();
        hideRequest();
    }

    @OnClick({R.id.capture, R.id.torch, R.id.exit, R.id.jump, R.id.gallery, R.id.next, R.id.ll_translation})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.capture:
                if (!requestExternalStoragePermission(102)) {
                    // When the prompt was just opened instead, nothing more happens here and the
                    // result handler continues the action.
                    boolean noShow = SPUtils.getBoolean("KHX", "requestExternalStorageNoShow", false);
                    if (noShow) {
                        showUnauthorized("请从设置-隐私-权限管理中开启存储权限");
                    }
                    return;
                }
                // The debounce stamp is taken only after permission passes. Example: a tap at 1000
                // ms is taken, one at 1500 ms is ignored, and one at 1900 ms is taken because 900
                // is not below 800.
                long now = System.currentTimeMillis();
                if (now - mLastShot < 800) return;
                mLastShot = now;
                mCamera.takePicture(mDeviceOrientation);
                break;
            case R.id.torch:
                if (!requestCameraPermission(101)) {
                    boolean noShow = SPUtils.getBoolean("KHX", "requestCameraNoShow", false);
                    if (noShow) {
                        showUnauthorized("请从设置-隐私-权限管理中开启相机权限");
                    }
                    return;
                }
                mCamera.toggleTorch();
                // The button's selected state mirrors the torch and is flipped here, so it stays
                // in step only if every torch change goes through here or torchOff.
                mBtnTorch.setSelected(!mBtnTorch.isSelected());
                break;
            case R.id.exit:
                finish();
                break;
            case R.id.jump:
                // The torch is switched off before any screen change, here and before each other
                // hand-off.
                torchOff();
                if (mCurrentSection == SECTION_TRANSLATION) {
                    TranslationListActivity.start(this);
                }
                if (mCurrentSection == SECTION_HOMEWORK) {
                    HomeworkListActivity.start(this);
                }
                if (mCurrentSection == SECTION_PUZZLES) {
                    // The puzzles section reuses the wrong-questions list, started with an extra
                    // argument.
                    WrongQuesListActivity.start(this, 3);
                }
                if (mCurrentSection == SECTION_NOTES) {
                    MyNoteActivity.start(this);
                }
                if (mCurrentSection == SECTION_WRONGS) {
                    WrongQuesListActivity.start(this);
                }
                if (mCurrentSection == SECTION_PAPERS) {
                    MyPaperActivity.start(this);
                }
                break;
            case R.id.next:
                // Hides the badge and thumbnail, then passes the batch as an array built before
                // the list is cleared, so the edit screen gets every collected image.
                mTvBadge.setVisibility(View.INVISIBLE);
                mIvNext.setVisibility(View.INVISIBLE);
                mTvNext.setVisibility(View.INVISIBLE);
                torchOff();
                PapersEditActivity.start(this, mPaperUris.toArray(new Uri[mPaperUris.size()]));
                mPaperUris.clear();
                break;
            case R.id.gallery:
                boolean hasPermission = requestExternalStoragePermission(103);
                if (!hasPermission) {
                    boolean noShow = SPUtils.getBoolean("KHX", "requestExternalStorageNoShow", false);
                    if (noShow) {
                        showUnauthorized("请从设置-隐私-权限管理中开启存储权限");
                    }
                    return;
                }
                openGallery();
                break;
            case R.id.ll_translation:
                // Flips between the two directions and swaps the labels to match; the new mode is
                // used by the next shot or gallery pick.
                if (mTranslationMode == 0) {
                    mTranslationMode = 1;
                    mTvTransFrom.setText("中文");
                    mTvTransTo.setText("英文");
                } else {
                    mTranslationMode = 0;
                    mTvTransFrom.setText("英文");
                    mTvTransTo.setText("中文");
                }
                break;
        }
    }

    /**
     * Created as a field initializer, so it exists before any lifecycle method runs; its callbacks
     * use the current section and translation mode at the time each picture arrives.
     */
    private Camera2 mCamera = new Camera2(new Camera2.Callback() {
        @Override
        public void onPictureTaken(Uri uri) {
            // 0 is MediaActionSound.SHUTTER_CLICK, the sound loaded in initViewAndData.
            mCameraSoundPlayer.play(0);
            switch (mCurrentSection) {
                case SECTION_PUZZLES:
                    torchOff();
                    QuestionConfirmActivity.start(mActivity, uri);
                    break;
                case SECTION_NOTES:
                    torchOff();
                    NotesEditActivity.startForAddNote(mActivity, uri);
                    break;
                case SECTION_WRONGS:
                    torchOff();
                    ImageRectifyActivity.start(mActivity, uri);
                    break;
                case SECTION_PAPERS:
                    // For papers the image stays on this screen. Work is posted to the UI thread,
                    // refused with a toast once the batch holds MAX_SELECT_COUNT, and the list
                    // grows only when the fly animation ends.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPaperUris.size() >= MAX_SELECT_COUNT) {
                                Toast.makeText(mActivity, "一次最多只能9张哦", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            mIvNext.setVisibility(View.VISIBLE);
                            //下一张左飞动画
                            mIvNext.post(new Runnable() {
                                @Override
                                public void run() {
                                    startFlyToThumbnailAnim(mClPreviewContainer, mIvNext, uri);
                                }
                            });
                        }
                    });
                    break;
            }
            // Homework and translation are handled after the switch, which has no cases for them;
            // each section matches exactly one branch.
            if (mCurrentSection == SECTION_HOMEWORK) {
                torchOff();
                HomeworkActivity.start(CameraCaptureActivity.this, uri);
            }
            if (mCurrentSection == SECTION_TRANSLATION) {
                torchOff();
                TranslationActivity.start(CameraCaptureActivity.this, uri, mTranslationMode);
            }
        }

        @Override
        public void onUninitialized() {
            mActivity.runOnUiThread(() -> {
                mCamera.start(CameraCaptureActivity.this, mTextureView);
            });
        }
    });

    /**
     * 点击下一步左飞动画
     *
     * @param startView
     * @param targetView
     * @param uri
     */
    private void startFlyToThumbnailAnim(View startView, View targetView, Uri uri) {
        // Either view not yet measured gives a zero size; the call re-posts itself until both have
        // a size, which also avoids dividing by a zero width or height below.
        if (startView.getWidth() == 0 || startView.getHeight() == 0 || targetView.getWidth() == 0 || targetView.getHeight() == 0) {
            startView.post(() -> {
                startFlyToThumbnailAnim(startView, targetView, uri);
            });
            return;
        }
        int[] startLocation = new int[2];
        int[] endLocation = new int[2];
        startView.getLocationOnScreen(startLocation);
        targetView.getLocationOnScreen(endLocation);
        // A temporary image is laid over the window content at the preview's screen position and
        // size, showing the new photo.
        ImageView animImg = new ImageView(startView.getContext());

        FrameLayout contentRoot = ((Activity) startView.getContext()).getWindow().getDecorView().findViewById(android.R.id.content);
        FrameLayout.LayoutParams animImgLp = new FrameLayout.LayoutParams(startView.getWidth(), startView.getHeight());

        animImgLp.leftMargin = startLocation[0];
        animImgLp.topMargin = startLocation[1];
        contentRoot.addView(animImg, animImgLp);
        GlideUtil.load(uri, animImg);

        // Offset and scale come from the two views' screen positions and sizes. Example: preview
        // at (0,200) sized 1080x1440 and thumbnail at (900,1700) sized 120x120 give dx 900, dy
        // 1500, scaleX about 0.111 and scaleY about 0.083.
        float dx = endLocation[0] - startLocation[0];
        float dy = endLocation[1] - startLocation[1];
        float scaleWidth = targetView.getWidth() / (float) startView.getWidth();
        float scaleHeight = targetView.getHeight() / (float) startView.getHeight();
        animImg.animate()
                .translationX(dx)
                .translationY(dy)
                .scaleX(scaleWidth)
                .scaleY(scaleHeight)
                .setDuration(800)
                .withEndAction(() -> {
                    // At the end the overlay is removed and only then is the URI added, with the
                    // badge showing the new count and the thumbnail showing the latest shot.
                    contentRoot.removeView(animImg);
                    mPaperUris.add(uri);
                    mTvBadge.setVisibility(View.VISIBLE);
                    mIvNext.setVisibility(View.VISIBLE);
                    mTvNext.setVisibility(View.VISIBLE);
                    mTvBadge.setText(String.valueOf(mPaperUris.size()));
                    GlideUtil.loadCircle(mActivity, uri, mIvNext);
                })
                .start();
    }

    /**
     * Animates the tips, gallery, torch and exit controls from mLastRotate to the given angle over
     * 300 ms. Example: portrait to left landscape animates from 0 to -90, and the next change
     * starts from -90.
     */
    private void rotate(int rotate) {
        // 答疑横竖展示不一样，添加不同辅助线
        if (mCurrentSection == SECTION_PUZZLES && rotate == 0) {
            mFrameHorizontal.setVisibility(View.VISIBLE);
            mFrameVertical.setVisibility(View.GONE);
        }
        // Puzzles swaps the horizontal guide frame for the vertical one in landscape; other
        // sections keep the frames set by toggleSection.
        if (mCurrentSection == SECTION_PUZZLES && (rotate == 90 || rotate == -90)) {
            mFrameHorizontal.setVisibility(View.GONE);
            mFrameVertical.setVisibility(View.VISIBLE);
        }

        final ObjectAnimator animTips = ObjectAnimator.ofFloat(mCameraTips, "rotation", mLastRotate, rotate);
        animTips.setDuration(300);
        animTips.setInterpolator(new LinearInterpolator());
        animTips.setRepeatMode(ObjectAnimator.RESTART);
        animTips.start();

        final ObjectAnimator animGallery = ObjectAnimator.ofFloat(mIvGallery, "rotation", mLastRotate, rotate);
        animGallery.setDuration(300);
        animGallery.setInterpolator(new LinearInterpolator());
        animGallery.setRepeatMode(ObjectAnimator.RESTART);
        animGallery.start();

        final ObjectAnimator animTorch = ObjectAnimator.ofFloat(mBtnTorch, "rotation", mLastRotate, rotate);
        animTorch.setDuration(300);
        animTorch.setInterpolator(new LinearInterpolator());
        animTorch.setRepeatMode(ObjectAnimator.RESTART);
        animTorch.start();

        final ObjectAnimator animExit = ObjectAnimator.ofFloat(mBtnExit, "rotation", mLastRotate, rotate);
        animExit.setDuration(300);
        animExit.setInterpolator(new LinearInterpolator());
        animExit.setRepeatMode(ObjectAnimator.RESTART);
        animExit.start();

        // Stored after the animations start, so a rotation that comes in during an animation
        // starts from this target angle and not from the angle shown at that moment.
        mLastRotate = rotate;
    }

    /**
     * Declared after mCamera, but only read once the activity is running, when it already holds
     * this default or the value from toggleSection.
     */
    private int mCurrentSection = SECTION_WRONGS;

    /**
     * Sets the section and configures guide lines, guide frames, translation switch, jump label
     * and tip text for it. Puzzles and papers keep the paper batch; the other four sections clear
     * it. A value matching no case only updates mCurrentSection.
     */
    private void toggleSection(int newSection) {
        mCurrentSection = newSection;
        switch (newSection) {
            case SECTION_PUZZLES:
                mLine1.setVisibility(View.GONE);
                mLine2.setVisibility(View.GONE);
                mLine3.setVisibility(View.GONE);
                mLine4.setVisibility(View.GONE);
                mFrameHorizontal.setVisibility(View.VISIBLE);
                mFrameVertical.setVisibility(View.GONE);
                mLlTranslation.setVisibility(View.GONE);
                mBtnJump.setVisibility(View.VISIBLE);
                mBtnJump.setText("答疑记录");
                mCameraTips.setText(getString(R.string.camera_capture_tips_puzzles));
                break;
            case SECTION_NOTES:
                mLine1.setVisibility(View.VISIBLE);
                mLine2.setVisibility(View.VISIBLE);
                mLine3.setVisibility(View.VISIBLE);
                mLine4.setVisibility(View.VISIBLE);
                mFrameHorizontal.setVisibility(View.GONE);
                mFrameVertical.setVisibility(View.GONE);
                mLlTranslation.setVisibility(View.GONE);
                mBtnJump.setVisibility(View.VISIBLE);
                mBtnJump.setText("笔记记录");
                mIvNext.setVisibility(View.INVISIBLE);
                mTvNext.setVisibility(View.INVISIBLE);
                mTvBadge.setVisibility(View.INVISIBLE);
                mPaperUris.clear();
                mCameraTips.setText(getString(R.string.camera_capture_tips_notes));
                break;
            case SECTION_WRONGS:
                mLine1.setVisibility(View.VISIBLE);
                mLine2.setVisibility(View.VISIBLE);
                mLine3.setVisibility(View.VISIBLE);
                mLine4.setVisibility(View.VISIBLE);
                mFrameHorizontal.setVisibility(View.GONE);
                mFrameVertical.setVisibility(View.GONE);
                mLlTranslation.setVisibility(View.GONE);
                mBtnJump.setVisibility(View.VISIBLE);
                mBtnJump.setText("错题记录");
                // This case hides the next label and badge but leaves the thumbnail image's
                // visibility as it is.
                mTvNext.setVisibility(View.INVISIBLE);
                mTvBadge.setVisibility(View.INVISIBLE);
                mPaperUris.clear();
                mCameraTips.setText(getString(R.string.camera_capture_tips_wrongs));
                break;
            case SECTION_PAPERS:
                mLine1.setVisibility(View.VISIBLE);
                mLine2.setVisibility(View.VISIBLE);
                mLine3.setVisibility(View.VISIBLE);
                mLine4.setVisibility(View.VISIBLE);
                mFrameHorizontal.setVisibility(View.GONE);
                mFrameVertical.setVisibility(View.GONE);
                mLlTranslation.setVisibility(View.GONE);
                mBtnJump.setVisibility(View.VISIBLE);
                mBtnJump.setText("试卷记录");
                mCameraTips.setText(getString(R.string.camera_capture_tips_papers));
                break;
            case SECTION_HOMEWORK:
                mLine1.setVisibility(View.VISIBLE);
                mLine2.setVisibility(View.VISIBLE);
                mLine3.setVisibility(View.VISIBLE);
                mLine4.setVisibility(View.VISIBLE);
                mFrameHorizontal.setVisibility(View.GONE);
                mFrameVertical.setVisibility(View.GONE);
                mLlTranslation.setVisibility(View.GONE);
                mBtnJump.setVisibility(View.VISIBLE);
                mBtnJump.setText("批改记录");
                mIvNext.setVisibility(View.INVISIBLE);
                mTvNext.setVisibility(View.INVISIBLE);
                mTvBadge.setVisibility(View.INVISIBLE);
                mPaperUris.clear();
                mCameraTips.setText(getString(R.string.camera_capture_tips_homework));
                break;
            case SECTION_TRANSLATION:
                mLine1.setVisibility(View.VISIBLE);
                mLine2.setVisibility(View.VISIBLE);
                mLine3.setVisibility(View.VISIBLE);
                mLine4.setVisibility(View.VISIBLE);
                mFrameHorizontal.setVisibility(View.GONE);
                mFrameVertical.setVisibility(View.GONE);
                // The "mode" extra sets the starting direction, 0 by default, with labels matching
                // the ll_translation toggle.
                int transMode = getIntent().getIntExtra("mode", 0);
                mTranslationMode = transMode;
                if (transMode == 0) {
                    mTvTransFrom.setText("英文");
                    mTvTransTo.setText("中文");
                } else {
                    mTvTransFrom.setText("中文");
                    mTvTransTo.setText("英文");
                }
                mLlTranslation.setVisibility(View.VISIBLE);
                mBtnJump.setVisibility(View.VISIBLE);
                mBtnJump.setText("翻译记录");
                mIvNext.setVisibility(View.INVISIBLE);
                mTvNext.setVisibility(View.INVISIBLE);
                mTvBadge.setVisibility(View.INVISIBLE);
                mPaperUris.clear();
                mCameraTips.setText(getString(R.string.camera_capture_tips_translation));
                break;
        }
    }

    /**
     * Opens the system image picker limited to local images, allowing multi-select only in the
     * papers section; the result returns with request code 104.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // 只接收设备本地的数据
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        if (mCurrentSection == SECTION_PAPERS) {
            // 允许多选图片
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        torchOff();
        startActivityForResult(intent, 104);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data does nothing. Except for papers, each section forwards
        // the single picked URI to the same screen its camera shot would reach.
        if (requestCode == 104 && resultCode == Activity.RESULT_OK && data != null) {
            if (mCurrentSection == SECTION_HOMEWORK) {
                torchOff();
                HomeworkActivity.start(CameraCaptureActivity.this, data.getData());
            } else if (mCurrentSection == SECTION_TRANSLATION) {
                torchOff();
                TranslationActivity.start(CameraCaptureActivity.this, data.getData(), mTranslationMode);
            } else if (mCurrentSection == SECTION_WRONGS) {
                torchOff();
                ImageRectifyActivity.start(this, data.getData());
            } else if (mCurrentSection == SECTION_NOTES) {
                torchOff();
                NotesEditActivity.startForAddNote(this, data.getData());
            } else if (mCurrentSection == SECTION_PUZZLES) {
                torchOff();
                QuestionConfirmActivity.start(this, data.getData());
            } else if (mCurrentSection == SECTION_PAPERS) {
                // The ClipData items of a multi-select pick are read here; a single pick returned
                // only as data.getData() is taken as one item. The batch holds at most
                // MAX_SELECT_COUNT photos: with none added yet, picking 12 adds the first 9 and
                // shows the toast.
                ClipData clipData = data.getClipData();
                if (null == clipData && null != data.getData()) {
                    clipData = ClipData.newRawUri(null, data.getData());
                }
                if (null != clipData && clipData.getItemCount() > 0) {
                    // The toast also shows when the total lands exactly on the limit. Example:
                    // with 4 in the batch and 5 picked, 4 + 5 = 9 shows the toast, count is min(5,
                    // 5) = 5, and the batch ends at 9.
                    if (mPaperUris.size() + clipData.getItemCount() >= MAX_SELECT_COUNT) {
                        Toast.makeText(mActivity, "一次最多只能9张哦", Toast.LENGTH_SHORT).show();
                    }
                    int count = Math.min(clipData.getItemCount(), MAX_SELECT_COUNT - mPaperUris.size());
                    for (int i = 0; i < count; i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                        mPaperUris.add(uri);
                        // The thumbnail is reloaded for each added item, so it ends up showing the
                        // last one.
                        GlideUtil.loadCircle(this, uri, mIvNext);
                    }
                    mTvBadge.setVisibility(View.VISIBLE);
                    mIvNext.setVisibility(View.VISIBLE);
                    mTvNext.setVisibility(View.VISIBLE);
                    // The badge shows the total batch size, including images added earlier by
                    // camera.
                    mTvBadge.setText(String.valueOf(mPaperUris.size()));
                }
            }
        }
    }

    /**
     * Switches the torch off only when it is on, so a repeated call is harmless, and resets the
     * button's selected state to match.
     */
    private void torchOff() {
        if (mCamera != null && mCamera.isTorchOn()) {
            mCamera.toggleTorch();
            mBtnTorch.setSelected(false);
        }
    }

    /**
     * Replaces any open settings dialog with a new one. Cancel finishes the screen; go opens this
     * app's details page in the system settings (general settings below Android M) and then
     * finishes the screen, so it is rebuilt and permissions are checked again when the user
     * returns.
     */
    private void showUnauthorized(String tip) {
        hideUnauthorized();
        mUnauthorizedDialog = new PermissionUnauthorizedDialog.Builder(this)
                .tip(tip)
                .setCallback(new PermissionUnauthorizedDialog.Callback() {
                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                        mActivity.finish();
                    }

                    @Override
                    public void onGoClick(Dialog dialog) {
                        torchOff();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                            intent.setData(uri);
                            mActivity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            mActivity.startActivity(intent);
                        }
                        mActivity.finish();
                    }
                }).build();

        mUnauthorizedDialog.show();
    }

    private void hideUnauthorized() {
        if (mUnauthorizedDialog != null && mUnauthorizedDialog.isShowing()) {
            mUnauthorizedDialog.dismiss();
            mUnauthorizedDialog = null;
        }
    }

    /**
     * Passes the request code to the matching permission request, 101 for the camera and any other
     * code for storage, which opens the system prompt again if the permission is still missing.
     */
    private void showRequest(String tip, int requestCode) {
        if (101 == requestCode) {
            requestCameraPermission(requestCode);
        } else {
            requestExternalStoragePermission(requestCode);
        }
    }

    private void hideRequest() {
        // Dismisses the request dialog if one is showing and clears the reference; onStop calls it
        // together with hideUnauthorized.
        if (mRequestDialog != null && mRequestDialog.isShowing()) {
            mRequestDialog.dismiss();
            mRequestDialog = null;
        }
    }

}
