/*
 * Walks the LY004A message screen through one session: opening it from LY0040's rlMyMessage,
 * paging getMyMessageList by pulling up, reloading when the screen is returned to, and deleting a
 * message by swiping. The test keeps the ActivityController, so it can drive the lifecycle, and
 * before each step it sets the reply the server will give. It checks every step both through the
 * request JSON the server recorded and through rows rebuilt from the list adapter.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.com.fenlatro.testing.ServerTest;

/** Messages: getMyMessageList page by page as the list is pulled up; a message swiped away goes through delMyMessage. */
public class LY004ATest extends ServerTest {

    /**
     * Reads idAndText as id, text pairs, stepping i by 2. The createDt of each pair ends in i/2+1,
     * so the first pair gets 1 and the second gets 2. An odd number of arguments runs past the
     * array at i + 1.
     */
    private static String page(int total, String... idAndText) {
        StringBuilder sb = new StringBuilder("{\"totalPageNo\":" + total + ",\"detailDtoList\":[");
        for (int i = 0; i < idAndText.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append("{\"msgId\":\"").append(idAndText[i]).append("\",\"msgContent\":\"")
                    .append(idAndText[i + 1]).append("\",\"createDt\":\"2024-01-0").append(i / 2 + 1).append("\"}");
        }
        return sb.append("]}").toString();
    }

    /** Swipes the first row of a swipe-menu list open and taps its 删除, then confirms. */
    static void swipeDeleteFirstRow(Activity a, ListView list) {
        // Lays the activity out first, because without it the list has no child views whose
        // position and size can be read.
        layout(a);
        View row = list.getChildAt(0);
        // Aims at the vertical middle of the first row, so the drag stays inside it.
        float y = row.getTop() + row.getHeight() / 2f;
        // A horizontal drag leftward, from x 450 to 100 at a fixed y, is what opens the row's
        // swipe menu.
        drag(list, 450, y, 100, y);
        // The opened menu is the row's second child, and the delete button is the menu's first
        // child.
        TextView delete = (TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the delMyMessage call and the reload that follows finish before the caller checks
        // the list.
        settle();
    }

    /**
     * Rebuilds the row from the adapter, so the text is read without needing a layout pass.
     */
    private static String content(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvcontent)).getText().toString();
    }

    @Test
    public void pullingUpLoadsTheNextPageAndADeletedMessageLeavesTheList() {
        useServer();
        loggedInAs("01");
        server.answer("ly0040", "getMyMessageList", JsonParser.parseString(page(2, "m1", "作业已批改")));
        LY0040 mine = Robolectric.buildActivity(LY0040.class, new android.content.Intent().putExtra("fromFlg", "0")).setup().get();
        mine.findViewById(R.id.rlMyMessage).performClick();
        // Builds LY004A from the intent that LY0040 actually started, so it receives the same
        // extras as in use.
        ActivityController<LY004A> c = Robolectric.buildActivity(LY004A.class, shadowOf(mine).getNextStartedActivity()).setup();
        LY004A a = c.get();
        settle();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListView) a.findViewById(R.id.listView)).getRefreshableView();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("作业已批改", content(list, 0));

        // Sets the second page's reply before pulling, so the pull gets m2.
        server.answer("ly0040", "getMyMessageList", JsonParser.parseString(page(2, "m2", "新课程上线")));
        pullUp(a, R.id.listView);
        JsonObject second = server.calls("ly0040", "getMyMessageList").get(1).json();
        // The pull asks for page "2" and repeats the reply's totalPageNo as total_pages.
        assertEquals("2", second.get("current_page_no").getAsString());
        assertEquals("2", second.get("total_pages").getAsString());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("新课程上线", content(list, 1));

        server.answer("ly0040", "getMyMessageList", JsonParser.parseString(page(2, "m1", "作业已批改")));
        // Stopping and restarting the screen must reload from page "1" and replace the list, so
        // the second page's row is gone.
        c.pause().stop().restart().resume();
        settle();
        assertEquals("1", server.calls("ly0040", "getMyMessageList").get(2).json().get("current_page_no").getAsString());
        assertEquals(1, list.getAdapter().getCount());

        // delMyMessage answers success code 1, and the reload after it returns only m2.
        server.answer("ly0040", "delMyMessage", 1, null, null);
        server.answer("ly0040", "getMyMessageList", JsonParser.parseString(page(1, "m2", "新课程上线")));
        swipeDeleteFirstRow(a, list);
        // Deleting the first row sends only its msgId. The reload that follows asks for page "1"
        // again, so the list then holds just the remaining message.
        assertEquals(JsonParser.parseString("{\"msgId\":\"m1\"}"), server.calls("ly0040", "delMyMessage").get(0).json());
        assertEquals("1", server.calls("ly0040", "getMyMessageList").get(3).json().get("current_page_no").getAsString());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("新课程上线", content(list, 0));
    }
}
