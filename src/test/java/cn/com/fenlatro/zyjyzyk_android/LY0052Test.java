/*
 * Drives the upload screens LY0052 and LY005A under Robolectric against a local HTTP server and
 * checks what reaches it. Each test logs in through user, which stores the per-file size limits
 * the screens read. It then picks, records or photographs a file through the dialog and
 * activity-result helpers, fills the text fields, and presses upload and confirm. uploaded finds
 * the multipart request to the upload path and the later resUpload call, then fetches the file
 * back from the returned temp path to compare its bytes. Refusal cases instead check toasts, hints
 * and the preview image, and that resUpload was never called.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static cn.com.fenlatro.zyjyzyk_android.LY0110Test.mediaStore;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import cn.com.fenlatro.testing.ServerTest;
import standin.SchoolServer;

/** Uploading a picture (LY0052, from the resource list) or a video (LY005A, from home): the file to /wbsUlServlet, then resUpload. */
public class LY0052Test extends ServerTest {

    /**
     * The file a test expects to be sent; tests reassign it when another file is uploaded, so
     * uploaded compares name and bytes against the right one.
     */
    private File picture;

    @Before
    public void userAndPicture() throws Exception {
        useServer();
        // A real 8x8 PNG is written so the screens get a decodable image; its length also sets the
        // limit in the refusal test.
        picture = File.createTempFile("tree", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // resUpload is answered in every test; the refusal and failure tests only check that it
        // was never called.
        server.answer("ly0050", "resUpload", "1");
    }

    /** Logs in with the upload limits (maxSize for videos and pictures) and name that the login's UserDto carries. */
    private void user(String identity, String maxSize) {
        loggedInAs(identity);
        // Both limit fields get the same value, so a picture and a video are measured against one
        // number; commit writes it synchronously before any screen starts.
        prefs().edit().putString("UserDto", "{\"userId\":\"u1\",\"identityCtg\":\"" + identity + "\",\"userNm\":\"王老师\","
                + "\"ulMaxFileSize\":\"" + maxSize + "\",\"ulMaxImgSize\":\"" + maxSize + "\"}").commit();
    }

    /** The resource the upload screen's preview was drawn from. */
    private static int preview(Activity a) {
        // Comparing by the resource id the drawable came from tells the choose placeholder apart
        // from a loaded preview without comparing bitmaps.
        return shadowOf(((ImageView) a.findViewById(R.id.ivImg)).getDrawable()).getCreatedFromResId();
    }

    private static void tapDialogItem(int which) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks by position in the latest dialog's list, so which is the item index, 0 for the
        // first entry.
        d.getListView().performItemClick(null, which, which);
    }

    /** Taps the preview and the dialog's item, and hands back chosen as the album or the recorder would. */
    private static void choose(Activity a, int item, File chosen) {
        a.findViewById(R.id.ivImg).performClick();
        tapDialogItem(item);
        // Takes the intent from Robolectric's queue of activities started for result; the preview
        // click must have started one, or this is null and the next line fails.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // Answers with RESULT_OK and a file: URI as the result data, the form in which album and
        // recorder results are handed back here.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
    }

    /** 拍照 in LY005A: the camera writes taken, if any, to its EXTRA_OUTPUT and hands back result with no Intent; that file. */
    private static File photo(LY005A a, File taken, int result) throws Exception {
        a.findViewById(R.id.ivImg).performClick();
        tapDialogItem(0);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // The camera intent carries its output location in EXTRA_OUTPUT; the test writes there
        // because a camera returns no data of its own.
        File output = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // With taken null nothing is written, giving a cancelled camera that leaves its output
        // file absent.
        if (taken != null) {
            Files.write(output.toPath(), Files.readAllBytes(taken.toPath()));
        }
        // Null result data, as from a camera that only writes to its output.
        shadowOf(a).receiveResult(camera, result, null);
        // Returned so a test can match the uploaded fileName to the camera's file.
        return output;
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // settle runs the queued work, so the upload and its requests have finished before a test
        // asserts on them.
        settle();
    }

