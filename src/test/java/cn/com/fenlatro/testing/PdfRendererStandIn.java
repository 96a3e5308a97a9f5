/*
 * Stand-in for the phone's PDF renderer (android.graphics.pdf.PdfRenderer), whose native engine the
 * host lacks: it reads the page count and page size that the file declares (/Count, /MediaBox) and
 * renders each page as a blank sheet. Tests that open PdfActivity name it in @Config(shadows).
 */
package cn.com.fenlatro.testing;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(PdfRenderer.class)
public class PdfRendererStandIn {

    /**
     * Robolectric injects the real renderer behind this shadow; openPage hands it to each new page
     * so the page can find this shadow again.
     */
    @RealObject
    private PdfRenderer mReal;
    private int mPageCount;
    private int mWidth;
    private int mHeight;

    /**
     * Reads the whole file through the descriptor; if the header or either pattern is missing it
     * throws IOException and no field is set.
     */
    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        String text;
        try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
            // ISO-8859-1 maps each byte to exactly one char, so binary streams inside the file
            // never fail to decode.
            text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        Matcher count = Pattern.compile("/Count\\s+(\\d+)").matcher(text);
        // Only a box written with a 0 0 origin and whole numbers matches: "/MediaBox [0 0 595
        // 842]" gives width 595 and height 842, while decimals or another origin fail the match.
        Matcher box = Pattern.compile("/MediaBox\\s*\\[\\s*0\\s+0\\s+(\\d+)\\s+(\\d+)\\s*\\]").matcher(text);
        // The finds must run before group() below, which throws unless its find() succeeded; only
        // the first match of each pattern is used.
        if (!text.startsWith("%PDF-") || !count.find() || !box.find()) {
            throw new IOException("not a PDF");
        }
        mPageCount = Integer.parseInt(count.group(1));
        mWidth = Integer.parseInt(box.group(1));
        mHeight = Integer.parseInt(box.group(2));
    }

    @Implementation
    protected int getPageCount() {
        return mPageCount;
    }

    /**
     * The constructor call is routed to Page.__constructor__ below; the index is not checked
     * against mPageCount.
     */
    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, mReal), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
    }

    /** A page of the stand-in: the document's size, rendered blank. */
    @Implements(PdfRenderer.Page.class)
    public static class Page {

        private PdfRendererStandIn mDocument;

        @Implementation
        protected void __constructor__(PdfRenderer document, int index) {
            // Shadow.extract gives this class's instance for that renderer, whose size every page
            // then reports.
            mDocument = Shadow.extract(document);
        }

        @Implementation
        protected int getWidth() {
            return mDocument.mWidth;
        }

        @Implementation
        protected int getHeight() {
            return mDocument.mHeight;
        }

        /**
         * Draws nothing: the bitmap keeps the pixels the caller gave it, and clip, matrix and mode
         * are ignored.
         */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }
    }
}
