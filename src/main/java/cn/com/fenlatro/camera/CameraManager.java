package cn.com.fenlatro.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Opens the back camera for the scanner, runs its preview, hands single preview frames to a
 * handler and tells the framing rect (the square the user aims at) in surface coordinates.
 */
public final class CameraManager {
    /** Delay between two auto-focus runs. */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Point surfaceSize = new Point();
    private Camera camera;
    private Point previewSize;
    private Rect framingRect;
    private boolean previewing;
    /** The surface is portrait: the preview is turned by 90 degrees and so are the frames. */
    private boolean portrait;

    private CameraManager(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        surfaceSize.set(metrics.widthPixels, metrics.heightPixels);
    }

    /** Makes the single instance; called once the activity has an application. */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /** Opens the camera and shows its preview on the holder's surface. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
            Rect frame = holder.getSurfaceFrame();
            if (frame != null && frame.width() > 0 && frame.height() > 0) {
                surfaceSize.set(frame.width(), frame.height());
            }
            framingRect = null;
            portrait = surfaceSize.y > surfaceSize.x;
            camera.setDisplayOrientation(portrait ? 90 : 0);
            camera.setPreviewDisplay(holder);
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewSize = new Point(size.width, size.height);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Sends the next preview frame to the handler: obj the data, arg1 width, arg2 height. */
    public void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    if (previewSize != null) {
                        handler.obtainMessage(message, previewSize.x, previewSize.y, data).sendToTarget();
                    }
                }
            });
        }
    }

    /** Focuses once, then sends the message a little later so the caller can focus again. */
    public void requestAutoFocus(final Handler handler, final int message) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera cam) {
                        handler.sendEmptyMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
                    }
                });
            } catch (RuntimeException e) {
                // Cameras with a fixed focus refuse auto-focus.
            }
        }
    }

    /** The centred square, 3/5 of the surface's shorter side, in surface coordinates. */
    public Rect getFramingRect() {
        if (framingRect == null) {
            int side = Math.min(surfaceSize.x, surfaceSize.y) * 3 / 5;
            int left = (surfaceSize.x - side) / 2;
            int top = (surfaceSize.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The luminance of the framing rect out of a preview frame (Y plane first, as NV21 is),
     * turned upright first when the preview is shown turned.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        if (portrait) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - 1 - y] = data[y * width + x];
                }
            }
            data = rotated;
            int w = width;
            width = height;
            height = w;
        }
        Rect frame = getFramingRect();
        Rect rect = new Rect(frame.left * width / surfaceSize.x, frame.top * height / surfaceSize.y,
                frame.right * width / surfaceSize.x, frame.bottom * height / surfaceSize.y);
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }
}