    /** Picks the course in LY005AChooseCoz as the screen starts it, and hands the choice back. */
    private void chooseCourse(Activity a, String method) {
        a.findViewById(R.id.llCourse).performClick();
        // The intent the screen built for the course chooser is reused to start it, so the chooser
        // runs with the extras the screen gave it.
        Intent toCoz = shadowOf(a).getNextStartedActivityForResult().intent;
        // The course method differs by caller: the resource-list path uses stuCourseList and
        // LY005A uses getCozList in these tests.
        server.answer("ly0110", method, JsonParser.parseString("{\"courseList\":[{\"courseId\":\"c1\",\"courseNm\":\"森林培育\"}]}"));
        LY005AChooseCoz coz = start(LY005AChooseCoz.class, toCoz);
        ListView list = coz.findViewById(android.R.id.list);
        // Clicking row 0 makes the chooser set its result; that result is relayed back by hand
        // because Robolectric does not route results between activities.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(a).receiveResult(toCoz, shadowOf(coz).getResultCode(), shadowOf(coz).getResultIntent());
        assertEquals("森林培育", ((TextView) a.findViewById(R.id.tvCourse)).getText().toString());
    }

    /** The file the stand-in took, and the resUpload body sent with the temp path it answered. */
    private JsonObject uploaded() throws Exception {
        // The loop keeps the last request to the upload path, so with several uploads the latest
        // one is checked.
        SchoolServer.Request up = null;
        for (SchoolServer.Request r : server.requests()) {
            if (SchoolServer.UPLOAD_PATH.equals(r.path)) {
                up = r;
            }
        }
        // The multipart body must name the file as sent, which is why tests keep picture pointing
        // at the uploaded file.
        assertTrue(up.bodyText().contains("filename=\"" + picture.getName() + "\""));
        JsonObject sent = server.calls("ly0050", "resUpload").get(0).json();
        String temp = sent.get("tempFilePath").getAsString();
        // The resUpload body must carry the server's temp path, and that path ends with the
        // uploaded file's name.
        assertTrue(temp.endsWith("/" + picture.getName()));
        // Fetching the temp path back proves the server stored the same bytes as the local file,
        // not just that a request arrived.
        java.net.HttpURLConnection get = (java.net.HttpURLConnection) new java.net.URL("http://" + server.address() + temp).openConnection();
        assertArrayEquals(Files.readAllBytes(picture.toPath()), get.getInputStream().readAllBytes());
        return sent;
    }

