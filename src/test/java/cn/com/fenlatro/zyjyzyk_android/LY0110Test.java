/*
 * Robolectric tests for the brainstorm screens: a teacher creating, editing and listing
 * brainstorms, marking and tagging answers, and a student reading answers or sending an idea.
 * Replies for storm/CozStorm methods go through answer(), and requests are read back per method by
 * body(). The picture grid is fed two ways: by files the test writes and hands back as if from the
 * album, and by the camera, which first needs mediaStore() to register a provider for the media
 * authority. The grid keeps its add cell last, so cancelCamera and addPicture must be told, or
 * assume, where that cell is.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static cn.com.fenlatro.zyjyzyk_android.LY0100Test.TODAY;
import static cn.com.fenlatro.zyjyzyk_android.LY0100Test.handBack;
import static cn.com.fenlatro.zyjyzyk_android.LY0100Test.item;
import static cn.com.fenlatro.zyjyzyk_android.LY0100Test.pick;
import static cn.com.fenlatro.zyjyzyk_android.LY0100Test.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.RectF;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import cn.com.fenlatro.photoaibum.PhotoActivity;
import cn.com.fenlatro.testing.ServerTest;

/** Brainstorms: the teacher creates one with a picture, the history, marking and tagging the answers, the student's idea. */
public class LY0110Test extends ServerTest {

    /**
     * One submission of 30, no points or pictures, one group, and an end time in yyyy-MM-dd HH:mm
     * form.
     */
    private static final String DETAIL = "{\"brainStormId\":\"b1\",\"title\":\"造林方法\",\"content\":\"说说造林方法\","
            + "\"endDt\":\"2099-12-31 23:59\",\"submitCnt\":1,\"stuCnt\":30,\"knoList\":[],\"picFileList\":[],"
            + "\"grpList\":[{\"grpId\":\"g1\",\"grpNm\":\"一组\"}]}";
    /**
     * One answer from u9 scored 4 with tag t1; it ends in "]}]", which a student test replaces to
     * append a second answer.
     */
    private static final String ANSWERS = "[{\"replyId\":\"r1\",\"replyUserId\":\"u9\",\"userNm\":\"张三\",\"replyContent\":\"植苗造林\","
            + "\"createDt\":\"2026-12-15 09:00\",\"score\":4,\"picList\":[],\"tagList\":[{\"tagId\":\"t1\",\"tagNm\":\"新颖\"}]}]";
    private static final String TAGS = "[{\"tagId\":\"t1\",\"tagNm\":\"新颖\"}]";

    @Before
    public void server() {
        useServer();
    }

    private void answer(String method, String json) {
        // Prefixes the method, so answer("addStorm", ...) covers storm/CozStorm.addStorm.
        server.answer("ly0110", "storm/CozStorm." + method, JsonParser.parseString(json));
    }

    private JsonObject body(String method, int index) {
        return server.calls("ly0110", method).get(index).json();
    }

