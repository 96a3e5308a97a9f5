/*
 * Walks a student through both kinds of homework against the fake server. For topic homework,
 * LY0049StartHw loads the topics and fills the header, then starts LY0049Detail. That screen shows
 * one topic at a time, keeps each answer by position and sends them all in one
 * submitHomeworkTopicAns call; the overDtFlg extra decides whether sending is allowed. Written
 * homework goes through LY0049NRHD, whose rich editor reports its HTML only through a callback
 * URL. For that reason the tests finish the editor page and feed the callback by hand before
 * submitting. Attachment downloads pass a mobile-data prompt before DownloadService is started.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import cn.com.fenlatro.service.DownloadService;
import cn.com.fenlatro.testing.ServerTest;
import jp.wasabeef.richeditor.RichEditor;

/** Doing a homework: its topics answered one by one, or a written answer with pictures handed in. */
public class LY0049DoHomeworkTest extends ServerTest {

    /**
     * Two topics. Topic 1 is category 01, a single choice with options A and B, and it names an
     * attached file. Topic 2 is category 04, true or false, with one placeholder option. hwDt is a
     * seventeen-digit stamp and exprieDt an eight-digit day.
     */
    private static final String TOPICS = "{\"topicInfo\":{\"topicQuantity\":\"2\",\"hwDt\":\"20240301083000000\","
            + "\"exprieDt\":\"20240310\"},\"examList\":[{\"topicId\":\"t1\",\"hwFileName\":\"测树表.doc\",\"seqNo\":\"1\",\"topicCtg\":\"01\","
            + "\"topicIssue\":\"<p>哪个是针叶树？</p>\",\"consultScore\":\"5\",\"ansList\":[{\"optionId\":\"A\",\"optionContent\":\"杨树\"},"
            + "{\"optionId\":\"B\",\"optionContent\":\"油松\"}]},{\"topicId\":\"t2\",\"seqNo\":\"2\",\"topicCtg\":\"04\","
            + "\"topicIssue\":\"<p>落叶松冬季落叶。</p>\",\"consultScore\":\"5\",\"ansList\":[{\"topicId\":\"t2\",\"optionId\":\"x\"}]}]}";

    @Before
    public void student() {
        useServer();
        // Every test here runs as identity 01.
        loggedInAs("01");
    }

