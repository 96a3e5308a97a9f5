/*
 * Checks the notice screen against the fake server. getNoticeList is answered with one notice that
 * carries one attachment, and the test checks its row text and the LY0046 detail it opens. A
 * second visit, made after the first screen is destroyed, checks two things. The time point from
 * the first answer must be sent back, and the stored notice must still be listed although the new
 * answer is empty.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.com.fenlatro.testing.ServerTest;

/** Notices: getNoticeList's notices are stored and listed; a notice opens LY0046 with its text and attachments. */
public class LY0045Test extends ServerTest {

    /**
     * readedNoticeDt is the time point the next request must echo as readedYmdHmsS. The one notice
     * has a single attachment with attachSeqNo 1.
     */
    private static final String NOTICES = "{\"readedNoticeDt\":\"20240102120000000\",\"noticeDtoList\":[{\"noticeId\":\"n1\","
            + "\"noticeTitle\":\"停课通知\",\"noticeContent\":\"明天停课\",\"noticePublishDate\":\"20240102\",\"attachDtoList\":"
            + "[{\"attachSeqNo\":1,\"attachFilePath\":\"/f/a.doc\",\"attachFileNm\":\"a.doc\"}]}]}";

    @Test
    public void aListedNoticeOpensWithItsTextAndAttachments() {
        useServer();
        loggedInAs("01");
        server.answer("ly0040", "getNoticeList", JsonParser.parseString(NOTICES));
        LY0045 a = start(LY0045.class);
        ListView list = a.findViewById(R.id.smlvNotice);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("停课通知", text(row, R.id.tvNoticeTitle));
        assertEquals("明天停课", text(row, R.id.tvNoticeContent));
        assertEquals("20240102", text(row, R.id.tvNoticeDate));
        list.performItemClick(row, 0, 0);
        LY0046 detail = Robolectric.buildActivity(LY0046.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("停课通知", text(detail.getWindow().getDecorView(), R.id.tvNoticeTitle));
        assertEquals("明天停课", text(detail.getWindow().getDecorView(), R.id.tvNoticeContent));
        ListView attachments = detail.findViewById(R.id.lvLy0046Attachment);
        View attachment = attachments.getAdapter().getView(0, null, attachments);
        // The attachment label is built from attachSeqNo, so sequence 1 is shown as 附件1:.
        assertEquals("附件1:", text(attachment, R.id.tvAttachFileNo));
        assertEquals("a.doc", text(attachment, R.id.tvAttachFileNm));
    }

    @Test
    public void theNextVisitAsksFromTheNewTimePointAndStillListsTheStoredNotice() {
        useServer();
        loggedInAs("01");
        server.answer("ly0040", "getNoticeList", JsonParser.parseString(NOTICES));
        ActivityController<LY0045> first = Robolectric.buildActivity(LY0045.class).setup();
        settle();
        // Destroying the first screen shows that the kept notice and time point outlive the
        // activity.
        first.destroy();
        server.answer("ly0040", "getNoticeList", JsonParser.parseString("{\"readedNoticeDt\":\"20240103\",\"noticeDtoList\":[]}"));
        LY0045 again = start(LY0045.class);
        // The second call sends the time point from the first answer, not the one in the newer
        // empty answer.
        assertEquals("20240102120000000", server.calls("ly0040", "getNoticeList").get(1).json().get("readedYmdHmsS").getAsString());
        ListView list = again.findViewById(R.id.smlvNotice);
        assertEquals(1, list.getAdapter().getCount());
        // tvNull is the empty-list text. It stays hidden because the stored notice still fills the
        // list.
        assertEquals(View.GONE, again.findViewById(R.id.tvNull).getVisibility());
    }
}
