/*
 * initData loads the path of every picture in the media store, newest modified first, into mPaths,
 * and the grid adapter draws each row from mPaths and mChosen. A tap changes mChosen only, then
 * redraws the grid so the marks follow it and rewrites the confirm label with the chosen and
 * allowed counts. Confirm hands mChosen itself back as the result.
 */
package cn.com.fenlatro.photoaibum;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.zyjyzyk_android.R;

/**
 * Album picker: the device's pictures, newest first, in a grid; a tap marks or unmarks one. At
 * most extra "chosnMaxNumIntentKey" minus extra "chooseNumIntentKey" (already chosen by the
 * caller) may be marked. Done returns RESULT_OK with the chosen file paths, in the order chosen,
 * as string list "imageIntentKey"; back returns no data.
 */
public class PhotoActivity extends BaseActivity {

    private TextView mtvBack;
    private TextView mtvConfirm;
    private GridView mgvPhoto;
    private PhotoAdapter mAdapter;
    /** file paths of all pictures on the device */
    private List<String> mPaths = new ArrayList<String>();
    /** file paths marked so far */
    private ArrayList<String> mChosen = new ArrayList<String>();
    /**
     * The caller's overall limit; used only in the error text.
     */
    private int mMaxNum;
    /** how many may still be marked here */
    private int mCanChooseNum;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_photo);
    }

    @Override
    public void initView() {
        mtvBack = (TextView) findViewById(R.id.tvPhotoBack);
        mtvConfirm = (TextView) findViewById(R.id.tvPhotoConfirm);
        mgvPhoto = (GridView) findViewById(R.id.gvPhoto);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        mMaxNum = intent.getIntExtra("chosnMaxNumIntentKey", 0);
        // Example: a limit of 9 with 3 already chosen leaves 6. With neither extra both are 0 and
        // every tap is refused, as is every tap once the caller's count reaches the limit.
        mCanChooseNum = mMaxNum - intent.getIntExtra("chooseNumIntentKey", 0);

        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // A null cursor leaves the grid empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Rows without a path are skipped, so a grid position is always an index into
                // mPaths.
                if (cursor.getString(0) != null) {
                    mPaths.add(cursor.getString(0));
                }
            }
            cursor.close();
        }
        mAdapter = new PhotoAdapter();
        mgvPhoto.setAdapter(mAdapter);
        showChosenNum();
    }

    @Override
    public void setOnClickListener() {
        mtvBack.setOnClickListener(this);
        mtvConfirm.setOnClickListener(this);
        mgvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mPaths.get(position);
                // A marked path is unmarked, freeing a slot. An unmarked one is added at the end,
                // so unmarking and marking it again moves it last in the result.
                if (!mChosen.remove(path)) {
                    if (mChosen.size() >= mCanChooseNum) {
                        // The message names the caller's whole limit, not what is left here.
                        showErrorMsg(getString(R.string.photo_max_num, mMaxNum));
                        return;
                    }
                    mChosen.add(path);
                }
                mAdapter.notifyDataSetChanged();
                showChosenNum();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvPhotoBack) {
            onBackPressed();
        } else if (v.getId() == R.id.tvPhotoConfirm) {
            Intent data = new Intent();
            data.putStringArrayListExtra("imageIntentKey", mChosen);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    private void showChosenNum() {
        // The first number is how many are marked here, the second how many this screen allows,
        // not the overall limit.
        mtvConfirm.setText(getString(R.string.photo_confirm, mChosen.size(), mCanChooseNum));
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return mPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are reused, so both the picture and the mark are set on every call, not only
            // on inflation.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_photo, parent, false);
            }
            String path = mPaths.get(position);
            // The picture loads from a file URI; the mark below is read from mChosen on each draw,
            // which is why a tap only needs notifyDataSetChanged.
            ImageUtil.loadImg(PhotoActivity.this, null, "file://" + path,
                    (ImageView) convertView.findViewById(R.id.ivPhoto));
            ((ImageView) convertView.findViewById(R.id.ivPhotoSel)).setImageResource(mChosen.contains(path)
                    ? R.drawable.common_pic_already_choosen : R.drawable.common_pic_wait_to_choose);
            return convertView;
        }
    }
}
