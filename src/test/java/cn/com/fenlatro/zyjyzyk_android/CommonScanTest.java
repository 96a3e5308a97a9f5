/*
 * Drives the QR scanner without a real camera: home() opens home and taps the scan button, then
 * scan() builds the scanner from the intent home started, feeds one synthetic preview frame to
 * Robolectric's camera and waits until the scanner finishes. The two tests cover two outcomes:
 * plain text goes on to CommonScanContent, and an https link leaves as an ACTION_VIEW intent.
 * home() relies on ServerTest's server to answer home's own web calls.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import cn.com.fenlatro.camera.CameraManager;
import cn.com.fenlatro.testing.ServerTest;

/** The scanner from home: the camera's frame is decoded; a text that is neither a link nor a sign-in is shown. */
public class CommonScanTest extends ServerTest {

    /**
     * Starts the scanner with the intent its caller put, lets its preview surface come up and hands
     * the camera one preview frame (NV21) holding a QR code of the text; returns the scanner once
     * it has handled the code, paused as the system pauses a closed screen.
     */
    static CommonScan scan(Intent started, String text) throws Exception {
        assertEquals(CommonScan.class.getName(), started.getComponent().getClassName());
        ActivityController<CommonScan> c = Robolectric.buildActivity(CommonScan.class, started).setup();
        CommonScan scan = c.get();
        SurfaceView preview = scan.findViewById(R.id.preview_view);
        // Robolectric's fake holder creates no surface by itself, so each callback registered on
        // it is told surfaceCreated directly; the camera field is read right after.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // CameraManager keeps the open camera in a private field named camera, read by reflection
        // for its preview size and to drive its preview callback.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A third of the shorter side: a 640x480 preview gives a 160-pixel code.
        int side = Math.min(size.width, size.height) / 3;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 is a full-size luma plane followed by a half-size interleaved chroma plane, so
        // width*height*3/2 bytes; 640x480 gives 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte starts at 0xff, so the luma plane is white around the code.
        Arrays.fill(frame, (byte) 0xff);
        // Centres the code; with 640x480 and a 160 code, left is 240 and top 160.
        int left = (size.width - code.getWidth()) / 2, top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Dark modules become 0 (black); only the first width*height bytes, the
                    // row-major luma plane, are written.
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        // Delivers the frame once, as the camera would hand over a preview.
        shadowOf(camera).invokePreviewCallback(frame);
        // The scanner is polled with short sleeps and settle() calls, giving up after 250 rounds
        // of 20 ms (about 5 s) so the assertion fails instead of the test hanging.
        for (int i = 0; i < 250 && !scan.isFinishing(); i++) {
            Thread.sleep(20);
            settle();
        }
        assertTrue(scan.isFinishing());
        // Moves the finished scanner through pause and stop, as the system does with a closed
        // screen.
        c.pause().stop();
        return scan;
    }

    /** Home on a phone with a back camera (without one home leaves the scan button untapped). */
    private LY0020 home() {
        // Registers camera 0; a default CameraInfo has facing 0, CAMERA_FACING_BACK.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        useServer();
        loggedInAs("01");
        // Empty course and resource lists let home's first calls finish without rows to build.
        server.answer("ly0020", "homePageData", JsonParser.parseString("{\"courseList\":[],\"resList\":[]}"));
        server.answer("ly0110", "teaching/TeaHome.stuCourseList", JsonParser.parseString("{\"courseList\":[]}"));
        LY0020 home = start(LY0020.class);
        // Drains every intent home started during start, so the next one read is the scanner the
        // tap opens.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // home's own permission requests
        }
        home.findViewById(R.id.ibScan).performClick();
        return home;
    }

    @Test
    public void aScannedTextFromHomeIsShownInTheContentScreen() throws Exception {
        LY0020 home = home();
        CommonScan scan = scan(shadowOf(home).getNextStartedActivity(), "课程码 C-1024");
        Intent shown = shadowOf(scan).getNextStartedActivity();
        assertEquals(CommonScanContent.class.getName(), shown.getComponent().getClassName());
        CommonScanContent content = Robolectric.buildActivity(CommonScanContent.class, shown).setup().get();
        // The title is fixed for scanned text, while the body is the scanned text unchanged,
        // Chinese included, since the code was encoded as UTF-8.
        assertEquals("二维码", ((TextView) content.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("课程码 C-1024", ((TextView) content.findViewById(R.id.tvContent)).getText().toString());
        // The back button finishes the content screen.
        content.findViewById(R.id.ibBack).performClick();
        assertTrue(content.isFinishing());
    }

    @Test
    public void aScannedLinkOpensInAViewer() throws Exception {
        LY0020 home = home();
        CommonScan scan = scan(shadowOf(home).getNextStartedActivity(), "https://www.service.example/app");
        Intent view = shadowOf(scan).getNextStartedActivity();
        // A link is not shown in-app; the scanner hands it to a viewer with the same URI.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://www.service.example/app"), view.getData());
    }
}
