package com.torrono.mobile.zjt.module.mine.other;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.torrono.mobile.zjt.module.mine.activity.ScanQrcodeActivity;
import com.torrono.qrcode.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Drives scanning for ScanQrcodeActivity on the main thread: asks the camera for one preview frame
 * at a time, decodes it on a background thread and hands a found code to the activity. A frame
 * without a code just asks for the next one; after a code no more frames are asked for.
 */
public final class ScanQrcodeActivityHandler extends Handler {
    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODE_SUCCEEDED = 2;
    private static final int MSG_DECODE_FAILED = 3;

    private final ScanQrcodeActivity mActivity;
    private final CameraManager mCameraManager;
    private final MultiFormatReader mReader = new MultiFormatReader();
    private final HandlerThread mDecodeThread;
    private final Handler mDecodeHandler;

    /**
     * Starts the preview and asks for the first frame.
     *
     * @param decodeFormats the formats to look for; null means QR codes, the only kind the app scans
     * @param baseHints     extra hints for the reader, may be null
     * @param characterSet  the text encoding of the codes, null to let the reader guess
     */
    public ScanQrcodeActivityHandler(ScanQrcodeActivity activity, Collection<BarcodeFormat> decodeFormats,
                                     Map<DecodeHintType, ?> baseHints, String characterSet,
                                     CameraManager cameraManager) {
        super(Looper.getMainLooper());
        mActivity = activity;
        mCameraManager = cameraManager;

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS,
                decodeFormats == null || decodeFormats.isEmpty() ? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        mReader.setHints(hints);

        mDecodeThread = new HandlerThread("ScanQrcodeDecode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper(), msg -> {
            if (msg.what == MSG_DECODE) {
                decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                return true;
            }
            return false;
        });

        mCameraManager.startPreview();
        mCameraManager.requestPreviewFrame(mDecodeHandler, MSG_DECODE);
        mActivity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DECODE_SUCCEEDED:
                mActivity.handleDecode((Result) msg.obj);
                break;
            case MSG_DECODE_FAILED:
                mCameraManager.requestPreviewFrame(mDecodeHandler, MSG_DECODE);
                break;
            default:
                break;
        }
    }

    /**
     * Stops the preview and the decode thread, waiting up to half a second for a frame being
     * decoded, and drops any result not yet delivered. Call before closing the camera.
     */
    public void quitSynchronously() {
        mCameraManager.stopPreview();
        mDecodeThread.quit();
        try {
            mDecodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }

    /** Runs on the decode thread: looks for a code inside the scan frame of one preview frame. */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        PlanarYUVLuminanceSource source = mCameraManager.buildLuminanceSource(data, width, height);
        if (source != null) {
            try {
                result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (NotFoundException e) {
                // No code in this frame.
            } finally {
                mReader.reset();
            }
        }
        if (result != null) {
            obtainMessage(MSG_DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            sendEmptyMessage(MSG_DECODE_FAILED);
        }
    }
}
