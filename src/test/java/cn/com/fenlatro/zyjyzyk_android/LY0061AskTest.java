/*
 * Tests asking a question with pictures on LY0061Ask, listing and accepting replies on
 * LY0061CourAllComments, and the full-size viewer ShowBigPicForStorm, all against the local
 * server. An ask with a picture makes three requests in order: the multipart upload, resUploadPic
 * with the returned temp path, then setCourseDiscuss carrying the path resUploadPic answered as
 * askImg1. Pictures come from png, written to a temporary folder or served by the server. The
 * viewer test sends raw multi-pointer touch events and reads where the image lands from its image
 * matrix.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import cn.com.fenlatro.photoaibum.PhotoActivity;
import cn.com.fenlatro.testing.ServerTest;
import cn.com.fenlatro.utils.ShowBigPicForStorm;
import standin.SchoolServer;

/** Asking with gallery pictures (uploaded, moved by resUploadPic, sent with setCourseDiscuss); all replies of an ask; a picture full size. */
public class LY0061AskTest extends ServerTest {

    /**
     * Each test gets a fresh folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private static byte[] png() {
        // A real encoded 40x30 PNG, so the grid and the viewer have something to decode.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Opened by LY0061's ask box, with the extras it puts. */
    private LY0061Ask ask() {
        useServer();
        loggedInAs("01");
        // askType 1 is sent on as replyType in setCourseDiscuss.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LY0061Ask.class).putExtra("courseId", "c1").putExtra("askType", "1");
        return start(LY0061Ask.class, i);
    }

    @Test
    public void anAskWithAGalleryPictureUploadsItMovesItAndSendsItWithTheAsk() throws Exception {
        File pic = dir.newFile("tree.png");
        Files.write(pic.toPath(), png());
        // The path resUploadPic answers must come back as askImg1.
        server.answer("ly0060", "resUploadPic", new JsonPrimitive("ask/tree.png"));
        server.answer("ly0060", "setCourseDiscuss", 1, null, null);
        LY0061Ask a = ask();
        assertEquals("提问", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        GridView grid = a.findViewById(R.id.gridView);
        // Position 0 is the add button; the dialog's item 1 opens the gallery picker.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is capped at 3 pictures.
        assertEquals(3, picker.getIntExtra("chosnMaxNumIntentKey", 0));
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(pic.getPath());
        // The picker hands paths back under imageIntentKey; one picture plus the add button makes
        // two grid items.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imageIntentKey", chosen));
        assertEquals(2, grid.getAdapter().getCount());

        type(a, R.id.etAskTitle, "整地");
        type(a, R.id.etAskContent, "何时整地？");
        a.findViewById(R.id.tvSubmit).performClick();
        settle();
        SchoolServer.Request upload = server.requests().stream()
                .filter(r -> r.path.startsWith(SchoolServer.UPLOAD_PATH)).findFirst().get();
        assertTrue(upload.bodyText().contains("tree.png"));
        JsonObject moved = server.calls("ly0060", "resUploadPic").get(0).json();
        assertTrue(moved.get("tempFilePath").getAsString().endsWith("tree.png"));
        assertEquals("png", moved.get("fileType").getAsString());
        // Gson object equality ignores key order but needs exactly these keys, so no field may be
        // added or missing.
        assertEquals(JsonParser.parseString("{\"replyType\":\"1\",\"replyComment\":\"何时整地？\",\"askImg1\":\"ask/tree.png\","
                + "\"courseId\":\"c1\",\"askTitle\":\"整地\"}"), server.calls("ly0060", "setCourseDiscuss").get(0).json());
        // A sent ask finishes the screen with result code 2.
        assertEquals(2, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aDeleteConfirmedOnTheAddButtonKeepsItAndItStillOpensThePicker() {
        LY0061Ask a = ask();
        GridView grid = a.findViewById(R.id.gridView);
        // A long press on position 0, the add button, offers a delete; confirming it must still
        // leave one item.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, grid.getAdapter().getCount());
        // The add button still opens the picker after the delete was confirmed.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(PhotoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAskWithoutTitleIsRefusedBeforeAnyRequest() {
        LY0061Ask a = ask();
        type(a, R.id.etAskContent, "何时整地？");
        a.findViewById(R.id.tvSubmit).performClick();
        settle();
        assertEquals("标题不能为空", lastToast());
        // The title check runs before any network call, so the server has seen no request.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void allRepliesOfAnAskListTheirPicturesAndTheAskerAcceptsOne() {
        useServer();
        loggedInAs("01");
        byte[] img = png();
        // picPath1 is relative; the viewer gets it as a full URL on the server's address.
        server.putFile("/p/r1.png", img);
        String reply = "{\"replyId\":\"r1\",\"userNm\":\"李老师\",\"replyContent\":\"春季整地\",\"updateDt\":\"2024-01-02\","
                + "\"acceptFlg\":\"0\",\"picPath1\":\"p/r1.png\"}";
        // totalPageNo 2 allows one pull for page 2.
        server.answer("ly0060", "getMoreReply", JsonParser.parseString("{\"totalPageNo\":2,\"detailDtoList\":[" + reply + "]}"));
        server.answer("ly0060", "setCourseAskReply", 1, null, null);
        // The ask tab opens it for an ask that has replies, with the ask's id and its asker.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LY0061CourAllComments.class)
                .putExtra("askId", "a1").putExtra("askUserId", "u1");
        LY0061CourAllComments a = start(LY0061CourAllComments.class, i);
        assertEquals("a1", server.calls("ly0060", "getMoreReply").get(0).json().get("askId").getAsString());
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lvCommunityReply)).getRefreshableView();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李老师", ((TextView) row.findViewById(R.id.tvUserNm)).getText().toString());
        assertEquals("春季整地", ((TextView) row.findViewById(R.id.tvCommentContents)).getText().toString());
        // The accept label shows on a reply with acceptFlg 0.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvAgree).getVisibility());

        server.answer("ly0060", "getMoreReply", JsonParser.parseString("{\"totalPageNo\":2,\"detailDtoList\":[{\"replyId\":\"r2\","
                + "\"userNm\":\"王老师\",\"replyContent\":\"秋季也可\",\"updateDt\":\"2024-01-03\",\"acceptFlg\":\"0\"}]}"));
        pullUp(a, R.id.lvCommunityReply);
        assertEquals("2", server.calls("ly0060", "getMoreReply").get(1).json().get("current_page_no").getAsString());
        // Page 2's reply is appended, giving two rows.
        assertEquals(2, list.getAdapter().getCount());
        // row was built before paging; its picture grid still opens the viewer.
        GridView pics = row.findViewById(R.id.gridView);
        pics.getAdapter().getView(0, null, pics).findViewById(R.id.imageView).performClick();
        Intent big = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowBigPicForStorm.class.getName(), big.getComponent().getClassName());
        // The path extra is the full URL: server address plus picPath1.
        assertEquals("http://" + server.address() + "/p/r1.png", big.getStringExtra("path"));
        ShowBigPicForStorm shown = start(ShowBigPicForStorm.class, big);
        // The viewer loads the picture from that URL.
        assertNotNull(((ImageView) shown.findViewById(R.id.iv_show_big_pic)).getDrawable());

        row.findViewById(R.id.tvAgree).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Accepting sends exactly the reply and ask ids, then reloads, making the third
        // getMoreReply call.
        assertEquals(JsonParser.parseString("{\"replyId\":\"r1\",\"askId\":\"a1\"}"), server.calls("ly0060", "setCourseAskReply").get(0).json());
        assertEquals(3, server.calls("ly0060", "getMoreReply").size());
    }

