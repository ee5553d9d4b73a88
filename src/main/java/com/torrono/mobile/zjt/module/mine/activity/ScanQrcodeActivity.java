/*
 * Scans QR codes either from the live camera preview or from an image picked from the gallery,
 * then acts on the decoded text according to the action type given at launch. Each onResume runs
 * initScan, which builds a fresh CameraManager. initScan opens the camera at once if a preview
 * surface already exists; otherwise it waits for surfaceCreated. initCamera checks the camera
 * permission, and when it is missing a dialog leads to a runtime request whose result opens the
 * camera. A ScanQrcodeActivityHandler is created once the camera is open, and onPause tears down
 * both the handler and the camera again.
 */
package com.torrono.mobile.zjt.module.mine.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.module.im.activity.ApplyJoinGroupChatActivity;
import com.torrono.mobile.zjt.module.mainpage.dialog.PermissionRequestDialog;
import com.torrono.mobile.zjt.module.mine.other.ScanQrcodeActivityHandler;
import com.torrono.mobile.zjt.util.FileUtils;
import com.torrono.qrcode.zxing.android.BeepManager;
import com.torrono.qrcode.zxing.android.InactivityTimer;
import com.torrono.qrcode.zxing.android.IntentSource;
import com.torrono.qrcode.zxing.camera.CameraManager;
import com.torrono.qrcode.zxing.view.ViewfinderView;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * 二维码扫码
 */
public final class ScanQrcodeActivity extends BaseActivity implements SurfaceHolder.Callback {
    private static final String TAG = "ScanQrcodeActivity";
    /**
     * Bind-class scans are started for a result and return the text to the caller. Group scans
     * open the join-group screen.
     */
    public static final int ACTION_TYPE_BIND_CLASS = 1000;
    public static final int ACTIVITY_REQUEST_CODE_BIND_CLASS = 1111;
    public static final int ACTION_TYPE_APPLY_JOIN_GROUP = 1001;
    private Button mBtnBack;
    private ImageView mImgPhoto;

    private TextView mTvTitle;
    private ViewfinderView mViewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed. It decides whether initScan opens the
     * camera now or waits for the callback.
     */
    private boolean mHasSurface;
    private IntentSource mSource;
    private InactivityTimer mInactivityTimer;
    private BeepManager mBeepManager;

    private Collection<BarcodeFormat> mDecodeFormats;
    private Map<DecodeHintType, ?> mDecodeHints;
    private String mCharacterSet;

    private CameraManager mCameraManager;
    private ScanQrcodeActivityHandler mHandler;
    private int mActionType;
    private PermissionRequestDialog mRequestDialog;
    /**
     * Kept so that the permission-result path can open the camera on the surface that already
     * exists.
     */
    private SurfaceHolder mSurfaceHolder;

    /**
     * Only ACTION_TYPE_BIND_CLASS uses startActivityForResult with
     * ACTIVITY_REQUEST_CODE_BIND_CLASS, so only that caller receives a result.
     */
    public static void start(Activity context, int actionType) {
        Intent intent = new Intent(context, ScanQrcodeActivity.class);
        intent.putExtra("actionType", actionType);
        if (actionType == ACTION_TYPE_BIND_CLASS) {
            context.startActivityForResult(intent, ACTIVITY_REQUEST_CODE_BIND_CLASS);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_qrcode;
    }

    @Override
    protected void initViewAndData() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A missing extra falls back to the bind-class action.
        mActionType = getIntent().getIntExtra("actionType", ACTION_TYPE_BIND_CLASS);
        mHasSurface = false;
        mInactivityTimer = new InactivityTimer(this);
        mBeepManager = new BeepManager(this);
        initView();
        initEvent();
        addTitleBarHeightToViewMarginTop(mBtnBack, mTvTitle);
    }

    private void initView() {
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mImgPhoto = (ImageView) findViewById(R.id.img_photo);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
    }

