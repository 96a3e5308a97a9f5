/*
 * Downloads real files through DownloadService from the scripted server into per-resource folders.
 * It then opens LY0043 from the mine centre and checks its list, what a tap starts, and swipe
 * deletion. pdf() writes a valid one-page PDF for PdfActivity to render through the renderer
 * shadows named in @Config, and download() polls until the file is complete before the list is
 * read. A separate test queues two downloads on one service to check the second file's progress
 * broadcasts and the first file's size label.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;

import cn.com.fenlatro.service.DownloadService;
import cn.com.fenlatro.testing.PdfRendererStandIn;
import cn.com.fenlatro.testing.ServerTest;
import cn.com.fenlatro.utils.FileUtil;

/** My downloads: the files DownloadService saved are listed; a PDF opens in PdfActivity, another file in a viewer; a swipe deletes. */
@Config(shadows = {PdfRendererStandIn.class, PdfRendererStandIn.Page.class})
public class LY0043Test extends ServerTest {

    /** A one-page PDF, its cross-reference table counted as it is written. */
    static byte[] pdf() {
        // Three objects: the catalog, the page tree and one 200 by 100 page; this 2:1 MediaBox is
        // why the rendered bitmap's height is expected to be half its width.
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Entry 0 is the head of the free list with generation 65535, so the table covers 4
        // entries, matching /Size 4.
        StringBuilder xref = new StringBuilder("xref\n0 4\n0000000000 65535 f \n");
        out.writeBytes("%PDF-1.4\n".getBytes(US_ASCII));
        for (int i = 0; i < objects.length; i++) {
            // Each offset is the stream size just before its object is written, padded to ten
            // digits; worked example: the header is 9 bytes, so object 1 gets 0000000009.
            xref.append(String.format("%010d 00000 n \n", out.size()));
            out.writeBytes(((i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n").getBytes(US_ASCII));
        }
        // startxref must give the offset of the xref keyword, which is the stream size after the
        // last object.
        int start = out.size();
        out.writeBytes((xref + "trailer\n<< /Size 4 /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n").getBytes(US_ASCII));
        return out.toByteArray();
    }

    /** Has DownloadService fetch the stand-in's file into the resource's download folder, as a resource screen starts it. */
    private File download(String resId, String name, byte[] content) throws Exception {
        server.putFile("/f/" + name, content);
        // u1 matches the user id that the login sets, so the folder belongs to the logged-in user.
        String dir = FileUtil.getDlDocPath(null, "u1", resId);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class).putExtra("fileName", name)
                .putExtra("localfileDir", dir).putExtra("url", "http://" + server.address() + "/f/" + name);
        Robolectric.buildService(DownloadService.class, i).create().startCommand(0, 1);
        File file = new File(dir, name);
        // Waits at most 400 rounds of 10 ms, about four seconds, idling the main looper each round
        // so posted callbacks run; a timeout does not fail here, and the later assertions catch
        // it.
        for (int n = 0; n < 400 && file.length() < content.length; n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
        return file;
    }

    private LY0043 myDownloads() {
        // The centre is built directly with fromFlg 0, skipping home, and its download entry
        // yields the Intent for LY0043.
        LY0040 mine = Robolectric.buildActivity(LY0040.class, new Intent().putExtra("fromFlg", "0")).setup().get();
        mine.findViewById(R.id.tvMyDownload).performClick();
        LY0043 a = Robolectric.buildActivity(LY0043.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        settle();
        return a;
    }

    @Test
    public void savedFilesAreListedAPdfShowsItsPagesAndAnotherFileGoesToAViewer() throws Exception {
        useServer();
        loggedInAs("01");
        // Two resource ids, so each file sits in its own folder, yet both must appear in one list.
        File pdf = download("r1", "notes.pdf", pdf());
        File doc = download("r2", "plan.doc", "doc".getBytes(US_ASCII));
        LY0043 a = myDownloads();
        ListView list = a.findViewById(R.id.smlvListMyDownload);
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("notes.pdf", text(first, R.id.tvDlCollTitle));
        assertEquals("文档", text(first, R.id.tvResFileType));
        assertEquals("plan.doc", text(row(list, 1), R.id.tvDlCollTitle));

        list.performItemClick(first, 0, 0);
        Intent shown = shadowOf(a).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), shown.getComponent().getClassName());
        // PdfActivity gets the plain file path as its data, not a file: Uri.
        assertEquals(pdf.getPath(), shown.getData().toString());
        PdfActivity viewer = Robolectric.buildActivity(PdfActivity.class, shown).setup().get();
        assertEquals("notes.pdf", ((TextView) viewer.findViewById(R.id.tvPdfTitle)).getText().toString());
        ListView pages = viewer.findViewById(R.id.lvPdfPages);
        assertEquals(1, pages.getAdapter().getCount());
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getAdapter().getView(0, null, pages)).getDrawable()).getBitmap();
        // The 200 by 100 MediaBox makes the height half the width, whatever scale the viewer draws
        // at.
        assertEquals(page.getWidth() / 2, page.getHeight());

        // Other files go to ACTION_VIEW with a file Uri and a MIME type matching the extension,
        // here application/msword for .doc.
        list.performItemClick(row(list, 1), 1, 1);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(doc), view.getData());
        assertEquals("application/msword", view.getType());
    }

    @Test
    public void aPdfWithADotInItsNameOpensInThePdfViewer() throws Exception {
        useServer();
        loggedInAs("01");
        // The name has two dots, and it must still open in PdfActivity, so the name is judged by
        // the part after its last dot.
        File pdf = download("r1", "ch1.2.pdf", pdf());
        LY0043 a = myDownloads();
        ListView list = a.findViewById(R.id.smlvListMyDownload);
        list.performItemClick(row(list, 0), 0, 0);
        Intent shown = shadowOf(a).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(pdf.getPath(), shown.getData().toString());
    }

    @Test
    public void aQueuedDownloadStartsFromNoneOfItsBytesAndASizeShowsItsHundredths() throws Exception {
        useServer();
        loggedInAs("01");
        // 1024*1024 + 50*1024 = 1,099,776 bytes.
        server.putFile("/f/big.doc", new byte[1024 * 1024 + 50 * 1024]);
        server.putFile("/f/plan.doc", "doc".getBytes(US_ASCII));
        DownloadService s = Robolectric.buildService(DownloadService.class).create().get();
        String dir = FileUtil.getDlDocPath(null, "u1", "r2");
        // big.doc is started first into r1's folder and plan.doc second into r2's, both on the
        // same service instance.
        for (String name : new String[]{"big.doc", "plan.doc"}) {
            s.onStartCommand(new Intent().putExtra("fileName", name).putExtra("url", "http://" + server.address() + "/f/" + name)
                    .putExtra("localfileDir", name.equals("big.doc") ? FileUtil.getDlDocPath(null, "u1", "r1") : dir), 0, 1);
        }
        // Waits until the three bytes of the second file have arrived.
        for (int n = 0; n < 400 && new File(dir, "plan.doc").length() < 3; n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Only the broadcasts for r2's folder are checked; every percent sent for the queued
            // file must stay at or under 100.
            if (dir.equals(sent.getStringExtra(DownloadService.LOCAL_FILE_DIR))) {
                assertTrue(Integer.parseInt(sent.getStringExtra(DownloadService.DOWNLOAD_PERCENT)) <= 100);
            }
        }
        ListView list = myDownloads().findViewById(R.id.smlvListMyDownload);
        assertEquals("big.doc", text(row(list, 0), R.id.tvDlCollTitle));
        // Worked example: 1,099,776 / 1,048,576 ≈ 1.0488, expected as 1.05MB, so the size is
        // rounded to hundredths rather than cut to 1.04.
        assertEquals("1.05MB", text(row(list, 0), R.id.tvFileSize));
    }

    @Test
    public void aSwipedAwayDownloadIsDeleted() throws Exception {
        useServer();
        loggedInAs("01");
        File doc = download("r2", "plan.doc", "doc".getBytes(US_ASCII));
        LY0043 a = myDownloads();
        ListView list = a.findViewById(R.id.smlvListMyDownload);
        // The helper from LY004ATest performs the swipe-to-delete gesture on row 0.
        LY004ATest.swipeDeleteFirstRow(a, list);
        assertFalse(doc.exists());
        assertEquals("成功删除", lastToast());
        // With its only row gone, the screen shows the empty-data view and hides the list.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }
}
