/*
 * Decodes camera preview frames until one yields a barcode, handing each frame from the camera
 * callback to a private decode thread and each result back to the main thread. Frames are asked
 * for one at a time: the next one-shot request is made on the main thread only after the previous
 * frame failed to decode. The running flag is the shared stop signal, read on both threads. It is
 * cleared by a success or by quit().
 */
package com.dormenex.client.zxing.decode;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dormenex.client.ui.CaptureWineCameraActivity;
import com.dormenex.client.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Decodes camera preview frames on a background thread until one holds a QR or bar code, then
 * hands the result to the scanner screen on the main thread. quit() stops it.
 */
public class CaptureHandler extends Handler implements Camera.PreviewCallback {
    private final CaptureWineCameraActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * Cleared by the first successful decode or by quit(). After that no frame is requested and
     * late results are dropped.
     */
    private boolean running = true;

    /**
     * decodeFormats null means every one- and two-dimensional format; characterSet null means the
     * reader's default.
     */
    public CaptureHandler(CaptureWineCameraActivity activity, Collection<BarcodeFormat> decodeFormats,
                          String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // A null or empty format collection falls back to every BarcodeFormat constant.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats != null && !decodeFormats.isEmpty()
                ? decodeFormats : EnumSet.allOf(BarcodeFormat.class));
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Hints are set once here, so decodeWithState can reuse them for every frame without
        // parsing them again.
        reader.setHints(hints);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        activity.drawViewfinder();
        // Starts the chain of one-shot frame requests. If CameraManager.init has not run, get() is
        // null and nothing is requested.
        requestFrame();
    }

    private void requestFrame() {
        if (running && CameraManager.get() != null) {
            CameraManager.get().requestPreviewFrame(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        if (!running || data == null) {
            return;
        }
        // The preview size is read here, so the decode thread only gets plain ints and never
        // touches the Camera.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(data, size.width, size.height);
                // Posts back onto this handler, so running is checked and the activity is called
                // on the main thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!running) {
                            return;
                        }
                        if (result != null) {
                            // Cleared before handleDecode, so nothing the activity does in
                            // response can start another frame.
                            running = false;
                            activity.handleDecode(result, null);
                        } else {
                            // A frame with no code asks for the next one, which keeps exactly one
                            // frame in flight.
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    private Result decode(byte[] data, int width, int height) {
        // Uses the whole frame, with no crop and no mirroring, and reads only the leading
        // luminance plane of the NV21 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // Resets the reader's state from this frame before the next decode, whether this one
            // succeeded or threw.
            reader.reset();
        }
    }

    public void quit() {
        running = false;
        // Drops result callbacks already posted to the main thread. Looper.quit discards decode
        // jobs still queued.
        removeCallbacksAndMessages(null);
        decodeThread.quit();
    }
}