    @Test
    public void aGalleryPictureIsUploadedFromTheResourceListWithItsSwitchesAndCourse() throws Exception {
        user("01", "5000000");
        // One page with one resource, so the list's reload after the upload is a second getResList
        // call that can be counted.
        server.answer("ly0050", "getResList", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":[{\"resId\":\"r1\"}]}"));
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), LY0050.class).putExtra("tvLearnCourses_message", "0")
                .putExtra("tvResources_message", "0").putExtra("tvMyself_message", "0");
        LY0050 list = start(LY0050.class, fromHome);
        // ibAdd starts LY0052 for a result; the same intent is used to start the screen and later
        // to hand its result back to the list.
        list.findViewById(R.id.ibAdd).performClick();
        Intent toUpload = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(LY0052.class.getName(), toUpload.getComponent().getClassName());
        LY0052 a = start(LY0052.class, toUpload);

        a.findViewById(R.id.ivImg).performClick();
        tapDialogItem(0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The first dialog item opens the image album: ACTION_PICK on external images.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ((EditText) a.findViewById(R.id.etResTitle)).setText("松林");
        ((EditText) a.findViewById(R.id.etContents)).setText("秋天的松林");
        // Each tap toggles one switch: after a tap each, openFlg and downloadFlg are sent as 0,
        // while discussFlg, untouched, stays 1.
        a.findViewById(R.id.llPublicAvailable).performClick();
        a.findViewById(R.id.llDownloadable).performClick();
        chooseCourse(a, "teaching/TeaHome.stuCourseList");

        a.findViewById(R.id.btnUpload).performClick();
        confirm();
        JsonObject sent = uploaded();
        assertEquals("松林", sent.get("resTitle").getAsString());
        assertEquals("秋天的松林", sent.get("resExplain").getAsString());
        assertEquals(picture.getName(), sent.get("fileName").getAsString());
        assertEquals("png", sent.get("fileType").getAsString());
        // A picture sends appTypeId 203; the video in the next test sends 204.
        assertEquals("203", sent.get("appTypeId").getAsString());
        assertEquals("0", sent.get("openFlg").getAsString());
        assertEquals("1", sent.get("discussFlg").getAsString());
        assertEquals("0", sent.get("downloadFlg").getAsString());
        assertEquals("c1", sent.get("courseId").getAsString());
        // uploadUserNm comes from the userNm stored in the UserDto by user.
        assertEquals("王老师", sent.get("uploadUserNm").getAsString());
        // A successful upload finishes the screen with RESULT_OK for the list that started it.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // Handing that result to the list makes it reload, so getResList has now been called
        // twice.
        shadowOf(list).receiveResult(toUpload, Activity.RESULT_OK, null);
        settle();
        assertEquals(2, server.calls("ly0050", "getResList").size());
    }

    @Test
    public void homesVideoIsUploadedByATeacherThroughLY005A() throws Exception {
        user("02", "5000000");
        // The PNG bytes are renamed to .mp4; only the extension decides fileType here.
        File video = new File(picture.getParent(), picture.getName().replace(".png", ".mp4"));
        picture.renameTo(video);
        picture = video;
        // mediaType 1 with videoPath is how home hands a recorded video to LY005A.
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), LY005A.class).putExtra("mediaType", 1)
                .putExtra("videoPath", video.getPath());
        LY005A a = start(LY005A.class, fromHome);
        // 录像 again: the camera hands back the new recording.
        File retaken = File.createTempFile("retaken", ".mp4");
        Files.write(retaken.toPath(), Files.readAllBytes(video.toPath()));
        // The retaken copy becomes picture because the new recording, not the video home passed
        // in, is what gets uploaded.
        picture = retaken;
        a.findViewById(R.id.ivImg).performClick();
        // Item 1 on this screen's dialog records a video, as the ACTION_VIDEO_CAPTURE check
        // confirms.
        tapDialogItem(1);
        Intent record = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        shadowOf(a).receiveResult(record, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(retaken)));
        ((EditText) a.findViewById(R.id.etResTitle)).setText("松林");
        ((EditText) a.findViewById(R.id.etContents)).setText("秋天的松林");
        chooseCourse(a, "teaching/TeaHome.getCozList");
        a.findViewById(R.id.btnUpload).performClick();
        confirm();
        JsonObject sent = uploaded();
        assertEquals("204", sent.get("appTypeId").getAsString());
        assertEquals("mp4", sent.get("fileType").getAsString());
        // No switch is tapped on LY005A and openFlg is 1, unlike the 0 sent from the list path
        // after its tap.
        assertEquals("1", sent.get("openFlg").getAsString());
        assertEquals("c1", sent.get("courseId").getAsString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void anEmptyTitleAndAnOversizedPictureOrVideoAreRefused() throws Exception {
        // big is picture's bytes padded with 10 zero bytes, so its length is picture.length() +
        // 10.
        File big = File.createTempFile("forest", ".png");
        Files.write(big.toPath(), Arrays.copyOf(Files.readAllBytes(picture.toPath()), (int) picture.length() + 10));
        // Limit is picture.length() + 1: for a 100-byte picture the limit is 101, the picture
        // passes and big, at 110 bytes, is refused.
        user("01", String.valueOf(picture.length() + 1));
        // Registers a frame for the picture's path so MediaMetadataRetriever can return one when
        // that file is chosen as a video.
        ShadowMediaMetadataRetriever.addFrame(picture.getPath(), 1000, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        LY0052 a = start(LY0052.class);
        // A good picture and then one over the limit, then the same from the video album.
        for (int item : new int[] {0, 1}) {
            // Each dialog item picks the good file and then the big one; only big leaves the
            // preview on the choose placeholder.
            for (File chosen : new File[] {picture, big}) {
                choose(a, item, chosen);
                assertEquals(chosen == big, preview(a) == R.drawable.common_choose_pic);
            }
            // Only the toast after the big pick is checked; a limit of a few hundred bytes is
            // shown in whole megabytes as 0M.
            assertEquals("请选取不超过0M的" + (item == 0 ? "图片" : "视频"), lastToast());
        }

        ((EditText) a.findViewById(R.id.etContents)).setText("秋天的松林");
        a.findViewById(R.id.btnUpload).performClick();
        confirm();
        // With an empty title the upload is refused and the title field's hint carries the message
        // instead of a toast.
        assertEquals("标题不能为空", ((EditText) a.findViewById(R.id.etResTitle)).getHint().toString());
        // The refused file is not kept for 上传, in LY0052 nor in LY005A as home hands it over.
        type(a, R.id.etResTitle, "松林");
        a.findViewById(R.id.btnUpload).performClick();
        confirm();
        // The refused big file was not kept, so even with a title set the upload stops for lack of
        // a file.
        assertEquals("文件不能为空", lastToast());
        // An oversized video handed over by home is refused as the screen starts, with the same
        // size toast.
        LY005A homeVideo = start(LY005A.class, new Intent(RuntimeEnvironment.getApplication(), LY005A.class).putExtra("mediaType", 1)
                .putExtra("videoPath", big.getPath()));
        assertEquals("请选取不超过0M的视频", lastToast());
        type(homeVideo, R.id.etResTitle, "松林");
        type(homeVideo, R.id.etContents, "秋天的松林");
        homeVideo.findViewById(R.id.btnUpload).performClick();
        confirm();
        assertEquals("文件不能为空", lastToast());
        // A recording that the media store hands over with no path opens the screen with no file.
        LY005A noPath = start(LY005A.class, new Intent(RuntimeEnvironment.getApplication(), LY005A.class).putExtra("mediaType", 1));
        type(noPath, R.id.etResTitle, "松林");
        type(noPath, R.id.etContents, "秋天的松林");
        noPath.findViewById(R.id.btnUpload).performClick();
        confirm();
        assertEquals("文件不能为空", lastToast());
        // mediaType 2 with picPath hands over a photo, here one over the limit.
        LY005A home = start(LY005A.class, new Intent(RuntimeEnvironment.getApplication(), LY005A.class).putExtra("mediaType", 2)
                .putExtra("picPath", big.getPath()));
        assertEquals("请选取不超过0M的图片", lastToast());
        // 拍照 again, a good photo and then one over the limit, then 录像 the same way.
        mediaStore();
        // Camera photos, good then big; the big one sends the preview back to the placeholder.
        for (File taken : new File[] {picture, big}) {
            photo(home, taken, Activity.RESULT_OK);
            assertEquals(taken == big, preview(home) == R.drawable.common_choose_pic);
        }
        for (File recorded : new File[] {picture, big}) {
            // Item 1 on LY005A's dialog records; the recording is handed back through choose.
            choose(home, 1, recorded);
            assertEquals(recorded == big, preview(home) == R.drawable.common_choose_pic);
        }
        type(home, R.id.etResTitle, "松林");
        type(home, R.id.etContents, "秋天的松林");
        home.findViewById(R.id.btnUpload).performClick();
        confirm();
        assertEquals("文件不能为空", lastToast());
        // No screen in this test has sent resUpload, and LY0052 is still open.
        assertTrue(server.calls("ly0050", "resUpload").isEmpty());
        assertFalse(a.isFinishing());
        // A good photo and then a cancelled camera: 上传 sends the photo the preview shows.
        File shown = photo(home, picture, Activity.RESULT_OK);
        // The camera's file is named by the second.
        Thread.sleep(1000);
        // A cancelled camera writes nothing and returns RESULT_CANCELED; the preview must keep the
        // earlier photo.
        photo(home, null, Activity.RESULT_CANCELED);
        assertFalse(preview(home) == R.drawable.common_choose_pic);
        home.findViewById(R.id.btnUpload).performClick();
        confirm();
        JsonObject sent = server.calls("ly0050", "resUpload").get(0).json();
        // fileName equal to shown proves the cancelled capture's new path did not replace the
        // photo the preview shows.
        assertEquals(shown.getName(), sent.get("fileName").getAsString());
        assertEquals("203", sent.get("appTypeId").getAsString());
    }

    @Test
    public void aFailedUploadSaysSoAndSendsNoResource() throws Exception {
        user("02", "5000000");
        LY005A a = start(LY005A.class, new Intent(RuntimeEnvironment.getApplication(), LY005A.class).putExtra("mediaType", 2)
                .putExtra("picPath", picture.getPath()));
        ((EditText) a.findViewById(R.id.etResTitle)).setText("松林");
        ((EditText) a.findViewById(R.id.etContents)).setText("秋天的松林");
        // Binding port 0 gets a free port; closing it leaves a port with nothing listening, so the
        // upload's connection is refused.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        prefs().edit().putString("SERVER_NM", "http://127.0.0.1:" + closed.getLocalPort()).commit();
        closed.close();
        a.findViewById(R.id.btnUpload).performClick();
        confirm();
        // The failed file upload shows this toast, no resUpload follows, and the screen stays
        // open.
        assertEquals("上传失败，请稍后再试", lastToast());
        assertTrue(server.calls("ly0050", "resUpload").isEmpty());
        assertFalse(a.isFinishing());
    }
}