    private static Intent to(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The input box inside the view. */
    private static EditText box(View v) {
        // Searches depth-first and returns the first EditText in child order, or null when the
        // view holds none.
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = box(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /** The phone's media store, which scans the file a camera is to write, as Android asks it to for this target SDK. */
    static void mediaStore() {
        ContentProvider media = new ContentProvider() {
            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
                return out;
            }
            // The remaining provider methods do nothing: they return true, null or 0.
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // attachInfo gives the provider its context and authority before it is registered.
        media.attachInfo(RuntimeEnvironment.getApplication(), info);
        // From here on, resolver calls to MediaStore.AUTHORITY reach this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
    }

    /** Taps the grid's add cell at position, takes 拍照 and cancels the camera; the grid's count after. */
    private static int cancelCamera(Activity a, int position) {
        GridView grid = a.findViewById(R.id.gridView);
        // Builds the cell at position from the adapter rather than reading a laid-out child;
        // position must be the add cell.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        mediaStore();
        // Item 0 of the chooser is the camera, which needs the provider registered just above.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled result with no data must leave the grid as it was, which the returned count
        // lets callers check.
        shadowOf(a).receiveResult(camera, Activity.RESULT_CANCELED, null);
        return grid.getAdapter().getCount();
    }

    /** Taps the grid's add cell, picks from the album and hands back picture files the test wrote; the first one's name. */
    private static String addPicture(Activity a, int count) throws Exception {
        GridView grid = a.findViewById(R.id.gridView);
        // Always taps position 0, so the grid must be empty and hold only the add cell when this
        // is called.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Item 1 of the chooser is the album, which must open PhotoActivity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PhotoActivity.class.getName(), asked.getComponent().getClassName());
        ArrayList<String> pics = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File pic = File.createTempFile("storm", ".png");
            // Writes a real 8×8 PNG so that the picture can be decoded, not just found.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", pic);
            pics.add(pic.getPath());
        }
        // The paths go back under "imageIntentKey" as a string list.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imageIntentKey", pics));
        // Only the file name is returned; callers compare it with endsWith against the upload's
        // tempFilePath.
        return new File(pics.get(0)).getName();
    }

    @Test
    public void theTeacherCreatesAStormWithAPictureAndPublishesIt() throws Exception {
        loggedInAs("02");
        server.answer("ly0110", "teaching/TeaHome.getGrpList", JsonParser.parseString("[{\"grpId\":\"g1\",\"grpNm\":\"一组\"}]"));
        server.answer("ly0110", "resUploadPic", new JsonPrimitive("/upload/storm/1.png"));
        answer("addStorm", "{}");
        LY0110Create a = start(LY0110Create.class, to(LY0110Create.class).putExtra("courseId", "c1").putExtra("lessonId", "3")
                .putExtra("date", TODAY));
        a.findViewById(R.id.llSubmit).performClick();
        // Submitting with no title stops at the title toast first.
        assertEquals("请输入标题", lastToast());
        // The add-picture cell shows its placeholder whole.
        layout(a);
        // After layout, child 0 of the empty grid is the add cell.
        ImageView add = ((GridView) a.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.imageView);
        RectF shown = new RectF(add.getDrawable().getBounds());
        add.getImageMatrix().mapRect(shown);
        // The drawable's bounds are mapped through the image matrix into view coordinates; all
        // four edges inside the view mean the placeholder is scaled to fit rather than cropped,
        // and the rect's text becomes the failure message.
        assertTrue(shown.toString(), shown.top >= 0 && shown.bottom <= add.getHeight() && shown.left >= 0 && shown.right <= add.getWidth());
        // The empty grid holds only the add cell, so the count after cancelling is 1.
        assertEquals(1, cancelCamera(a, 0));
        // Three pictures make four cells, with the add cell at position 3.
        String picture = addPicture(a, 3);
        GridView pictures = a.findViewById(R.id.gridView);
        // Long-clicking position 2, the third picture, and confirming leaves three cells, with the
        // add cell now at position 2.
        pictures.getOnItemLongClickListener().onItemLongClick(pictures, null, 2, 2);
        confirm();
        assertEquals(3, pictures.getAdapter().getCount());
        // The add cell offers no delete.
        AlertDialog deleting = (AlertDialog) ShadowDialog.getLatestDialog();
        pictures.getOnItemLongClickListener().onItemLongClick(pictures, null, 2, 2);
        // Position 2 is now the add cell, so no new dialog appears and the latest dialog is still
        // the delete one.
        assertEquals(deleting, ShadowDialog.getLatestDialog());
        ((EditText) a.findViewById(R.id.etTitle)).setText("造林方法");
        ((EditText) a.findViewById(R.id.etContent)).setText("说说造林方法");
        a.findViewById(R.id.llEndDate).performClick();
        confirm();
        a.findViewById(R.id.llGroup).performClick();
        Intent asked = shadowOf(a).peekNextStartedActivityForResult().intent;
        LY0102SelCoz grp = pick(a, LY0102SelCoz.class);
        JsonObject grpAsked = server.calls("ly0110", "teaching/TeaHome.getGrpList").get(0).json();
        // The group request takes lessonId and date from this screen's extras.
        assertEquals("3", grpAsked.get("lessonId").getAsString());
        assertEquals(TODAY, grpAsked.get("date").getAsString());
        tapItem(grp, R.id.lvCourList);
        grp.findViewById(R.id.tvSubmit).performClick();
        handBack(a, grp, asked);
        assertEquals("一组", text(a.getWindow().getDecorView(), R.id.tvGroup));

        a.findViewById(R.id.llSubmit).performClick();
        // Submit offers a choice; 保存并发布 leads to publishFlg "1".
        assertTrue(tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存并发布"));
        settle();
        String temp = server.calls("ly0110", "resUploadPic").get(0).json().get("tempFilePath").getAsString();
        // The first upload is the first album picture; the one deleted was the third.
        assertTrue(temp.endsWith(picture));
        JsonObject sent = body("storm/CozStorm.addStorm", 0);
        assertEquals("1", sent.get("publishFlg").getAsString());
        // stormJson is a string holding JSON, so it is parsed a second time.
        JsonObject storm = JsonParser.parseString(sent.get("stormJson").getAsString()).getAsJsonObject();
        assertEquals("造林方法", storm.get("title").getAsString());
        assertEquals("c1", storm.get("courseId").getAsString());
        assertEquals("3", storm.get("lessonId").getAsString());
        // The end time is sent as TODAY followed by four digits, that is yyyyMMddHHmm.
        assertTrue(storm.get("endDt").getAsString().matches(TODAY + "\\d{4}"));
        // Inside stormJson, grpIds is a real array, unlike the string fields of the request.
        assertEquals("[\"g1\"]", storm.get("grpIds").toString());
        // The attachment list carries the upload's tempFilePath, not the path the upload replied
        // with.
        assertEquals(temp, storm.getAsJsonArray("attachs").get(0).getAsString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aStormNotStartedOpensFilledAndIsSavedUnderItsId() {
        loggedInAs("02");
        // Gives the detail one knowledge point so that tvKnow has text and llKnow is shown.
        answer("selectStormDetail", DETAIL.replace("\"knoList\":[]", "\"knoList\":[{\"knTechId\":\"k1\",\"knTechContent\":\"角规\"}]"));
        answer("addStorm", "{}");
        LY0110Create a = start(LY0110Create.class, to(LY0110Create.class).putExtra("courseId", "c1").putExtra("lessonId", "3")
                .putExtra("editFlg", "1").putExtra("actId", "b1"));
        assertEquals("b1", body("storm/CozStorm.selectStormDetail", 0).get("brainStormId").getAsString());
        assertEquals("造林方法", ((EditText) a.findViewById(R.id.etTitle)).getText().toString());
        assertEquals("角规", text(a.getWindow().getDecorView(), R.id.tvKnow));
        assertEquals(View.VISIBLE, a.findViewById(R.id.llKnow).getVisibility());
        a.findViewById(R.id.llSubmit).performClick();
        // Plain 保存 leads to publishFlg "0".
        assertTrue(tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存"));
        settle();
        JsonObject sent = body("storm/CozStorm.addStorm", 0);
        assertEquals("0", sent.get("publishFlg").getAsString());
        JsonObject storm = JsonParser.parseString(sent.get("stormJson").getAsString()).getAsJsonObject();
        // The edit is saved under the loaded id as stormId.
        assertEquals("b1", storm.get("stormId").getAsString());
        // The reply's end time comes back reformatted to digits only, yyyyMMddHHmm.
        assertEquals("209912312359", storm.get("endDt").getAsString());
        assertEquals("k1", storm.getAsJsonArray("knoArr").get(0).getAsJsonObject().get("knTechId").getAsString());
        a.findViewById(R.id.tvSubmit).performClick();
        assertEquals(LY0110History.class.getName(), nextScreen(a));
    }

    @Test
    public void theHistoryListsTheTeachersStormsOrTheStudentsReplies() {
        loggedInAs("02");
        answer("selectStormRecord", "[{\"brainStormId\":\"b1\",\"title\":\"造林方法\",\"lessonNm\":\"第3节\",\"submitCnt\":3,\"stuCnt\":30}]");
        LY0110History a = start(LY0110History.class, to(LY0110History.class).putExtra("courseId", "c1"));
        JsonObject asked = body("storm/CozStorm.selectStormRecord", 0);
        assertEquals("c1", asked.get("courseId").getAsString());
        // The history request carries userId "u1" although the intent gives only courseId.
        assertEquals("u1", asked.get("userId").getAsString());
        View row = item(a, R.id.lvActivity);
        assertEquals("第3节", text(row, R.id.tvLesson));
        // submitCnt and stuCnt are split over two views, shown as "3/" and "30提交".
        assertEquals("3/", text(row, R.id.tvSubmitCnt));
        assertEquals("30提交", text(row, R.id.tvStuCnt));
        tapItem(a, R.id.lvActivity);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0111Tea.class.getName(), i.getComponent().getClassName());
        assertEquals("b1", i.getStringExtra("actId"));

        // Under login "01" the same screen calls selectBrainStormReplyList instead and shows the
        // student's score.
        loggedInAs("01");
        answer("selectBrainStormReplyList", "[{\"brainStormId\":\"b2\",\"title\":\"间伐\",\"lessonId\":\"3\",\"lessonNm\":\"第3节\","
                + "\"updateDt\":\"2026-12-15\",\"score\":4}]");
        LY0110History stu = start(LY0110History.class, to(LY0110History.class).putExtra("courseId", "c1"));
        row = item(stu, R.id.lvActivity);
        assertEquals("第3节", text(row, R.id.tvLesson));
        assertEquals("4分", text(row, R.id.tvStuScore));
        tapItem(stu, R.id.lvActivity);
        assertEquals(LY0111Stu.class.getName(), nextScreen(stu));
    }

    @Test
    public void theTeacherFiltersTheAnswersByTagAndOpensOneToMark() {
        loggedInAs("02");
        answer("selectStormDetail", DETAIL);
        answer("selectMarkListByTag", ANSWERS);
        answer("selectAllTagList", TAGS);
        LY0111Tea a = start(LY0111Tea.class, to(LY0111Tea.class).putExtra("actId", "b1").putExtra("courseId", "c1"));
        // The list first loads with markFlg "0".
        assertEquals("0", body("storm/CozStorm.selectMarkListByTag", 0).get("markFlg").getAsString());
        View page = a.getWindow().getDecorView();
        // submitCnt 1 of stuCnt 30 shows as "1/30提交", and the empty knoList as 未关联知识点.
        assertEquals("1/30提交", text(page, R.id.tvNum));
        assertEquals("知识点:未关联知识点", text(page, R.id.tvKnow));
        assertEquals("张三", text(item(a, R.id.lvActivity), R.id.tvNm));
        ((ViewGroup) a.findViewById(R.id.llTag)).getChildAt(0).performClick();
        settle();
        assertEquals("t1", body("storm/CozStorm.selectMarkListByTag", 1).get("tagId").getAsString());

        // The finished button reloads with markFlg "1" as the third request.
        a.findViewById(R.id.btnFinished).performClick();
        settle();
        assertEquals("1", body("storm/CozStorm.selectMarkListByTag", 2).get("markFlg").getAsString());
        View row = item(a, R.id.lvActivity);
        assertEquals("4分", text(row, R.id.tvScore));
        assertEquals("新颖", text(((ViewGroup) row.findViewById(R.id.llTag)).getChildAt(0), R.id.tvCount));
        row.findViewById(R.id.llItem).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0112Reply.class.getName(), i.getComponent().getClassName());
        assertEquals("张三", i.getStringExtra("title"));
        // index and markFlg are passed as strings, the row's position and the current filter.
        assertEquals("0", i.getStringExtra("index"));
        assertEquals("1", i.getStringExtra("markFlg"));
        assertEquals("b1", i.getStringExtra("brainStormId"));
        start(LY0112Reply.class, i);
        // The reply page's own list request is the fourth call and still carries tagId t1.
        assertEquals("t1", body("storm/CozStorm.selectMarkListByTag", 3).get("tagId").getAsString());
    }

    @Test
    public void theTeacherScoresAnAnswerAndAddsAndRemovesItsTags() {
        loggedInAs("02");
        answer("selectMarkListByTag", ANSWERS);
        answer("selectAllTagList", "[{\"tagId\":\"t2\",\"tagNm\":\"全面\"}]");
        // Score 0 means not yet graded, and the score button shows.
        answer("selectBrainReplyScore", "{\"replyId\":\"r1\",\"score\":0,\"tagList\":[{\"tagId\":\"t1\",\"tagNm\":\"新颖\"}]}");
        answer("setGrade", "{}");
        answer("setNewTag", "{}");
        answer("deleteStormTag", "{}");
        LY0112Reply a = start(LY0112Reply.class, to(LY0112Reply.class).putExtra("title", "张三").putExtra("index", "0")
                .putExtra("markFlg", "0").putExtra("brainStormId", "b1"));
        // The reply page asks for the score by the replyId of the answer at index 0.
        assertEquals("r1", body("storm/CozStorm.selectBrainReplyScore", 0).get("replyId").getAsString());
        assertEquals("植苗造林", text(a.getWindow().getDecorView(), R.id.tvContent));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivScore).getVisibility());

        a.findViewById(R.id.ivScore).performClick();
        PopupWindow grade = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RatingBar) grade.getContentView().findViewById(R.id.rbScore)).setRating(4);
        grade.getContentView().findViewById(R.id.llSure).performClick();
        settle();
        JsonObject graded = body("storm/CozStorm.setGrade", 0);
        assertEquals("r1", graded.get("replyId").getAsString());
        assertEquals(4, graded.get("score").getAsInt());
        // After grading, the reply page sets result code 13.
        assertEquals(13, shadowOf(a).getResultCode());

        a.findViewById(R.id.llAddTag).performClick();
        // The new-tag dialog's input is reached through box.
        box(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("严谨");
        confirm();
        assertEquals("严谨", body("storm/CozStorm.setNewTag", 0).get("tagNm").getAsString());
        ((ViewGroup) a.findViewById(R.id.llTagHist)).getChildAt(0).performClick();
        settle();
        assertEquals("全面", body("storm/CozStorm.setNewTag", 1).get("tagNm").getAsString());
        ((ViewGroup) a.findViewById(R.id.llTag)).getChildAt(0).findViewById(R.id.ivDel).performClick();
        confirm();
        assertEquals("t1", body("storm/CozStorm.deleteStormTag", 0).get("tagId").getAsString());
        a.findViewById(R.id.rlPro).performClick();
        // Going back from index 0 only shows a toast.
        assertEquals("已经是第一篇了", lastToast());
    }

    @Test
    public void theStudentStepsThroughTheAnswersWithTheirTimesAndScores() {
        loggedInAs("01");
        answer("selectStormDetail", DETAIL);
        // Sets the first answer's replyUserId to u1, and the replace of "]}]" closes the first
        // answer and appends r2, scored 5 with no tags.
        answer("selectMarkListByTag", ANSWERS.replace("u9", "u1").replace("]}]", "]},{\"replyId\":\"r2\",\"userNm\":\"李四\","
                + "\"replyContent\":\"直播造林\",\"createDt\":\"2026-12-15 10:00\",\"score\":5,\"picList\":[],\"tagList\":[]}]"));
        LY0111Stu stu = start(LY0111Stu.class, to(LY0111Stu.class).putExtra("actId", "b1").putExtra("activityState", "1"));
        row(stu, R.id.lvActivity, 0).findViewById(R.id.llItem).performClick();
        LY0112Reply a = start(LY0112Reply.class, opened(stu, LY0112Reply.class));
        assertEquals("4分", text(a, R.id.tvStuScore));
        // Next steps to index 1 and shows r2's content, time and score.
        a.findViewById(R.id.rlNext).performClick();
        settle();
        assertEquals("直播造林", text(a, R.id.tvContent));
        assertEquals("2026-12-15 10:00", text(a, R.id.tvStuTime));
        assertEquals("5分", text(a, R.id.tvStuScore));
    }

    @Test
    public void theStudentSendsAnIdeaWithAPicture() throws Exception {
        loggedInAs("01");
        answer("selectStormDetail", DETAIL);
        answer("selectMarkListByTag", "[]");
        server.answer("ly0110", "resUploadPic", new JsonPrimitive("/upload/storm/2.png"));
        answer("setNewIdea", "{}");
        LY0111Stu a = start(LY0111Stu.class, to(LY0111Stu.class).putExtra("actId", "b1").putExtra("courseId", "c1")
                .putExtra("activityState", "1"));
        // An empty answer list shows tvNoSubmit.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvNoSubmit).getVisibility());
        a.findViewById(R.id.tvSec).performClick();
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        // tvSec opens LY0112SetIdea for a result, passing brainStormId.
        assertEquals(LY0112SetIdea.class.getName(), asked.getComponent().getClassName());
        assertEquals("b1", asked.getStringExtra("brainStormId"));

        LY0112SetIdea idea = start(LY0112SetIdea.class, asked);
        // One album picture makes two cells, with the add cell at position 1.
        String picture = addPicture(idea, 1);
        // Cancelling the camera from the add cell keeps two cells.
        assertEquals(2, cancelCamera(idea, 1));
        GridView grid = idea.findViewById(R.id.gridView);
        grid.performItemClick(null, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(idea).getNextStartedActivityForResult().intent;
        // The camera intent names its output file in EXTRA_OUTPUT; a real JPEG is written there
        // before RESULT_OK, which makes three cells.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(idea).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(3, grid.getAdapter().getCount());
        ((EditText) idea.findViewById(R.id.etContent)).setText("植苗造林");
        idea.findViewById(R.id.ivSubmit).performClick();
        // The confirm dialog comes first; settle then lets the upload and the send run.
        confirm();
        settle();
        String temp = body("resUploadPic", 0).get("tempFilePath").getAsString();
        assertTrue(temp.endsWith(picture));
        JsonObject sent = body("storm/CozStorm.setNewIdea", 0);
        assertEquals("b1", sent.get("brainStormId").getAsString());
        assertEquals("植苗造林", sent.get("replyContent").getAsString());
        // replyPicPathJson is JSON array text whose first entry is the first upload's
        // tempFilePath.
        JsonArray pics = JsonParser.parseString(sent.get("replyPicPathJson").getAsString()).getAsJsonArray();
        assertEquals(temp, pics.get(0).getAsString());
        assertTrue(idea.isFinishing());
    }

    @Test
    public void anEndedStormTakesNoIdea() {
        loggedInAs("01");
        answer("selectStormDetail", DETAIL);
        answer("selectMarkListByTag", "[]");
        // In state "2" tapping tvSec only shows the toast, while tvFir still opens the history.
        LY0111Stu a = start(LY0111Stu.class, to(LY0111Stu.class).putExtra("actId", "b1").putExtra("activityState", "2"));
        a.findViewById(R.id.tvSec).performClick();
        assertEquals("该活动已经结束，不可回答", lastToast());
        a.findViewById(R.id.tvFir).performClick();
        assertEquals(LY0110History.class.getName(), nextScreen(a));
    }
}
