/*
 * Robolectric tests of the circle screens against a scripted server on the ly0070 service; each
 * test registers replies, drives a screen and reads the request bodies back through lastBody. The
 * list LY0070 opens the detail LY0071, whose comment link leads to LY0073 and from there to all
 * replies in LY0075. The creator reaches the members in LY0074, and LY0072 creates a circle. The
 * user u1 stored in @Before is who the screens compare creators and members against, and that
 * user's name goes out as userName in join and create requests. Popups, the filter screens and
 * CommonSearch are driven by hand, with results fed back through receiveResult or back.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.fenlatro.testing.ServerTest;

/** Circles: the list with its filters, search and delete; detail, join, comment; comments, replies; create; members. */
public class LY0070Test extends ServerTest {

    /**
     * One circle, c1, made by u9, so by default the user is neither its creator nor a member. The
     * %s sits before the object's closing brace so a test can add fields such as enrollUserId, and
     * replacing u9 with u1 makes the user the creator.
     */
    private static final String ONE_CIRCLE = "[{\"circleId\":\"c1\",\"crUserId\":\"u9\",\"crUserNm\":\"王老师\","
            + "\"circleTitle\":\"造林\",\"circleDescription\":\"讨论造林\",\"crDate\":\"2024-01-02\",\"delFlg\":\"0\","
            + "\"adoptCtg\":\"01\",\"commentCount\":\"0\"%s}]";

    @Before
    public void student() {
        useServer();
        loggedInAs("01");
        // The screens read this user from prefs: u1 is the creator of c1 in the list and the id
        // matched against enrollUserId.
        prefs().edit().putString("UserDto", "{\"userId\":\"u1\",\"userNm\":\"李生\",\"identityCtg\":\"01\"}").commit();
    }

    /**
     * Presses OK on the latest dialog, then settle lets the request it starts finish.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Returns the body of the most recent request to a ly0070 method, so checks made after several
     * calls see the newest one.
     */
    private JsonObject lastBody(String method) {
        return server.calls("ly0070", method).get(server.calls("ly0070", method).size() - 1).json();
    }

