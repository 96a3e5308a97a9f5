/*
 * Each onDraw takes the framing rect from the CameraManager singleton and paints the mask in four
 * bands around it, the corners as eight bars and a 3-pixel scan line. It then asks for a redraw of
 * the rect alone 20 ms later, so the line keeps moving while the view is shown. The rect is in
 * surface coordinates, so the marks match the preview only while this view covers the same area as
 * the camera surface.
 */
package cn.com.fenlatro.custom_widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.com.fenlatro.camera.CameraManager;

/**
 * Laid over the camera preview of the scanner: darkens all but the framing rect, marks its
 * corners and moves a scan line down through it.
 */
public final class ViewfinderView extends View {
    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFFFF8C00;
    private static final int CORNER_LENGTH = 40;
    private static final int CORNER_WIDTH = 8;
    private static final int LINE_STEP = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Y of the scan line in view pixels; 0 lies above the frame, so the next draw puts the line at
     * frame.top.
     */
    private int lineTop;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.get();
        // Nothing can be drawn before CameraManager.init has made the instance.
        if (manager == null) {
            return;
        }
        Rect frame = manager.getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setColor(MASK_COLOR);
        // The bands don't overlap, so the mask's alpha is the same everywhere outside the frame.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(FRAME_COLOR);
        canvas.drawRect(frame.left, frame.top, frame.left + CORNER_LENGTH, frame.top + CORNER_WIDTH, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + CORNER_WIDTH, frame.top + CORNER_LENGTH, paint);
        canvas.drawRect(frame.right - CORNER_LENGTH, frame.top, frame.right, frame.top + CORNER_WIDTH, paint);
        canvas.drawRect(frame.right - CORNER_WIDTH, frame.top, frame.right, frame.top + CORNER_LENGTH, paint);
        canvas.drawRect(frame.left, frame.bottom - CORNER_WIDTH, frame.left + CORNER_LENGTH, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - CORNER_LENGTH, frame.left + CORNER_WIDTH, frame.bottom, paint);
        canvas.drawRect(frame.right - CORNER_LENGTH, frame.bottom - CORNER_WIDTH, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - CORNER_WIDTH, frame.bottom - CORNER_LENGTH, frame.right, frame.bottom, paint);

        lineTop += LINE_STEP;
        // Example with top 400 and bottom 832: the line runs 400, 406 and so on, and goes back to
        // 400 once it reaches 824 or more.
        if (lineTop < frame.top || lineTop >= frame.bottom - CORNER_WIDTH) {
            lineTop = frame.top;
        }
        canvas.drawRect(frame.left + CORNER_WIDTH, lineTop, frame.right - CORNER_WIDTH, lineTop + 3, paint);
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    /** Draws the viewfinder afresh, as when a new scan starts. */
    public void drawViewfinder() {
        lineTop = 0;
        invalidate();
    }
}