    /** A touch on the picture with a finger at each x, all at y 100. */
    private static void touch(View v, int action, float... xs) {
        // Pointer ids follow the order of xs, so the first finger is id 0 and the second id 1.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        // Down time and event time are 0 for every event; the sleeps in the test pass real time,
        // not event time.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Where the picture is drawn in its view. */
    private static RectF drawn(ImageView pic) {
        // The drawable's intrinsic bounds mapped through the image matrix give its rectangle in
        // view pixels.
        RectF r = new RectF(0, 0, pic.getDrawable().getIntrinsicWidth(), pic.getDrawable().getIntrinsicHeight());
        pic.getImageMatrix().mapRect(r);
        return r;
    }

    /** A reply's picture full size (opened with the full URL, as above) fits the screen, follows a drag and survives a pinch begun with the fingers close. */
    @Test
    public void aFullSizePictureFitsFollowsADragAndSurvivesAPinchBegunClose() throws Exception {
        useServer();
        server.putFile("/p/r1.png", png());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShowBigPicForStorm.class)
                .putExtra("path", "http://" + server.address() + "/p/r1.png");
        ImageView pic = start(ShowBigPicForStorm.class, i).findViewById(R.id.iv_show_big_pic);
        // Fitting means the picture's right edge lies within the view's width.
        assertTrue(drawn(pic).right <= pic.getWidth());
        float left = drawn(pic).left;
        touch(pic, MotionEvent.ACTION_DOWN, 100);
        Thread.sleep(100);
        touch(pic, MotionEvent.ACTION_MOVE, 150);
        touch(pic, MotionEvent.ACTION_UP, 150);
        // A drag from x 100 to 150 must move the left edge by exactly those 50 pixels.
        assertEquals(left + 50, drawn(pic).left, 0.01);

        touch(pic, MotionEvent.ACTION_DOWN, 100);
        // The second finger lands 5 pixels from the first, then spreads to 100 apart; the test
        // passes if this pinch throws nothing.
        touch(pic, MotionEvent.ACTION_POINTER_DOWN, 100, 105);
        Thread.sleep(100);
        touch(pic, MotionEvent.ACTION_MOVE, 100, 200);
        touch(pic, MotionEvent.ACTION_POINTER_UP, 100, 200);
        touch(pic, MotionEvent.ACTION_UP, 100);
    }
}