    /**
     * c1 belongs to u1, the user, with 12 joined; c2 belongs to u9, with 3 joined.
     */
    private LY0070 circles() {
        server.answer("ly0070", "getCirList", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":["
                + "{\"circleId\":\"c1\",\"orgId\":\"o\",\"crUserId\":\"u1\",\"crUserNm\":\"李生\",\"crDate\":\"2024-01-02\","
                + "\"crTime\":\"10:00\",\"circleTitle\":\"造林\",\"delFlg\":\"0\",\"crJoinCt\":\"12\",\"adoptCtg\":\"01\"},"
                + "{\"circleId\":\"c2\",\"orgId\":\"o\",\"crUserId\":\"u9\",\"crUserNm\":\"王老师\",\"crDate\":\"2024-01-03\","
                + "\"crTime\":\"11:00\",\"circleTitle\":\"育苗\",\"delFlg\":\"0\",\"crJoinCt\":\"3\",\"adoptCtg\":\"01\"}]}"));
        return start(LY0070.class);
    }

    @Test
    public void theListShowsCirclesOpensOneAndDeletesOnlyTheUsersOwn() {
        LY0070 a = circles();
        JsonObject sent = lastBody("getCirList");
        assertEquals("1", sent.get("current_page_no").getAsString());
        assertEquals("0", sent.get("total_pages").getAsString());
        View own = row(a, R.id.lvCommunity, 0);
        assertEquals("造林", text(own, R.id.tvLy0070Title));
        // The promoter line is the creator's name, a fixed phrase and crDate, and the join count
        // comes from crJoinCt 12.
        assertEquals("李生发起于2024-01-02", text(own, R.id.tvPromoter));
        assertEquals("共12人加入", text(own, R.id.tvTimes));
        // The delete icon shows only on c1, which u1 created, and is hidden on c2.
        assertEquals(View.VISIBLE, own.findViewById(R.id.ivLy0070Delete).getVisibility());
        assertEquals(View.GONE, row(a, R.id.lvCommunity, 1).findViewById(R.id.ivLy0070Delete).getVisibility());

        // The item listener goes by position: position 1 opens c2 even though c1's row view is
        // passed in.
        list(a, R.id.lvCommunity).performItemClick(own, 1, 1);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0071.class.getName(), i.getComponent().getClassName());
        assertEquals("c2", i.getStringExtra("circleId"));

        // Deleting sends only circleId, and after the confirm the list is fetched again, two
        // getCirList calls in all.
        server.answer("ly0070", "deleteCircle", "1");
        own.findViewById(R.id.ivLy0070Delete).performClick();
        confirm();
        assertEquals("c1", lastBody("deleteCircle").get("circleId").getAsString());
        assertEquals(1, lastBody("deleteCircle").size());
        assertEquals(2, server.calls("ly0070", "getCirList").size());
    }

    @Test
    public void filtersChosenOnTheirScreensGoWithOkAndASearchDropsThem() {
        LY0070 a = circles();
        // tvFilter shows a popup whose type and status rows each open a screen; the choice made
        // there comes back as the popup's label.
        a.findViewById(R.id.tvFilter).performClick();
        popup().findViewById(R.id.llLy0070Type).performClick();
        // peek leaves the intent queued, while getNextStartedActivity removes it.
        Intent toType = shadowOf(a).peekNextStartedActivity();
        assertEquals(LY0070FilterType.class.getName(), toType.getComponent().getClassName());
        LY0070FilterType type = start(LY0070FilterType.class, toType);
        type.findViewById(R.id.tvLy0070JoinAct).performClick();
        back(a, type);
        assertEquals("我加入的", text(popup(), R.id.tvLy0070Type));

        popup().findViewById(R.id.llLy0070Status).performClick();
        LY0070FilterStatus status = start(LY0070FilterStatus.class, shadowOf(a).peekNextStartedActivity());
        status.findViewById(R.id.tvLy0070Close).performClick();
        back(a, status);
        assertEquals("已关闭", text(popup(), R.id.tvLy0070Status));
        // Ok sends both choices at once: the joined choice is circleType 2 and the closed choice
        // is circleStatus 3.
        popup().findViewById(R.id.tvLy0070Ok).performClick();
        settle();
        JsonObject sent = lastBody("getCirList");
        assertEquals("2", sent.get("circleType").getAsString());
        assertEquals("3", sent.get("circleStatus").getAsString());
        // Backing out of the search keeps the rows.
        a.findViewById(R.id.etSearch).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 0, null);
        assertEquals(2, list(a, R.id.lvCommunity).getAdapter().getCount());

        a.findViewById(R.id.etSearch).performClick();
        Intent toSearch = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonSearch.class.getName(), toSearch.getComponent().getClassName());
        assertEquals("搜索圈子", toSearch.getStringExtra("1"));
        // The search word comes back under DWS0FT_WS with code 1. The request then holds
        // circleTitle with the type and status filters dropped, and the word stays in etSearch.
        shadowOf(a).receiveResult(toSearch, 1, new Intent().putExtra("DWS0FT_WS", "林"));
        settle();
        sent = lastBody("getCirList");
        assertEquals("林", sent.get("circleTitle").getAsString());
        assertFalse(sent.has("circleType") || sent.has("circleStatus"));
        assertEquals("林", ((EditText) a.findViewById(R.id.etSearch)).getText().toString());
    }

    @Test
    public void aGuestSeesOnlyAllOnTheFilterScreensAndIsSentToLogInToCreate() {
        // With DWS0FT_SKIP set to "1" the user counts as a guest: creating leads to the login
        // screen LY0010, and the type filter hides the create choice and marks All.
        prefs().edit().putString("DWS0FT_SKIP", "1").commit();
        LY0070 a = circles();
        a.findViewById(R.id.ibFunction).performClick();
        assertEquals(LY0010.class.getName(), nextScreen(a));
        // Started without extras, the type screen still works out the guest state by itself.
        LY0070FilterType type = start(LY0070FilterType.class);
        assertEquals(View.GONE, type.findViewById(R.id.llLy0070CreateAct).getVisibility());
        assertEquals(View.VISIBLE, type.findViewById(R.id.ivLy0070AllMark).getVisibility());
    }

    @Test
    public void theDetailJoinsTheCircleThenCommentsAndOpensItsComments() {
        // With no enrollUserId and u9 as creator, the user is not a member, so the manager button
        // offers joining and the close block is hidden.
        server.answer("ly0070", "getCirDetail", JsonParser.parseString(String.format(ONE_CIRCLE, "")));
        LY0071 a = start(LY0071.class, new Intent(RuntimeEnvironment.getApplication(), LY0071.class).putExtra("circleId", "c1"));
        assertEquals("c1", lastBody("getCirDetail").get("circleId").getAsString());
        assertEquals("造林", text(a.getWindow().getDecorView(), R.id.tvTopicTitle));
        assertEquals("加入圈子", text(a.getWindow().getDecorView(), R.id.tvManager));
        assertEquals(View.GONE, a.findViewById(R.id.rlClose).getVisibility());
        // Commenting before joining is refused with a toast.
        a.findViewById(R.id.tvComment).performClick();
        assertEquals("请先加入圈子", lastToast());

        server.answer("ly0070", "joinOrQuitCir", "Join");
        a.findViewById(R.id.tvManager).performClick();
        confirm();
        // The join request carries the user's name from UserDto. Afterwards the button offers
        // leaving, and result code 4 is set for the screen that opened the detail.
        JsonObject join = lastBody("joinOrQuitCir");
        assertEquals("Out", join.get("joinedOutedFlg").getAsString());
        assertEquals("李生", join.get("userName").getAsString());
        assertEquals("退出圈子", text(a.getWindow().getDecorView(), R.id.tvManager));
        assertEquals(4, shadowOf(a).getResultCode());

        // From here on, the detail reply names u1 in enrollUserId, so the refetch after the
        // comment sees the user as a member.
        server.answer("ly0070", "getCirDetail", JsonParser.parseString(String.format(ONE_CIRCLE, ",\"enrollUserId\":\"u1\"")));
        a.findViewById(R.id.tvComment).performClick();
        ((EditText) popup().findViewById(R.id.etComment)).setText("好");
        server.answer("ly0070", "doCommentOrReply", "1");
        popup().findViewById(R.id.btnSendComment).performClick();
        settle();
        JsonObject comment = lastBody("doCommentOrReply");
        // KEY_KBN "01" marks a comment on the circle; replies in LY0073 send "02" together with a
        // respId.
        assertEquals("01", comment.get("KEY_KBN").getAsString());
        assertEquals("好", comment.get("respContent").getAsString());
        // Sending a comment fetches the detail again, the second getCirDetail call.
        assertEquals(2, server.calls("ly0070", "getCirDetail").size());

        // The middle block opens the comment list with the circle, its creator and canReply "1";
        // whoMayNotReplyIsToldWhy starts LY0073 with "0" instead.
        a.findViewById(R.id.llLy0071Middle).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0073.class.getName(), i.getComponent().getClassName());
        assertEquals("c1", i.getStringExtra("circleId"));
        assertEquals("u9", i.getStringExtra("crUserId"));
        assertEquals("1", i.getStringExtra("canReply"));
    }

    @Test
    public void theCreatorClosesTheCircleAndManagesItsMembers() {
        // Swapping u9 for u1 makes the user the creator.
        server.answer("ly0070", "getCirDetail", JsonParser.parseString(String.format(ONE_CIRCLE, "")
                .replace("u9", "u1")));
        LY0071 a = start(LY0071.class, new Intent(RuntimeEnvironment.getApplication(), LY0071.class).putExtra("circleId", "c1"));
        // Only the creator sees the close block, and for the creator the manager button opens the
        // members instead of joining.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlClose).getVisibility());
        a.findViewById(R.id.tvManager).performClick();
        Intent toMembers = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0074.class.getName(), toMembers.getComponent().getClassName());
        assertEquals("u1", toMembers.getStringExtra("KEY_IN_SCH_ID"));

        // Two members: u1, the creator, and u5 with adoptCtg "02", the member acted on below.
        server.answer("ly0070", "getMemberList", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":["
                + "{\"userId\":\"u1\",\"userNm\":\"李生\",\"enrollDt\":\"2024-01-02\",\"adoptCtg\":\"01\"},"
                + "{\"userId\":\"u5\",\"userNm\":\"赵生\",\"enrollDt\":\"2024-01-05\",\"adoptCtg\":\"02\"}]}"));
        LY0074 m = start(LY0074.class, toMembers);
        assertEquals("c1", lastBody("getMemberList").get("circleId").getAsString());
        View creator = row(m, R.id.lvMemberList, 0);
        // The creator's row adds a creator tag to the name and offers no delete.
        assertEquals("李生(创建者)", text(creator, R.id.tvName));
        assertEquals(View.GONE, creator.findViewById(R.id.tvDelete).getVisibility());
        server.answer("ly0070", "doMemberManager", "1");
        // Agreeing sends managerKbn "01" for u5 and then fetches the members again, two
        // getMemberList calls in all.
        row(m, R.id.lvMemberList, 1).findViewById(R.id.tvAgree).performClick();
        settle();
        JsonObject manage = lastBody("doMemberManager");
        assertEquals("u5", manage.get("userId").getAsString());
        assertEquals("01", manage.get("managerKbn").getAsString());
        assertEquals(2, server.calls("ly0070", "getMemberList").size());

        server.answer("ly0070", "deleteCircle", "1");
        // Closing goes through deleteCircle, sets result code 4 and finishes the detail screen.
        a.findViewById(R.id.tvClose).performClick();
        confirm();
        assertEquals("c1", lastBody("deleteCircle").get("circleId").getAsString());
        assertEquals(4, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void commentsArePraisedAndRepliedToAndAllRepliesOpen() {
        // Five replies, p0 to p4 with texts 回0 to 回4, joined with commas into the body of a JSON
        // array.
        StringBuilder replies = new StringBuilder();
        for (int r = 0; r < 5; r++) {
            replies.append(r == 0 ? "" : ",").append("{\"replyId\":\"p").append(r)
                    .append("\",\"replyUserNm\":\"赵生\",\"replyContent\":\"回").append(r).append("\",\"createDt\":\"d\"}");
        }
        // replyCount is 6 but only five replies are listed, so child index 5 is the link to all
        // replies, showing the count 6. totalPageNo 2 lets one pull fetch page 2.
        String page1 = "{\"totalPageNo\":2,\"detailDtoList\":["
                + "{\"respId\":\"r1\",\"respUserNm\":\"王老师\",\"respContent\":\"好\",\"createDt\":\"2024-01-02\","
                + "\"praiseCount\":\"2\",\"replyCount\":\"6\",\"replyDtoList\":[" + replies + "]}]}";
        server.answer("ly0070", "getCirComments", JsonParser.parseString(page1));
        LY0073 a = start(LY0073.class, new Intent(RuntimeEnvironment.getApplication(), LY0073.class)
                .putExtra("circleId", "c1").putExtra("crUserId", "u9").putExtra("canReply", "1"));
        assertEquals("c1", lastBody("getCirComments").get("circleId").getAsString());
        // Page 2 is registered after the first load, so only the pull gets it; it adds comment r2
        // as a second group.
        server.answer("ly0070", "getCirComments", JsonParser.parseString("{\"totalPageNo\":2,\"detailDtoList\":[{\"respId\":\"r2\","
                + "\"respContent\":\"二\",\"praiseCount\":\"0\",\"replyCount\":\"6\",\"replyDtoList\":[" + replies + "]}]}"));
        ExpandableListView list = (ExpandableListView) list(a, R.id.elvDiscussList);
        list.setSelection(6);
        pullUp(a, R.id.elvDiscussList);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        View group = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        assertEquals("好", text(group, R.id.tvCommentContents));
        assertEquals("2", text(group, R.id.tvAgree));
        View more = list.getExpandableListAdapter().getChildView(0, 5, true, null, list);
        assertEquals("查看全部回复(6)", text(more, R.id.tvSearchAllReply));
        // The more row is clicked at the flat list position worked out from group 0, child 5, and
        // it opens LY0075 for r1.
        list.performItemClick(more, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 5)), 5);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0075.class.getName(), i.getComponent().getClassName());
        assertEquals("r1", i.getStringExtra("respId"));

        a.findViewById(R.id.ibFunction).performClick();
        // Sending from the ibFunction popup with nothing typed is refused with a toast.
        popup().findViewById(R.id.btnSendComment).performClick();
        assertEquals("回复内容不能为空", lastToast());
        server.answer("ly0070", "praiseComment", "1");
        // Praising r1 raises the shown count from 2 to 3.
        group.findViewById(R.id.tvAgree).performClick();
        settle();
        assertEquals("r1", lastBody("praiseComment").get("respId").getAsString());
        assertEquals("3", text(list.getExpandableListAdapter().getGroupView(0, true, null, list), R.id.tvAgree));

        // The reply popup opens from the comment's own reply button, and page1 is registered again
        // for the reload that follows the send.
        group.findViewById(R.id.tvReply).performClick();
        ((EditText) popup().findViewById(R.id.etComment)).setText("同意");
        server.answer("ly0070", "doCommentOrReply", "1");
        server.answer("ly0070", "getCirComments", JsonParser.parseString(page1));
        popup().findViewById(R.id.btnSendComment).performClick();
        settle();
        JsonObject reply = lastBody("doCommentOrReply");
        assertEquals("02", reply.get("KEY_KBN").getAsString());
        assertEquals("r1", reply.get("respId").getAsString());
        assertEquals("同意", reply.get("respContent").getAsString());
        // After a reply the list reloads from page 1 and replaces its rows, so the r2 group
        // fetched by the pull is gone.
        assertEquals("1", lastBody("getCirComments").get("current_page_no").getAsString());
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());

        server.answer("ly0070", "getMoreReply", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":[" + replies + "]}"));
        // LY0075, opened from the more row's intent, asks getMoreReply for r1; row 4 is the fifth
        // reply.
        LY0075 all = start(LY0075.class, i);
        assertEquals("r1", lastBody("getMoreReply").get("respId").getAsString());
        assertEquals("回4", text(row(all, R.id.lvCommunityReply, 4), R.id.tvCommentContents));
    }

    @Test
    public void aPullAddsTheNextPageOfRepliesBelowTheFirst() {
        // A page with one reply, out of two pages.
        server.answer("ly0070", "getMoreReply", JsonParser.parseString("{\"totalPageNo\":2,\"detailDtoList\":["
                + "{\"replyUserNm\":\"赵生\",\"replyContent\":\"一\",\"createDt\":\"d\"}]}"));
        LY0075 a = start(LY0075.class, new Intent(RuntimeEnvironment.getApplication(), LY0075.class).putExtra("respId", "r1"));
        // Registered after the first load, page 2 answers only the pull.
        server.answer("ly0070", "getMoreReply", JsonParser.parseString("{\"totalPageNo\":2,\"detailDtoList\":["
                + "{\"replyUserNm\":\"钱生\",\"replyContent\":\"二\",\"createDt\":\"d\"}]}"));
        pullUp(a, R.id.lvCommunityReply);
        assertEquals("2", lastBody("getMoreReply").get("current_page_no").getAsString());
        // The second page is appended, not swapped in: there are two rows, with the new one last.
        assertEquals(2, list(a, R.id.lvCommunityReply).getAdapter().getCount());
        assertEquals("二", text(row(a, R.id.lvCommunityReply, 1), R.id.tvCommentContents));
    }

    @Test
    public void whoMayNotReplyIsToldWhy() {
        // canReply is "0" and the creator is the user u1; even the creator is refused, with a
        // toast saying the circle is closed.
        LY0073 a = start(LY0073.class, new Intent(RuntimeEnvironment.getApplication(), LY0073.class)
                .putExtra("circleId", "c1").putExtra("crUserId", "u1").putExtra("canReply", "0"));
        a.findViewById(R.id.ibFunction).performClick();
        assertEquals("圈子已关闭", lastToast());
    }

    @Test
    public void creatingACircleRefusesAnEmptyNameAndSendsAFilledOne() {
        LY0072 a = start(LY0072.class);
        ((EditText) a.findViewById(R.id.etDescription)).setText("内容");
        // An empty title is refused before any request is sent, and the title field's hint turns
        // into the error text.
        a.findViewById(R.id.btnCommitCircle).performClick();
        settle();
        assertEquals("圈子名不能为空", ((EditText) a.findViewById(R.id.etTitle)).getHint().toString());
        assertTrue(server.calls("ly0070", "createCircle").isEmpty());

        ((EditText) a.findViewById(R.id.etTitle)).setText("育苗");
        server.answer("ly0070", "createCircle", "1");
        a.findViewById(R.id.btnCommitCircle).performClick();
        // With a title filled in, creating asks for confirmation first; after it the body holds
        // the title, the description and the user's name from UserDto.
        confirm();
        JsonObject sent = lastBody("createCircle");
        assertEquals("育苗", sent.get("circleTitle").getAsString());
        assertEquals("内容", sent.get("circleDescription").getAsString());
        assertEquals("李生", sent.get("userName").getAsString());
        // Creating ends with result code 4 and closes the screen, as joining and closing a circle
        // also set code 4.
        assertEquals(4, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
