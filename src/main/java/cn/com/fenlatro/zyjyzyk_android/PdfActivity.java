package cn.com.fenlatro.zyjyzyk_android;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import cn.com.fenlatro.base.BaseActivity;

/**
 * Shows the local PDF whose path is the intent's data, one page per list row at screen width.
 * A file that cannot be opened shows a message and closes the screen.
 */
public class PdfActivity extends BaseActivity {

    private TextView mtvBack;
    private TextView mtvTitle;
    private ListView mlvPages;
    private PdfRenderer mRenderer;
    /** width in px that each page is rendered at */
    private int mPageWidth;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_pdf);
    }

    @Override
    public void initView() {
        mtvBack = (TextView) findViewById(R.id.tvPdfBack);
        mtvTitle = (TextView) findViewById(R.id.tvPdfTitle);
        mlvPages = (ListView) findViewById(R.id.lvPdfPages);
    }

    @Override
    public void initData() {
        try {
            // Callers pass Uri.parse(<plain path>), whose string is the path itself; a file: Uri
            // gives its path.
            Uri uri = getIntent().getData();
            File file = new File(uri.getScheme() == null ? uri.toString() : uri.getPath());
            mtvTitle.setText(file.getName());
            mRenderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (Exception e) {
            showErrorMsg(getString(R.string.pdf_open_failed));
            finish();
            return;
        }
        mPageWidth = getResources().getDisplayMetrics().widthPixels;
        mlvPages.setAdapter(new PageAdapter());
    }

    @Override
    public void setOnClickListener() {
        mtvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvPdfBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mRenderer != null) {
            mRenderer.close();
        }
        super.onDestroy();
    }

    /**
     * Renders one page on white, scaled to the screen width with its aspect kept.
     */
    private Bitmap renderPage(int index) {
        PdfRenderer.Page page = mRenderer.openPage(index);
        try {
            int height = page.getHeight() * mPageWidth / page.getWidth();
            Bitmap bitmap = Bitmap.createBitmap(mPageWidth, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } finally {
            page.close();
        }
    }

    private class PageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRenderer.getPageCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView ivPage = (ImageView) convertView;
            if (ivPage == null) {
                ivPage = new ImageView(PdfActivity.this);
                ivPage.setAdjustViewBounds(true);
            }
            ivPage.setImageBitmap(renderPage(position));
            return ivPage;
        }
    }
}
