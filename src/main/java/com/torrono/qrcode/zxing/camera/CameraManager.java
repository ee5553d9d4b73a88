package com.torrono.qrcode.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera (old Camera API), runs its preview on a SurfaceHolder and hands single
 * preview frames to a Handler. Also knows where the scan frame sits, on screen and in the preview.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {
    /** Largest side of the scan frame in pixels. */
    private static final int MAX_FRAME_SIZE = 1000;
    /** Largest preview asked for: bigger frames only slow decoding down. */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private final Context mContext;
    private final Point mScreenResolution;
    private Camera mCamera;
    /** Preview size in the camera's own orientation. */
    private Point mPreviewSize;
    /** True when the preview is shown turned by 90 or 270 degrees. */
    private boolean mRotated;
    private boolean mPreviewing;
    private Rect mFramingRect;
    private Rect mFramingRectInPreview;
    private Handler mPreviewHandler;
    private int mPreviewMessage;

    /** Sends one frame as (what, width, height, data) to the waiting handler, then forgets it. */
    private final Camera.PreviewCallback mPreviewCallback = (data, camera) -> {
        Handler handler = mPreviewHandler;
        if (handler != null && mPreviewSize != null) {
            handler.obtainMessage(mPreviewMessage, mPreviewSize.x, mPreviewSize.y, data).sendToTarget();
            mPreviewHandler = null;
        }
    };

    public CameraManager(Context context) {
        mContext = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mScreenResolution = new Point(dm.widthPixels, dm.heightPixels);
    }

    public synchronized boolean isOpen() {
        return mCamera != null;
    }

    /**
     * Opens and sets up the camera if needed and shows its preview on the holder.
     *
     * @throws IOException when the device has no camera or the preview display cannot be set
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (mCamera == null) {
            int cameraId = findBackCamera();
            if (cameraId < 0) {
                throw new IOException("No camera on this device");
            }
            Camera camera = Camera.open(cameraId);
            if (camera == null) {
                throw new IOException("Camera " + cameraId + " could not be opened");
            }
            mCamera = camera;
            configure(cameraId);
        }
        mCamera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
            mPreviewing = false;
            mPreviewHandler = null;
            mFramingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (mCamera != null && mPreviewing) {
            mCamera.stopPreview();
            mPreviewHandler = null;
            mPreviewing = false;
        }
    }

    /**
     * Asks for the next preview frame. It arrives at the handler as message what with
     * arg1 = width, arg2 = height and obj = the NV21 bytes.
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (mCamera != null && mPreviewing) {
            mPreviewHandler = handler;
            mPreviewMessage = what;
            mCamera.setOneShotPreviewCallback(mPreviewCallback);
        }
    }

    /**
     * The scan frame in screen pixels: a square in the middle, 5/8 of the shorter side.
     */
    public synchronized Rect getFramingRect() {
        if (mFramingRect == null) {
            int size = Math.min(Math.min(mScreenResolution.x, mScreenResolution.y) * 5 / 8, MAX_FRAME_SIZE);
            int left = (mScreenResolution.x - size) / 2;
            int top = (mScreenResolution.y - size) / 2;
            mFramingRect = new Rect(left, top, left + size, top + size);
        }
        return mFramingRect;
    }

    /**
     * The scan frame in preview pixels, or null while the camera is not set up.
     */
    public synchronized Rect getFramingRectInPreview() {
        if (mFramingRectInPreview == null) {
            if (mPreviewSize == null) {
                return null;
            }
            Rect rect = new Rect(getFramingRect());
            int screenW = mScreenResolution.x;
            int screenH = mScreenResolution.y;
            if (mRotated) {
                // The frame is centred, so a quarter turn only swaps the axes.
                rect = new Rect(rect.top, rect.left, rect.bottom, rect.right);
                screenW = mScreenResolution.y;
                screenH = mScreenResolution.x;
            }
            rect.left = rect.left * mPreviewSize.x / screenW;
            rect.right = rect.right * mPreviewSize.x / screenW;
            rect.top = rect.top * mPreviewSize.y / screenH;
            rect.bottom = rect.bottom * mPreviewSize.y / screenH;
            mFramingRectInPreview = rect;
        }
        return mFramingRectInPreview;
    }

    /**
     * The part of a preview frame inside the scan frame, or null while the camera is not set up.
     */
    public synchronized PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return null;
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    /** The first back camera, else the first camera, or -1 when there is none. */
    private static int findBackCamera() {
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            return -1;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    /** Turns the preview upright for the display and picks the preview size and focus mode. */
    private void configure(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Surface.ROTATION_0..ROTATION_270 are 0..3.
        int degrees = wm.getDefaultDisplay().getRotation() * 90;
        int orientation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            orientation = (info.orientation - degrees + 360) % 360;
        }
        mCamera.setDisplayOrientation(orientation);
        mRotated = orientation % 180 != 0;

        Camera.Parameters parameters = mCamera.getParameters();
        int wantW = mRotated ? mScreenResolution.y : mScreenResolution.x;
        int wantH = mRotated ? mScreenResolution.x : mScreenResolution.y;
        Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes(), wantW, wantH);
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        mCamera.setParameters(parameters);
        Camera.Size actual = mCamera.getParameters().getPreviewSize();
        mPreviewSize = new Point(actual.width, actual.height);
        mFramingRectInPreview = null;
    }

    /** The supported size closest to the wanted shape, the larger one on a tie. */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes, int wantW, int wantH) {
        if (sizes == null) {
            return null;
        }
        float wanted = (float) wantW / wantH;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size s : sizes) {
            int pixels = s.width * s.height;
            if (pixels > MAX_PREVIEW_PIXELS) {
                continue;
            }
            float diff = Math.abs((float) s.width / s.height - wanted);
            if (best == null || diff < bestDiff - 0.01f
                    || (diff <= bestDiff + 0.01f && pixels > best.width * best.height)) {
                best = s;
                bestDiff = Math.min(diff, bestDiff);
            }
        }
        return best;
    }
}