    private void initEvent() {
        mBtnBack.setOnClickListener(v -> finish());
        mImgPhoto.setOnClickListener(v -> {
            // From Android 13 these permissions are no longer granted, and the picker does not need them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    || AndPermission.hasPermissions(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
                startPick();
            } else {
                showGalleryTips();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While a permission dialog is on screen, resuming does not rebuild the scanner, so
        // initCamera cannot stack a second dialog over it.
        if (!(mRequestDialog != null && mRequestDialog.isShowing())) {
            initScan();
        }
    }

    private void initScan() {
        // The old handler is quit and the old camera closed before a new CameraManager replaces
        // them. mHandler is then nulled so that initCamera builds a new handler.
        if (mHandler != null) {
            mHandler.quitSynchronously();
        }
        if (mCameraManager != null) {
            mCameraManager.closeDriver();
        }
        mCameraManager = new CameraManager(this);
        mViewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        mViewfinderView.setCameraManager(mCameraManager);
        mViewfinderView.setText("将二维码放入框内，即可自动扫描");
        mHandler = null;

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        Log.e("gpj", "initScan,hasSurface=" + mHasSurface);
        if (mHasSurface) {
            // The surface still exists, so surfaceCreated() won't be called;
            // init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
        }

        mBeepManager.updatePrefs();
        mInactivityTimer.onResume();

        // The source, formats and character set are reset to null before each new scan.
        mSource = IntentSource.NONE;
        mDecodeFormats = null;
        mCharacterSet = null;
    }

    @Override
    protected void onPause() {
        // The handler is quit before the camera driver closes, and is nulled so the next initScan
        // or permission result creates a new one.
        if (mHandler != null) {
            mHandler.quitSynchronously();
            mHandler = null;
        }
        mInactivityTimer.onPause();
        mBeepManager.close();
        if (mCameraManager != null) {
            mCameraManager.closeDriver();
        }
        // Without a surface, the callback is removed so that surfaceCreated cannot open the camera
        // while the screen is paused. With a surface, the callback stays registered so that
        // surfaceDestroyed can still clear mHasSurface.
        if (!mHasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mInactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard means a repeated surfaceCreated does not initialise the camera a second time
        // for the same surface.
        if (!mHasSurface) {
            mHasSurface = true;
            mSurfaceHolder = holder;
            initCamera(holder);
        }
        Log.e("gpj", "surfaceCreated,hasSurface=" + mHasSurface);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
        mSurfaceHolder = null;
        Log.e("gpj", "surfaceCreated,hasSurface=" + mHasSurface);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Handles a decode result and acts on it according to the action type.
     *
     * @param rawResult
     *            The decoded barcode, or null if nothing was recognized.
     */
    public void handleDecode(Result rawResult) {
        // The beep and the inactivity reset happen even when rawResult is null.
        successAction();

        if (rawResult != null) {
            // Removes every U+FEFF byte order mark character; text that is empty afterwards is
            // treated as unreadable, and the scan restarts.
            String result = rawResult.getText().replace("\ufeff", "");
            if (TextUtils.isEmpty(result)) {
                showToast("暂时无法识别");
                initScan();
                return;
            }

            Log.d(TAG, "handleDecode() called with: result = [" + result + "]");

            // Both checks run independently. Any other action type only logs the result.
            if (mActionType == ACTION_TYPE_BIND_CLASS) {
                returnResult(result);
            }
            if (mActionType == ACTION_TYPE_APPLY_JOIN_GROUP) {
                ApplyJoinGroupChatActivity.start(mActivity, result);
                mActivity.finish();
            }
        } else {
            // A null result only shows the toast; unlike the empty-text case, it does not restart
            // the scan.
            showToast("暂时无法识别");
        }
    }

    private void returnResult(String scanResult) {
        Intent intent = new Intent();
        intent.putExtra("scanResult", scanResult);
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Marks the result as cancelled so a bind-class caller can tell a back press apart from a
        // scan.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    private void successAction() {
        mInactivityTimer.onActivity();
        mBeepManager.playBeepSoundAndVibrate();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // Returns early when the camera is already open, so a repeated call does not reopen it.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (mCameraManager.isOpen()) {
            return;
        }
        if (AndPermission.hasPermissions(mActivity, "android.permission.CAMERA")) {
            try {
                // Any IOException or RuntimeException from opening the camera shows the settings
                // dialog with closeForDeny true.
                mCameraManager.openDriver(surfaceHolder);
                if (mHandler == null) {
                    mHandler = new ScanQrcodeActivityHandler(this, mDecodeFormats, mDecodeHints, mCharacterSet,
                            mCameraManager);
                }
            } catch (IOException ioe) {
                Log.w(TAG, ioe.getMessage());
                showTips(true);
            } catch (RuntimeException e) {
                Log.w(TAG, "Unexpected error initializing camera" + e.getMessage());
                showTips(true);
            }
        } else {
            // Without the camera permission, the scan waits on the dialog; the Go button leads to
            // request code 101.
            showCameraTips(surfaceHolder);
        }
    }

    private void showCameraTips(SurfaceHolder surfaceHolder) {
        mRequestDialog = new PermissionRequestDialog.Builder(this).tip("相机将用于扫码功能，请允许使用").setCallback(new PermissionRequestDialog.Callback() {
            @Override
            public void onCancelClick(Dialog dialog) {
                // Cancelling the camera explanation closes the screen, because the scanner cannot
                // run without the camera.
                dialog.dismiss();
                finish();
            }

            @Override
            public void onGoClick(Dialog dialog) {
                dialog.dismiss();
                checkCameraPermission(surfaceHolder);
            }
        }).build();
        mRequestDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 101 comes from checkCameraPermission. Denial or empty grant results lead to
        // the settings dialog, whose cancel button closes the screen.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                // The driver opens only if both a manager and a stored surface exist; the handler
                // is created in either case.
                if (mCameraManager != null && mSurfaceHolder != null) {
                    mCameraManager.openDriver(mSurfaceHolder);
                }
                if (mHandler == null) {
                    mHandler = new ScanQrcodeActivityHandler(this, mDecodeFormats, mDecodeHints, mCharacterSet,
                            mCameraManager);
                }
            } catch (IOException ioe) {
                Log.w(TAG, ioe.getMessage());
                showTips(true);
            } catch (RuntimeException e) {
                Log.w(TAG, "Unexpected error initializing camera" + e.getMessage());
                showTips(true);
            }

        } else {
            showTips(true);
        }
    }

    private void checkCameraPermission(SurfaceHolder surfaceHolder) {
        // The result arrives in onRequestPermissionsResult with request code 101.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 101);
    }

    private void showGalleryTips() {
        mRequestDialog = new PermissionRequestDialog.Builder(this).tip("存储权限将用于相册访问功能，请允许使用").setCallback(new PermissionRequestDialog.Callback() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onGoClick(Dialog dialog) {
                dialog.dismiss();
                checkGalleryPermissions();
            }
        }).build();
        mRequestDialog.show();
    }

