package com.torrono.mobile.zjt.module.mainpage.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.torrono.mobile.zjt.widget.RoundTextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The back camera over android.hardware.camera2: a preview in a RoundTextureView, a torch, and
 * shots saved as upright JPEG files in the app cache. Camera work runs on a thread of its own;
 * the Callback is called on the main thread. Without a camera, or without the CAMERA
 * permission, start() shows nothing and takePicture() reports onUninitialized().
 */
public class Camera2 {

    private static final String TAG = "Camera2";
    /**
     * Longest side of the preview stream.
     */
    private static final int MAX_PREVIEW_SIDE = 1920;
    /**
     * Longest side of a shot: enough for recognition, and the upright copy still fits in memory.
     */
    private static final int MAX_PICTURE_SIDE = 3264;

    /**
     * Told about shots, on the main thread.
     */
    public interface Callback {

        /**
         * A shot was saved; uri is the file uri of the upright JPEG.
         */
        void onPictureTaken(Uri uri);

        /**
         * takePicture found no open camera; start() should be called again.
         */
        void onUninitialized();
    }

    private final Callback mCallback;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private HandlerThread mThread;
    private Handler mHandler;
    private Context mContext;
    private File mPictureDir;
    private RoundTextureView mTextureView;

    // Touched on the camera thread only.
    private boolean mOpening;
    private CameraDevice mDevice;
    private CameraCaptureSession mSession;
    private CaptureRequest.Builder mPreviewBuilder;
    private ImageReader mImageReader;
    private Surface mPreviewSurface;
    private SurfaceTexture mTexture;
    private int mSensorOrientation;
    /**
     * Degrees clockwise the shot in flight must be turned to stand upright.
     */
    private int mPictureRotation;

    private volatile Size mPreviewSize;
    private volatile boolean mTorchOn;

    public Camera2(Callback callback) {
        mCallback = callback;
    }

    /**
     * Opens the back camera and shows its preview in textureView, as soon as the view's surface
     * is ready. Calling it again while the camera is open does nothing, so it may run on every
     * resume.
     */
    public void start(Activity activity, RoundTextureView textureView) {
        mContext = activity.getApplicationContext();
        mPictureDir = new File(activity.getCacheDir(), "camera");
        if (mThread == null) {
            mThread = new HandlerThread(TAG);
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }
        mTextureView = textureView;
        textureView.setSurfaceTextureListener(mSurfaceListener);
        if (textureView.isAvailable()) {
            final SurfaceTexture texture = textureView.getSurfaceTexture();
            mHandler.post(() -> open(texture));
            configureTransform();
        }
    }

    /**
     * Closes the camera; the torch goes off with it.
     */
    public void stop() {
        mTorchOn = false;
        if (mHandler != null) {
            mHandler.post(this::close);
        }
    }

    /**
     * Ends the camera thread after the work already posted to it. The object is not used again.
     */
    public void destroy() {
        if (mTextureView != null) {
            mTextureView.setSurfaceTextureListener(null);
            mTextureView = null;
        }
        if (mThread != null) {
            mHandler.post(this::close);
            mThread.quitSafely();
            mThread = null;
            mHandler = null;
        }
    }

    /**
     * Takes a shot and saves it turned upright for the way the phone is held.
     *
     * @param deviceOrientation 0 turned to the left (top of the phone to the right), 1 turned
     *                          to the right, 2 upright
     */
    public void takePicture(final int deviceOrientation) {
        if (mHandler == null) {
            mMainHandler.post(mCallback::onUninitialized);
            return;
        }
        mHandler.post(() -> capture(deviceOrientation));
    }

    public boolean isTorchOn() {
        return mTorchOn;
    }

    /**
     * Switches the torch; it lights while the preview runs.
     */
    public void toggleTorch() {
        mTorchOn = !mTorchOn;
        if (mHandler != null) {
            mHandler.post(this::updatePreview);
        }
    }