    /** The extras LY0049FinishHwFragment puts for a topic homework. */
    private static Intent topicHomework(Class<?> screen, String overDtFlg) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        i.putExtra("subId", "h2");
        i.putExtra("hwTitle", "测树练习");
        i.putExtra("hwType", "02");
        i.putExtra("hkSubId", "hi2");
        // overDtFlg carries display text. The tests pass 写作业 to allow handing in and 已截止 to refuse
        // it.
        i.putExtra("overDtFlg", overDtFlg);
        i.putExtra("teaNm", "李老师");
        return i;
    }

    private static void choose(LY0049Detail a, int position) {
        ListView list = a.findViewById(R.id.lvCommitedAns);
        // Builds the option's view and clicks it with position and id both set to the option
        // index, which is what the answer list records.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void topicsAreAnsweredOneByOneAndHandedInTogether() {
        server.answer("ly0040", "getHomeWorkDetailTopic", JsonParser.parseString(TOPICS));
        LY0049StartHw start = start(LY0049StartHw.class, topicHomework(LY0049StartHw.class, "写作业"));
        // Only hwId is sent, taken from the subId extra.
        assertEquals("{\"hwId\":\"h2\"}", server.calls("ly0040", "getHomeWorkDetailTopic").get(0).bodyText());
        assertEquals("李老师", text(start, R.id.tvTeaNm));
        // The seventeen-digit hwDt is cut to year-month-day hour:minute, and the eight-digit
        // exprieDt gets dashes.
        assertEquals("2024-03-01 08:30", text(start, R.id.tvPubDt));
        assertEquals("2024-03-10", text(start, R.id.tvSubEndDt));
        assertEquals("共2道题", text(start, R.id.tvSubmit));
        // The header shows topicQuantity as 共2道题, and the attachment row is visible because a
        // topic carries hwFileName.
        assertEquals(View.VISIBLE, start.findViewById(R.id.relaAttach).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.tvStartHw).getVisibility());
        start.findViewById(R.id.tvStartHw).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LY0049Detail.class.getName(), next.getComponent().getClassName());
        assertEquals("hi2", next.getStringExtra("hkSubId"));
        // Starting the topics also finishes the start screen.
        assertTrue(start.isFinishing());

        // Code 1 with no message and no data is a successful answer.
        server.answer("ly0040", "submitHomeworkTopicAns", 1, null, null);
        LY0049Detail a = start(LY0049Detail.class, next);
        assertEquals("1.单选题", text(a, R.id.tvSeqAndTopicType));
        assertEquals("（5分）", text(a, R.id.tvScore));
        assertEquals("1/2题", text(a, R.id.tvExamSeqNo));
        // Position 1 is option B.
        choose(a, 1);
        a.findViewById(R.id.tvNext).performClick();
        assertEquals("2.判断题", text(a, R.id.tvSeqAndTopicType));
        // On the last topic the next button turns into the submit button.
        assertEquals("提交答案", text(a, R.id.tvNext));
        ListView options = a.findViewById(R.id.lvCommitedAns);
        // A true-or-false topic draws its own two options. The first reads 对, and picking it
        // records 1.
        assertEquals("对", ((TextView) options.getAdapter().getView(0, null, options).findViewById(R.id.tvChoOption)).getText().toString());
        choose(a, 0);
        a.findViewById(R.id.tvNext).performClick();
        settle();
        JsonObject sent = server.calls("ly0040", "submitHomeworkTopicAns").get(0).json();
        assertEquals("h2", sent.get("hwId").getAsString());
        assertEquals("hi2", sent.get("hiId").getAsString());
        // topicAns is a JSON array sent as a string, one entry per topic in order: B for the
        // choice and 1 for true.
        assertEquals("[\"B\",\"1\"]", sent.get("topicAns").getAsString());
        assertEquals("答案提交成功", lastToast());
        // After success the homework list screen is started.
        assertEquals(LY0049.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pastTheDeadlineTheAnswersAreNotHandedIn() {
        server.answer("ly0040", "getHomeWorkDetailTopic", JsonParser.parseString(TOPICS));
        LY0049Detail a = start(LY0049Detail.class, topicHomework(LY0049Detail.class, "已截止"));
        // Two clicks pass the first topic and press submit. With overDtFlg 已截止 the deadline toast
        // appears and no request is sent.
        a.findViewById(R.id.tvNext).performClick();
        a.findViewById(R.id.tvNext).performClick();
        settle();
        assertEquals("对不起,该作业已超过提交日期!", lastToast());
        assertTrue(server.calls("ly0040", "submitHomeworkTopicAns").isEmpty());
    }

    @Test
    public void unansweredTopicsAreCountedAndHandedInOnlyWhenConfirmed() {
        server.answer("ly0040", "getHomeWorkDetailTopic", JsonParser.parseString(TOPICS));
        server.answer("ly0040", "submitHomeworkTopicAns", 1, null, null);
        LY0049Detail a = start(LY0049Detail.class, topicHomework(LY0049Detail.class, "写作业"));
        choose(a, 0);
        a.findViewById(R.id.tvNext).performClick();
        a.findViewById(R.id.tvNext).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Only topic 1 has an answer, so the prompt counts 1 unanswered topic. The right button
        // confirms the submit.
        assertEquals("还有1道题没有输入答案，是否提交？", ((TextView) ask.findViewById(R.id.tvPrompt)).getText().toString());
        assertEquals(Color.WHITE, ((ColorDrawable) ((View) ask.findViewById(R.id.tvPrompt).getParent()).getBackground()).getColor());
        ask.findViewById(R.id.tvBtnRight).performClick();
        settle();
        // The unanswered topic is sent as null, so topic 2 keeps its place.
        assertEquals("[\"A\",null]", server.calls("ly0040", "submitHomeworkTopicAns").get(0).json().get("topicAns").getAsString());
        // Result code 3 tells the caller the homework was handed in, and the screen finishes.
        assertEquals(3, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aBlankAnswerWithACommaIsRefusedAndAnEmptyBlankKeepsItsPlace() {
        // Changes topic 1 to category 03, fill in the blank, whose two options become two blank
        // fields.
        server.answer("ly0040", "getHomeWorkDetailTopic", JsonParser.parseString(TOPICS.replace("\"topicCtg\":\"01\"", "\"topicCtg\":\"03\"")));
        server.answer("ly0040", "submitHomeworkTopicAns", 1, null, null);
        LY0049Detail a = start(LY0049Detail.class, topicHomework(LY0049Detail.class, "写作业"));
        assertEquals("1.填空题", text(a, R.id.tvSeqAndTopicType));
        ListView blanks = a.findViewById(R.id.lvCommitedAns);
        ((TextView) blanks.getAdapter().getView(0, null, blanks).findViewById(R.id.etFbOption)).setText("油松,落叶松");
        a.findViewById(R.id.tvNext).performClick();
        // A comma inside a blank is refused, since blanks are joined with commas, and the screen
        // stays on topic 1.
        assertEquals("填空题答案中不能含有逗号", lastToast());
        assertEquals("1.填空题", text(a, R.id.tvSeqAndTopicType));

        ((TextView) blanks.getAdapter().getView(0, null, blanks).findViewById(R.id.etFbOption)).setText("");
        ((TextView) blanks.getAdapter().getView(1, null, blanks).findViewById(R.id.etFbOption)).setText("油松");
        a.findViewById(R.id.tvNext).performClick();
        a.findViewById(R.id.tvNext).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBtnRight).performClick();
        settle();
        // The empty first blank is sent as a single space, so joining gives " ,油松" and the second
        // blank stays second.
        assertEquals("[\" ,油松\",null]", server.calls("ly0040", "submitHomeworkTopicAns").get(0).json().get("topicAns").getAsString());
    }

    @Test
    public void nextBeforeTheTopicsHaveLoadedDoesNothing() {
        // The topic load fails, so there are no topics. Pressing next must then send nothing.
        server.answer("ly0040", "getHomeWorkDetailTopic", 0, "系统繁忙", null);
        LY0049Detail a = start(LY0049Detail.class, topicHomework(LY0049Detail.class, "写作业"));
        a.findViewById(R.id.tvNext).performClick();
        settle();
        assertTrue(server.calls("ly0040", "submitHomeworkTopicAns").isEmpty());
    }

    @Test
    public void aContentHomeworksAttachmentIsDownloadedThroughTheDownloadService() {
        // This content answer wraps its row in detailDtoList and holds the file's name and path.
        server.answer("ly0040", "getHomeWorkDetailContent", JsonParser.parseString("{\"detailDtoList\":[{\"hwFileName\":\"作业.doc\","
                + "\"hwFilePath\":\"/hw/zy.doc\",\"hwCount\":\"3\",\"userNm\":\"王老师\",\"hwDt\":\"2024-03-01\",\"exprieDt\":\"2024-03-10\"}]}"));
        Intent i = topicHomework(LY0049StartHw.class, "写作业");
        // hwType 01 is content homework, so the start button is hidden.
        i.putExtra("hwType", "01");
        LY0049StartHw a = start(LY0049StartHw.class, i);
        assertEquals(View.GONE, a.findViewById(R.id.tvStartHw).getVisibility());
        assertEquals("作业.doc", text(a, R.id.tvHwTitle));
        a.findViewById(R.id.tvHwLoad).performClick();
        // Tapping download first shows a data-charge prompt, and no service starts until its
        // positive button is pressed.
        AlertDialog charges = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您现在使用的是运营商网络环境，继续下载可能会产生流量费用", shadowOf(charges).getMessage().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        charges.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button before the started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("作业.doc", download.getStringExtra("fileName"));
        // The file path is joined to the server address, and the local directory ends with the
        // hwId h2.
        assertEquals("http://" + server.address() + "/hw/zy.doc", download.getStringExtra("url"));
        assertTrue(download.getStringExtra("localfileDir").endsWith("/h2/"));
        assertEquals("下载开始", lastToast());
    }

    @Test
    public void aWrittenAnswerWithAPictureFromTheGalleryIsHandedIn() throws Exception {
        // Here the content answer is a bare array rather than the detailDtoList wrapper used
        // above.
        server.answer("ly0040", "getHomeWorkDetailContent", JsonParser.parseString("[{\"hwContent\":\"<p>写一篇造林设计</p>\","
                + "\"userNm\":\"王老师\",\"handinId\":\"hi1\",\"exprieDt\":\"20991231\"}]"));
        // The path call answers with a plain JSON string, the picture's full path.
        server.answer("ly0110", "hw/CozHw.getFullPathByTempPath", new JsonPrimitive("/hw/full/pic.png"));
        server.answer("ly0040", "submitHomeworkContent", 1, null, null);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LY0049NRHD.class);
        i.putExtra("hkSubId", "hi1");
        i.putExtra("subId", "h1");
        LY0049NRHD a = start(LY0049NRHD.class, i);
        // No readFlg extra is given, so completeFlg 0 is asked.
        assertEquals(JsonParser.parseString("{\"hwId\":\"h1\",\"completeFlg\":\"0\"}"),
                server.calls("ly0040", "getHomeWorkDetailContent").get(0).json());
        assertEquals("写一篇造林设计", text(a, R.id.tvHwContent).trim());
        assertEquals("王老师", text(a, R.id.tvHwTeacher));
        RichEditor editor = a.findViewById(R.id.reContent);
        // Finishing the editor page by hand lets the editor accept its scripts. The 100 ms idle
        // lets its delayed setup run.
        shadowOf(editor).getWebViewClient().onPageFinished(editor, "file:///android_asset/editor.html");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        a.findViewById(R.id.action_insert_image).performClick();
        // Request code 100 with both permissions granted opens the document picker.
        a.onRequestPermissionsResult(100, new String[2], new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        File picture = File.createTempFile("pic", ".png");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        // A three-byte temp file is handed back as the picked picture.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
        // Settled twice: the picture needs two server steps, the last being getFullPathByTempPath,
        // before it is inserted.
        settle();
        String temp = server.calls("ly0110", "hw/CozHw.getFullPathByTempPath").get(0).json().get("tempFilePath").getAsString();
        assertTrue(temp.endsWith(picture.getName()));
        String url = "http://" + server.address() + "/hw/full/pic.png";
        // The returned full path is joined to the server address and inserted into the editor by
        // script.
        assertTrue(shadowOf((WebView) editor).getLastEvaluatedJavascript().contains("RE.insertImage('" + url + "'"));

        String html = "<p>答案</p><img src=\"" + url + "\">";
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-callback://" + Uri.encode(html));
        a.findViewById(R.id.tvNrhbSubmit).performClick();
        settle();
        JsonObject sent = server.calls("ly0040", "submitHomeworkContent").get(0).json();
        assertEquals(html, sent.get("handinContent").getAsString());
        assertEquals("hi1", sent.get("hiId").getAsString());
        assertEquals("h1", sent.get("hwId").getAsString());
        // Success gives result code 3 and finishes, as with topic homework.
        assertEquals(3, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());

        // Tapping the question still opens its HTML in LY0049NRXX, which hides the remark field
        // and loads the HTML into its web view.
        a.findViewById(R.id.tvHwContent).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("<p>写一篇造林设计</p>", detail.getStringExtra("hwcontent"));
        LY0049NRXX content = start(LY0049NRXX.class, detail);
        assertEquals("内容详情", text(content, R.id.tvTitle));
        assertEquals(View.GONE, content.findViewById(R.id.etTeaRemark).getVisibility());
        assertEquals("<p>写一篇造林设计</p>", shadowOf((WebView) content.findViewById(R.id.wvContent)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void anUnmarkedAnswerIsShownAgainAndSavedOnlyAfterModify() {
        server.answer("ly0040", "getHomeWorkDetailContent", JsonParser.parseString("[{\"hwContent\":\"<p>写</p>\",\"handinId\":\"hi1\","
                + "\"handinContent\":\"<p>旧答案</p>\",\"exprieDt\":\"20991231\"}]"));
        server.answer("ly0040", "submitHomeworkContent", 1, null, null);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LY0049NRHD.class);
        i.putExtra("subId", "h1");
        i.putExtra("handinId", "hi1");
        // readFlg 未批阅 marks an earlier answer not yet marked. completeFlg 1 is asked, the old
        // answer fills the editor, and submit stays hidden until tvSubmit switches to editing.
        i.putExtra("readFlg", "未批阅");
        LY0049NRHD a = start(LY0049NRHD.class, i);
        assertEquals("1", server.calls("ly0040", "getHomeWorkDetailContent").get(0).json().get("completeFlg").getAsString());
        assertEquals("<p>旧答案</p>", ((RichEditor) a.findViewById(R.id.reContent)).getHtml());
        assertEquals(View.GONE, a.findViewById(R.id.tvNrhbSubmit).getVisibility());
        a.findViewById(R.id.tvSubmit).performClick();
        assertEquals("修改作业", text(a, R.id.tvTitle));
        a.findViewById(R.id.tvNrhbSubmit).performClick();
        settle();
        // The unchanged old answer is sent again as it is.
        assertEquals("<p>旧答案</p>", server.calls("ly0040", "submitHomeworkContent").get(0).json().get("handinContent").getAsString());
    }

    @Test
    public void anEmptyAnswerIsRefusedBeforeAnyRequest() {
        server.answer("ly0040", "getHomeWorkDetailContent", JsonParser.parseString("[{\"hwContent\":\"<p>写</p>\",\"exprieDt\":\"20991231\"}]"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LY0049NRHD.class);
        i.putExtra("subId", "h1");
        LY0049NRHD a = start(LY0049NRHD.class, i);
        // An empty editor gives a toast and makes no request.
        a.findViewById(R.id.tvNrhbSubmit).performClick();
        settle();
        assertEquals("请输入内容", lastToast());
        assertTrue(server.calls("ly0040", "submitHomeworkContent").isEmpty());
    }
}
