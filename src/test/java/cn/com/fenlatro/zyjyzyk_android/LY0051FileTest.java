/*
 * Follows a resource from LY0051 to where it is shown or stored: pictures in the big-picture
 * screens, videos and VR streams in their players, and documents downloaded. Every test fixes the
 * server time first and builds the resource's detail from LY0051Test.DETAIL, changing its type and
 * file path through type(). For a document, the mobile-data warning is confirmed, a download
 * record is sent, and DownloadService is run by hand until the file lands. The test then checks
 * the broadcast, the PDF viewer, the LY0043 downloads list and, last, sharing to Wechat through
 * ShareSDK.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.fenlatro.vrplayer.VRPlayerView;
import com.google.gson.JsonParser;
import com.tencent.liteav.demo.play.SuperPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.com.fenlatro.photoaibum.ShowBigPic;
import cn.com.fenlatro.photoaibum.ShowBigPicDL;
import cn.com.fenlatro.photoaibum.ShowBigPicInte;
import cn.com.fenlatro.service.DownloadService;
import cn.com.fenlatro.testing.ServerTest;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** A resource opened by its type, downloaded through DownloadService into the downloads list, and shared. */
public class LY0051FileTest extends ServerTest {

    @Before
    public void student() {
        useServer();
        loggedInAs("01");
        // LY0051 asks for the server time when it opens; the fixed answer keeps any study-time
        // request predictable.
        server.answer("ly0060", "getSysDateSecond", "20240101120000");
    }