    private final TextureView.SurfaceTextureListener mSurfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(@NonNull final SurfaceTexture surface, int width, int height) {
            if (mHandler != null) {
                mHandler.post(() -> open(surface));
            }
            configureTransform();
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
            configureTransform();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
            if (mHandler != null) {
                mHandler.post(Camera2.this::close);
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
        }
    };

    private void open(SurfaceTexture texture) {
        if (mDevice != null || mOpening) {
            return;
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "no camera permission");
            return;
        }
        CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = null;
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    cameraId = id;
                    break;
                }
            }
            if (cameraId == null) {
                Log.w(TAG, "no back camera");
                return;
            }
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            mSensorOrientation = sensorOrientation == null ? 90 : sensorOrientation;
            Size picture = chooseSize(map.getOutputSizes(ImageFormat.JPEG), null, MAX_PICTURE_SIDE);
            mPreviewSize = chooseSize(map.getOutputSizes(SurfaceTexture.class), picture, MAX_PREVIEW_SIDE);
            mMainHandler.post(this::configureTransform);

            mImageReader = ImageReader.newInstance(picture.getWidth(), picture.getHeight(), ImageFormat.JPEG, 2);
            mImageReader.setOnImageAvailableListener(this::save, mHandler);
            mTexture = texture;
            mOpening = true;
            manager.openCamera(cameraId, mDeviceCallback, mHandler);
        } catch (CameraAccessException | RuntimeException e) {
            Log.w(TAG, "camera not opened", e);
            close();
        }
    }

    private final CameraDevice.StateCallback mDeviceCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            if (!mOpening) {
                // closed while opening
                camera.close();
                return;
            }
            mOpening = false;
            mDevice = camera;
            createSession();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            camera.close();
            if (camera == mDevice || mOpening) {
                close();
            }
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            Log.w(TAG, "camera error " + error);
            camera.close();
            if (camera == mDevice || mOpening) {
                close();
            }
        }
    };

    private void createSession() {
        try {
            mTexture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            mPreviewSurface = new Surface(mTexture);
            mPreviewBuilder = mDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            mPreviewBuilder.addTarget(mPreviewSurface);
            final CameraDevice device = mDevice;
            mDevice.createCaptureSession(Arrays.asList(mPreviewSurface, mImageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession session) {
                            if (device != mDevice) {
                                session.close();
                                return;
                            }
                            mSession = session;
                            updatePreview();
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                            Log.w(TAG, "preview session not configured");
                            if (device == mDevice) {
                                close();
                            }
                        }
                    }, mHandler);
        } catch (CameraAccessException | RuntimeException e) {
            Log.w(TAG, "preview not started", e);
            close();
        }
    }

    /**
     * (Re)starts the repeating preview request with the current torch state.
     */
    private void updatePreview() {
        if (mSession == null) {
            return;
        }
        mPreviewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        mPreviewBuilder.set(CaptureRequest.FLASH_MODE,
                mTorchOn ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
        try {
            mSession.setRepeatingRequest(mPreviewBuilder.build(), null, mHandler);
        } catch (CameraAccessException | RuntimeException e) {
            Log.w(TAG, "preview request failed", e);
        }
    }

    private void capture(int deviceOrientation) {
        if (mSession == null) {
            mMainHandler.post(mCallback::onUninitialized);
            return;
        }
        // Degrees the phone is turned clockwise from upright, as OrientationEventListener counts.
        int degrees = deviceOrientation == 0 ? 90 : deviceOrientation == 1 ? 270 : 0;
        mPictureRotation = (mSensorOrientation + degrees) % 360;
        try {
            CaptureRequest.Builder builder = mDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(mImageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            builder.set(CaptureRequest.FLASH_MODE,
                    mTorchOn ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
            mSession.capture(builder.build(), null, mHandler);
        } catch (CameraAccessException | RuntimeException e) {
            Log.w(TAG, "shot failed", e);
            mMainHandler.post(mCallback::onUninitialized);
        }
    }

    /**
     * Writes the shot to "camera/IMG_<millis>.jpg" in the cache, turned upright in its pixels
     * (no EXIF orientation), and hands its uri to the callback.
     */
    private void save(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        image.close();

        if (!mPictureDir.exists()) {
            mPictureDir.mkdirs();
        }
        final File file = new File(mPictureDir, "IMG_" + System.currentTimeMillis() + ".jpg");
        boolean saved;
        try (FileOutputStream os = new FileOutputStream(file)) {
            if (mPictureRotation == 0) {
                os.write(bytes);
                saved = true;
            } else {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                Matrix matrix = new Matrix();
                matrix.postRotate(mPictureRotation);
                Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                saved = upright.compress(Bitmap.CompressFormat.JPEG, 95, os);
                upright.recycle();
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "shot not saved", e);
            saved = false;
        }
        if (!saved) {
            file.delete();
            return;
        }
        mMainHandler.post(() -> mCallback.onPictureTaken(Uri.fromFile(file)));
    }

    private void close() {
        mOpening = false;
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
        if (mDevice != null) {
            mDevice.close();
            mDevice = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        if (mPreviewSurface != null) {
            mPreviewSurface.release();
            mPreviewSurface = null;
        }
        mPreviewBuilder = null;
        mTexture = null;
    }

    /**
     * The largest size whose longest side is at most maxSide, of the same aspect ratio as match
     * when one is given and any has it.
     */
    private static Size chooseSize(Size[] sizes, Size match, int maxSide) {
        Size best = null;
        Size bestAnyRatio = null;
        for (Size size : sizes) {
            if (Math.max(size.getWidth(), size.getHeight()) > maxSide) {
                continue;
            }
            long area = (long) size.getWidth() * size.getHeight();
            if (bestAnyRatio == null || area > (long) bestAnyRatio.getWidth() * bestAnyRatio.getHeight()) {
                bestAnyRatio = size;
            }
            boolean sameRatio = match == null
                    || (long) size.getWidth() * match.getHeight() == (long) size.getHeight() * match.getWidth();
            if (sameRatio && (best == null || area > (long) best.getWidth() * best.getHeight())) {
                best = size;
            }
        }
        if (best != null) {
            return best;
        }
        return bestAnyRatio != null ? bestAnyRatio : sizes[sizes.length - 1];
    }

    /**
     * Scales the preview to fill the view without stretching (the middle is shown, the rest
     * cut off), and turns it for a landscape screen. Runs on the main thread.
     */
    private void configureTransform() {
        RoundTextureView view = mTextureView;
        Size preview = mPreviewSize;
        if (view == null || preview == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        float viewWidth = view.getWidth();
        float viewHeight = view.getHeight();
        float cx = viewWidth / 2;
        float cy = viewHeight / 2;
        Display display = view.getDisplay();
        int rotation = display == null ? Surface.ROTATION_0 : display.getRotation();
        Matrix matrix = new Matrix();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            // The buffer arrives in portrait for a landscape screen: map it onto the view, then
            // scale to fill and turn it back.
            RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
            RectF bufferRect = new RectF(0, 0, preview.getHeight(), preview.getWidth());
            bufferRect.offset(cx - bufferRect.centerX(), cy - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            float scale = Math.max(viewHeight / preview.getHeight(), viewWidth / preview.getWidth());
            matrix.postScale(scale, scale, cx, cy);
            matrix.postRotate(90 * (rotation - 2), cx, cy);
        } else {
            // On a portrait screen the landscape buffer is shown turned, as height x width.
            float bufferWidth = preview.getHeight();
            float bufferHeight = preview.getWidth();
            float scale = Math.max(viewWidth / bufferWidth, viewHeight / bufferHeight);
            matrix.setScale(bufferWidth * scale / viewWidth, bufferHeight * scale / viewHeight, cx, cy);
            if (rotation == Surface.ROTATION_180) {
                matrix.postRotate(180, cx, cy);
            }
        }
        view.setTransform(matrix);
    }
}
