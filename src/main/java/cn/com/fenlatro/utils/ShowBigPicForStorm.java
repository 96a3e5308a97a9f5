/*
 * Full-screen activity that shows the image whose file path arrives in the "path" extra, scaled to
 * the screen, and lets the user drag it, pinch-zoom it or close it with a quick tap. The touch
 * listener keeps two matrices: a snapshot taken when a gesture starts and a working copy that each
 * move rebuilds from the snapshot and applies to the view. Millisecond timestamps from DateUtil
 * separate a tap from a drag.
 */
package cn.com.fenlatro.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.com.fenlatro.zyjyzyk_android.R;

/**
 * 显示大图，支持拖动和缩放，短按关闭
 */
public class ShowBigPicForStorm extends Activity {

    private ImageView ivShowBigPic;

    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content view is set, which is why it
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_big_pic);
        ivShowBigPic = (ImageView) findViewById(R.id.iv_show_big_pic);

        Intent intent = getIntent();
        path = intent.getStringExtra("path");

        DisplayMetrics dm;
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Loads the image decoded for the screen's pixel width and height.
        ImageUtil.setScaledImgInte(this, ivShowBigPic, path, dm.widthPixels, dm.heightPixels);

        ivShowBigPic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ivShowBigPic.setOnTouchListener(new TouchListener());
    }

    private final class TouchListener implements View.OnTouchListener {
        /** 记录模式 */
        private static final int MODE_DRAG = 1;
        private static final int MODE_ZOOM = 2;
        /** 点击时长 */
        private final long clickDuration = 80;
        /** 起始时间 */
        private String clickBeginTime;
        /** 结束时间 */
        private String clickEndTime;
        /** 起始点 */
        private PointF startPoint = new PointF();
        /** 变换矩阵 */
        private Matrix matrix = new Matrix();
        /**
         * Snapshot of the image matrix at the start of a drag or pinch; every move rebuilds matrix
         * from it, so offsets do not add up across events.
         */
        private Matrix currentMatrix = new Matrix();
        /** 记录模式 */
        private int mode = 0;
        /** 两点的距离 */
        private float startDis;
        /** 两点的中点 */
        private PointF midPoint;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            /** 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255 */
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // 主点按下
                case MotionEvent.ACTION_DOWN:
                    // Both timestamps are parsed with Long.parseLong, so DateUtil must return a
                    // plain digit string.
                    clickBeginTime = DateUtil.getSysDateMillisecond();
                    mode = MODE_DRAG;
                    currentMatrix.set(ivShowBigPic.getImageMatrix());// 记录ImageView当前的移动位置
                    // Centre-inside ignores the image matrix: from the first touch the picture
                    // follows the matrix, starting from where centre-inside put it.
                    matrix.set(currentMatrix);
                    ivShowBigPic.setScaleType(ImageView.ScaleType.MATRIX);
                    startPoint.set(event.getX(), event.getY());// 起始点
                    break;
                // 副点按下
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Example: fingers 200 px apart switch to zoom, and spreading them to 300 px
                    // later gives scale 300 / 200 = 1.5 about the midpoint. Distances of 10 px or
                    // less are ignored, which keeps the later division away from a near-zero
                    // startDis.
                    startDis = distance(event);//两个触摸点之间的距离
                    if (startDis > 10f) {// 两个手指的距离大于10像素,计算两点的中点
                        mode = MODE_ZOOM;
                        midPoint = mid(event);//中点像素坐标
                        // Zoom scales from the matrix at the moment the second finger lands, which
                        // includes any earlier drag.
                        currentMatrix.set(ivShowBigPic.getImageMatrix());// 记录当前的缩放倍数
                    }
                    break;
                // 抬起
                case MotionEvent.ACTION_UP:
                    clickEndTime = DateUtil.getSysDateMillisecond();
                    // A press released within 80 ms, e.g. after 50 ms, closes the activity. A
                    // longer press or drag only ends the gesture.
                    if(Long.parseLong(clickEndTime) - Long.parseLong(clickBeginTime) <= clickDuration){
                        finish();
                    }

                    break;
                // 副点松开
                case MotionEvent.ACTION_POINTER_UP:
                    // With mode 0, moves of the remaining finger are ignored until a new
                    // first-finger press starts a drag again.
                    mode = 0;
                    break;
                // 拖动
                case MotionEvent.ACTION_MOVE:
                    clickEndTime = DateUtil.getSysDateMillisecond();
                    // Moves in the first 80 ms are ignored, so finger jitter during a tap does not
                    // shift the image.
                    if(Long.parseLong(clickEndTime) - Long.parseLong(clickBeginTime) > clickDuration){
                        if (mode == MODE_DRAG) {//拖动事件
                            // The offset is measured from the press point and applied to the
                            // snapshot, e.g. a finger now 30 px right of where it landed places
                            // the image 30 px right of its position at press time.
                            float dx = event.getX() - startPoint.x;// x轴移动距离
                            float dy = event.getY() - startPoint.y;
                            matrix.set(currentMatrix);//在当前的位置基础上移动
                            matrix.postTranslate(dx, dy);//移动
                        } else if (mode == MODE_ZOOM) {//缩放事件
                            float endDis = distance(event);// 结束距离
                            if (endDis > 10f) {// 两个手指的距离大于10像素时缩放
                                float scale = endDis / startDis;// 得到缩放倍数
                                matrix.set(currentMatrix);
                                matrix.postScale(scale, scale, midPoint.x, midPoint.y);//缩放
                            }
                        }
                    }
                    break;
            }

            // Applied after every event; on a press, matrix already equals the snapshot, so
            // nothing moves.
            ivShowBigPic.setImageMatrix(matrix);
            // Returning true keeps the view receiving the rest of the gesture.
            return true;
        }

        /**
         * 两点的距离
         */
        private float distance(MotionEvent event) {
            // Reads pointers 0 and 1, so it is called only when a second finger is down or in zoom
            // mode.
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * 两点的中点
         */
        private PointF mid(MotionEvent event) {
            // Pinch centre in view pixels, used as the fixed point of postScale.
            float midX = (event.getX(1) + event.getX(0)) / 2;
            float midY = (event.getY(1) + event.getY(0)) / 2;
            return new PointF(midX, midY);
        }
    }
}