    private LY0051 open(String detail) {
        // The detail answer is set before the start because the screen requests it as it is
        // created.
        server.answer("ly0050", "getResDetailAndIntroduce", JsonParser.parseString(detail));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LY0051.class);
        i.putExtra("resId", "r1");
        return start(LY0051.class, i);
    }

    private static String type(String resTypeId, String pcSavePath) {
        // Only the resTypeId holds "202" in DETAIL, so the first replace changes just the type;
        // for example type("204", "/v/r1.mp4") makes a video stored at /v/r1.mp4.
        return LY0051Test.DETAIL.replace("\"202\"", "\"" + resTypeId + "\"").replace("/f/r1.pdf", pcSavePath);
    }

    /** Runs the service the screen started, as the system would, until its file is written. */
    private static void runDownload(LY0051 a, File file) throws Exception {
        // The screen only asks for the service; Robolectric records the intent and runs nothing
        // until the test builds the service itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // Creates DownloadService from that intent and delivers one start command (flags 0, start
        // id 1).
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        // Polls at most 400 times, 10 ms apart (about four seconds), idling the main looper each
        // time so posted work runs, and stops as soon as the file exists.
        for (int i = 0; i < 400 && !file.exists(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }

    static void confirmMobileData() {
        // Clicks the positive button only when a dialog is showing, so callers can use it whether
        // or not the warning appeared; LY0051Test calls it too.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d != null && d.isShowing()) {
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
    }

    @Test
    public void aPictureOpensBigFromTheServer() throws Exception {
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 4×4 PNG served at DETAIL's thumbPath, so the big screen has a real picture to load.
        server.putFile("/t/r1.png", png.toByteArray());
        LY0051 a = open(LY0051Test.DETAIL);
        a.findViewById(R.id.ivPic).performClick();
        Intent big = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowBigPicDL.class.getName(), big.getComponent().getClassName());
        // The big-picture screen gets the full URL: the server address followed by thumbPath.
        assertEquals("http://" + server.address() + "/t/r1.png", big.getStringExtra("path"));
        ShowBigPicDL s = start(ShowBigPicDL.class, big);
        android.support.v4.view.ViewPager pager = s.findViewById(R.id.vpBigPic);
        // The pager's first page holds a drawable only after the picture was fetched and decoded.
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
    }

    /** Two handed-in pictures of one name in different folders, each opened big as LY0049NRPY opens it, show each its own. */
    @Test
    public void picturesOfOneNameInDifferentFoldersShowEachItsOwn() {
        Drawable shown = null;
        for (String folder : new String[] {"tall", "wide"}) {
            // Same file name, different shapes: 4 wide by 8 tall in one folder, 8 by 4 in the
            // other.
            Bitmap b = folder.equals("tall") ? Bitmap.createBitmap(4, 8, Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.PNG, 100, png);
            server.putFile("/hw/" + folder + "/a.png", png.toByteArray());
            ArrayList<String> images = new ArrayList<>();
            images.add("/hw/" + folder + "/a.png");
            // Sets the extras each big-picture screen is opened with here: the first picture's
            // full URL, the image list and position 0.
            Intent i = new Intent(RuntimeEnvironment.getApplication(), ShowBigPicDL.class).putExtra("path", "http://" + server.address()
                    + images.get(0)).putStringArrayListExtra("images", images).putExtra("position", 0);
            android.support.v4.view.ViewPager pager = start(ShowBigPicDL.class, i).findViewById(R.id.vpBigPic);
            shown = ((ImageView) pager.getChildAt(0)).getDrawable();
        }
        // Only the last screen's picture is checked; a screen that showed the 4×8 picture for the
        // shared name would fail here.
        assertTrue(shown.getIntrinsicWidth() > shown.getIntrinsicHeight());
    }

    /** ShowBigPic shows a picture file (LY0061Ask's "path"); ShowBigPicInte one on the server (LY0128's). */
    @Test
    public void theOtherBigPictureScreensShowAFileAndAServersPicture() throws Exception {
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        File f = File.createTempFile("pic", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // ShowBigPic is given a local file path and decodes it itself.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShowBigPic.class).putExtra("path", f.getPath());
        assertNotNull(((ImageView) start(ShowBigPic.class, i).findViewById(R.id.pvBigPic)).getDrawable());
        server.putFile("/s/p.png", Files.readAllBytes(f.toPath()));
        // ShowBigPicInte is given only the path on the server and still shows the picture.
        i = new Intent(RuntimeEnvironment.getApplication(), ShowBigPicInte.class).putExtra("path", "/s/p.png");
        assertNotNull(((ImageView) start(ShowBigPicInte.class, i).findViewById(R.id.pvBigPic)).getDrawable());
    }

    @Test
    public void aVideoAndAVrStreamGoToTheirPlayersAndAVrPictureToItsViewer() {
        LY0051 a = open(type("204", "/v/r1.mp4"));
        SuperPlayerView player = a.findViewById(R.id.main_super_player_view);
        assertEquals(View.VISIBLE, player.getVisibility());
        // Type 204 plays in SuperPlayerView, with the full file URL and the resource title as its
        // model.
        assertEquals("http://" + server.address() + "/v/r1.mp4", player.getModel().url);
        assertEquals("造林技术", player.getModel().title);

        a = open(type("205", "/v/r1.m3u8"));
        VRPlayerView vr = a.findViewById(R.id.vrPlayerView);
        assertEquals(View.VISIBLE, vr.getVisibility());
        assertEquals("http://" + server.address() + "/v/r1.m3u8", vr.getPath());

        // Type 205 with a .jpg file opens LY0051SearchImg instead of the VR player, so the choice
        // within 205 goes by the file.
        a = open(type("205", "/v/r1.jpg"));
        Intent img = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0051SearchImg.class.getName(), img.getComponent().getClassName());
        assertEquals("http://" + server.address() + "/v/r1.jpg", img.getStringExtra("vrImgUrl"));
    }

    @Test
    public void aDocumentIsDownloadedRecordedOpenedAndListedInMyDownloads() throws Exception {
        byte[] pdf = "%PDF-1.4 r1".getBytes();
        server.putFile("/f/r1.pdf", pdf);
        // The download is recorded with the server before the file is fetched.
        server.answer("ly0050", "resDownRecord", "1");
        LY0051 a = open(type("201", "/f/r1.pdf"));
        // For a document, tapping the picture starts the download.
        a.findViewById(R.id.ivPic).performClick();
        // Here WiFi is on but not connected and the phone is on mobile data: the cost warning shows.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning != null && warning.isShowing());
        confirmMobileData();
        settle();
        assertEquals("r1", server.calls("ly0050", "resDownRecord").get(0).json().get("resId").getAsString());
        // The file is expected in FileUtil's document folder for "u1" and "r1", named from the
        // title plus the pdf extension.
        File file = new File(cn.com.fenlatro.utils.FileUtil.getDlDocPath(null, "u1", "r1"), "造林技术.pdf");
        runDownload(a, file);
        assertArrayEquals(pdf, Files.readAllBytes(file.toPath()));
        assertEquals("下载完成", lastToast());
        Intent done = null;
        // Keeps the last broadcast whose downOK extra is 1, the one sent when the file is
        // complete.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (sent.getIntExtra("downOK", 0) == 1) {
                done = sent;
            }
        }
        assertEquals("100", done.getStringExtra(DownloadService.DOWNLOAD_PERCENT));
        // The folder in the broadcast ends with a slash.
        assertEquals(file.getParent() + "/", done.getStringExtra(DownloadService.LOCAL_FILE_DIR));
        Intent shown = shadowOf(a).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), shown.getComponent().getClassName());
        // Once downloaded, the document opens in PdfActivity, whose data is the local file path.
        assertEquals(file.getPath(), shown.getData().toString());

        // The downloads screen lists the file under its file name.
        LY0043 mine = start(LY0043.class);
        ListView list = mine.findViewById(R.id.smlvListMyDownload);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("造林技术.pdf", ((TextView) row.findViewById(R.id.tvDlCollTitle)).getText().toString());

        a.findViewById(R.id.ibDownload).performClick();
        // Tapping download again once the file is there records nothing more.
        assertEquals(1, server.calls("ly0050", "resDownRecord").size());
    }

    @Test
    public void sharingToWechatHandsTheLinkTitleAndExplanationToTheSdk() {
        LY0051 a = open(LY0051Test.DETAIL);
        a.findViewById(R.id.ibShare).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tvWeChat).performClick();
        // The test build of ShareSDK keeps what was shared; the latest ShareParams is the one to
        // check.
        List<Platform.ShareParams> shared = ShareSDK.getPlatform(Wechat.NAME).getShared();
        Platform.ShareParams sp = shared.get(shared.size() - 1);
        // Link, title and text come from DETAIL's shareUrl, resTitle and resExplain.
        assertEquals("http://share.example/r1", sp.get("url"));
        assertEquals("造林技术", sp.get("title"));
        assertEquals("造林的方法", sp.get("text"));
        // Choosing a platform closes the share popup.
        assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