    private void checkGalleryPermissions() {
        // If the permission is denied, the dialog is shown with closeForDeny false; cancelling it
        // then resumes camera scanning instead of closing.
        AndPermission.with(this).runtime().permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").onGranted(permissions -> {
            startPick();
        }).onDenied(permissions -> {
            showTips(false);
        }).start();
    }

    /**
     * closeForDeny chooses the cancel behaviour. True finishes the screen and is used for camera
     * failures; false calls initScan and is used for gallery denial. Go opens this app's details
     * page in system settings.
     */
    private void showTips(boolean closeForDeny) {
        mRequestDialog = new PermissionRequestDialog.Builder(this).tip("权限被拒绝，请在设置里面开启权限，若无相应权限将无法使用！").setCallback(new PermissionRequestDialog.Callback() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
                if (closeForDeny) {
                    finish();
                } else {
                    initScan();
                }
            }

            @Override
            public void onGoClick(Dialog dialog) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        }).build();
        mRequestDialog.show();
    }

    /**
     * Only compared with requestCode in onActivityResult.
     */
    private static final int GALLERY_REQUEST_CODE = 1001;

    private void startPick() {
        // Asks any content provider for one image; the result returns under GALLERY_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery pick is handled. A null intent, path, bitmap or URI ends the
        // handling with no message.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GALLERY_REQUEST_CODE:
                    if (data != null) {
                        String photoPath = FileUtils.getImagePathOnKitKat(this, data.getData());
                        if (photoPath != null) {
                            Uri uri = Uri.fromFile(new File(photoPath));
                            if (uri != null) {
                                // The picked file is decoded to a bitmap with 1200 and 1200 as
                                // size arguments, then passed to decodeQR. A null decode result
                                // reaches handleDecode, which shows the unreadable-text toast.
                                Bitmap bitmap = FileUtils.decodeUri(uri, 1200, 1200);
                                if (bitmap != null) {
                                    Result rawResult = FileUtils.decodeQR(bitmap);
                                    handleDecode(rawResult);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    public ViewfinderView getmViewfinderView() {
        return mViewfinderView;
    }

    /**
     * Returns null while paused and before the camera has opened.
     */
    public Handler getmHandler() {
        return mHandler;
    }

    public CameraManager getmCameraManager() {
        return mCameraManager;
    }

    /**
     * Valid only after initScan has run, since that is where mViewfinderView is assigned.
     */
    public void drawViewfinder() {
        mViewfinderView.drawViewfinder();
    }
}
