/*
 * Lists the files found one folder below five download roots (image, video, doc, VR and HW), each
 * root built from getOrgId and getUserId_2, and lets the user open a file, delete it with a swipe
 * menu, or watch its download progress. onStartView fills mlistInfo, and FileAdapter keeps that
 * same list by reference, so removing a row through the adapter also changes what
 * OnListViewClickListener reads by position. DownloadProgressReceiver and
 * DownloadServiceConnection are attached in onResume and detached in onPause. Broadcasts received
 * in that span feed FileAdapter.setDownloadProgress, and the bound binder is used to cancel a
 * queued download when its row is deleted.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly004x.Ly0040MyDownloadDto;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.service.DownloadService;
import cn.com.fenlatro.utils.FileUtil;
import cn.com.fenlatro.utils.StringUtil;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LY0043 extends BaseActivity implements LY004xConst {

	/**
	 * Rows built by onStartView, one per listed file, in sorted path order; the adapter shares
	 * this exact list.
	 */
	private List<Ly0040MyDownloadDto> mlistInfo;
	private FileAdapter mFileAdapter;
	/**
	 * Reused for every delete confirmation: the cancel button is set once in initView, while the
	 * message and confirm button are set again before each show.
	 */
	private AlertDialog.Builder mBuilder;
	private ImageButton mibCircleBackOrMenu;
	private TextView mibTitle;
	private ImageButton mibDeleteAll;
	private SwipeMenuListView msmlvListMyDownload;
	private DownloadProgressReceiver mReceiver;
	private IntentFilter mFilter;
	private TextView mtvNoData;
	private DownloadServiceConnection mServiceConnection;
	private Intent mServiceIntent;

	/**
	 * Request code passed to requestPermissions for the storage permission request.
	 */
	private final int CODE_ASK_PERMISSIONS = 124;

	@Override
	public void setActivityContentView() {
		this.setContentView(R.layout.activity_ly0043);
	}

	@Override
	public void initView() {
		msmlvListMyDownload = (SwipeMenuListView) findViewById(R.id.smlvListMyDownload);
		mibCircleBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
		mibTitle = (TextView) findViewById(R.id.tvTitle);
		mibTitle.setText(getResources().getString(R.string.title_activity_ly0043));
		mibDeleteAll = (ImageButton) findViewById(R.id.ibFunction);
		// INVISIBLE rather than GONE, so the button still takes up its space in the title bar.
		mibDeleteAll.setVisibility(View.INVISIBLE);
		mBuilder = new AlertDialog.Builder(getActivity());
		mBuilder.setNegativeButton(getString(R.string.cancel), null);
		mtvNoData = ((TextView) findViewById(R.id.tvNoData));
	}

	@Override
	public void initData() {

		// Created before the list is built because the delete handler reads
		// mServiceConnection.downloadBinder when a queued row is removed.
		mServiceConnection = new DownloadServiceConnection();

		// 初始化界面
		this.onStartView();

		// onResume registers this receiver with mFilter and binds with mServiceIntent, so all
		// three are set up here.
		mReceiver = new DownloadProgressReceiver();
		mFilter = new IntentFilter();
		mFilter.addAction("cn.com.fenlatro.service.DownloadService.actionDownload");

		mServiceIntent = new Intent(this, DownloadService.class);

		// Runtime permission checks exist only from API 23, which is why checkSelfPermission and
		// requestPermissions are reached only on those versions.
		if (Build.VERSION.SDK_INT >= 23) {
			pressionWriteAndRead();
		}
	}

	/**
	 * 检查读写权限
	 */
	private void pressionWriteAndRead() {
		try {
			int checkStorage = this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
			int checkCallPhone = this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (checkStorage != PackageManager.PERMISSION_GRANTED
					&& checkCallPhone != PackageManager.PERMISSION_GRANTED) {
				this.requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE }, CODE_ASK_PERMISSIONS);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this.getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		// Paired with the registration and binding in onResume, so the receiver and connection are
		// attached only while the screen is in the foreground.
		unregisterReceiver(mReceiver);
		unbindService(mServiceConnection);
		super.onPause();
	}

	@Override
	protected void onResume() {
		registerReceiver(mReceiver, mFilter);
		// Flags of 0 leave out BIND_AUTO_CREATE, so the binding does not create DownloadService;
		// onServiceConnected fires only once the service is running.
		bindService(mServiceIntent, mServiceConnection, 0);
		super.onResume();
	}

	@Override
	public void setOnClickListener() {
		mibCircleBackOrMenu.setOnClickListener(this);
		msmlvListMyDownload.setOnItemClickListener(new OnListViewClickListener());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			onBackPressed();
			break;
		}
	}

	/**
	 * (列表初始化)<br>
	 */
	@SuppressLint("SimpleDateFormat")
	public void onStartView() {
		// Starts a fresh list on every call, so rebuilding drops any progress or downloading state
		// that earlier broadcasts set on rows.
		mlistInfo = new ArrayList<Ly0040MyDownloadDto>();

		File pictureFileDir = new File(FileUtil.getDlImageRootPath(super.getOrgId(), super.getUserId_2()));
		File videoFileDir = new File(FileUtil.getDlVideoRootPath(super.getOrgId(), super.getUserId_2()));
		File docFileDir = new File(FileUtil.getDlDocRootPath(super.getOrgId(), super.getUserId_2()));
		File vrFileDir = new File(FileUtil.getDlVRRootPath(super.getOrgId(), super.getUserId_2()));
		File hwFileDir = new File(FileUtil.getDlHWRootPath(super.getOrgId(), super.getUserId_2()));

		File[] picFileLists = pictureFileDir.listFiles();
		File[] videoFileLists = videoFileDir.listFiles();
		File[] docFileLists = docFileDir.listFiles();
		File[] vrFileLists = vrFileDir.listFiles();
		File[] hwFileLists = hwFileDir.listFiles();

		// Gathers entries exactly two levels below each root: root, then one subfolder, then the
		// entries inside it. Entries lying directly in a root are not listed.
		List<File> tmpList = new ArrayList<File>();

		if (picFileLists != null) {
			for (File singlePicFileList : picFileLists) {
				if (singlePicFileList.isDirectory()) {
					File[] realPicFileLists = singlePicFileList.listFiles();
					for (File realSinglePicFileList : realPicFileLists) {
						tmpList.add(realSinglePicFileList);
					}
				}
			}
		}

		if (videoFileLists != null) {
			for (File singleVideoFileList : videoFileLists) {
				if (singleVideoFileList.isDirectory()) {
					File[] realVideoFileLists = singleVideoFileList.listFiles();
					for (File realSingleVideoFileList : realVideoFileLists) {
						tmpList.add(realSingleVideoFileList);
					}
				}
			}
		}
		if (docFileLists != null) {
			for (File singleDocFileList : docFileLists) {
				if (singleDocFileList.isDirectory()) {
					File[] realDocFileLists = singleDocFileList.listFiles();
					for (File realSingleDocFileList : realDocFileLists) {
						tmpList.add(realSingleDocFileList);
					}
				}
			}
		}
		if (vrFileLists != null) {
			for (File singleVrFileList : vrFileLists) {
				if (singleVrFileList.isDirectory()) {
					File[] realVrFileLists = singleVrFileList.listFiles();
					for (File realSingleVrFileList : realVrFileLists) {
						tmpList.add(realSingleVrFileList);
					}
				}
			}
		}

		if (hwFileLists != null) {
			for (File singleHwFileList : hwFileLists) {
				if (singleHwFileList.isDirectory()) {
					File[] realHwFileLists = singleHwFileList.listFiles();
					for (File realHwVideoFileList : realHwFileLists) {
						tmpList.add(realHwVideoFileList);
					}
				}
			}
		}

		if (!tmpList.isEmpty()) {
			mtvNoData.setVisibility(View.GONE);
			msmlvListMyDownload.setVisibility(View.VISIBLE);
			// File ordering compares abstract path names, so rows come out in lexicographic
			// full-path order rather than by date or type.
			Collections.sort(tmpList);
			for (File file : tmpList) {
				Ly0040MyDownloadDto ly0040MyDownloadDto = new Ly0040MyDownloadDto();
				ly0040MyDownloadDto.resTitle = file.getName();
				ly0040MyDownloadDto.resNetAddr = file.getPath();
				// The file's last-modified time, rendered as a local yyyy-MM-dd string, is what
				// the row shows as its download date.
				long resCreateDt = file.lastModified();
				// Stored as a decimal string; getView parses it back with Long.parseLong to format
				// the size.
				ly0040MyDownloadDto.resSize = String.valueOf(file.length());
				Calendar time = Calendar.getInstance();
				time.setTimeInMillis(resCreateDt);
				Date d = time.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				ly0040MyDownloadDto.dlDt = sdf.format(d);
				mlistInfo.add(ly0040MyDownloadDto);
			}

			mFileAdapter = new FileAdapter(LY0043.this, mlistInfo);
			msmlvListMyDownload.setAdapter(mFileAdapter);
			// Every row gets a single red swipe item 90 dp wide. Its click opens the delete
			// confirmation, and the handler never reads the item index.
			SwipeMenuCreator creator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
					openItem.setBackground(new ColorDrawable(Color.rgb(0xFE, 0x3A, 0x2F)));
					openItem.setWidth(dp2px(90));
					openItem.setTitle(getResources().getString(R.string.v10123));
					openItem.setTitleSize(17);
					openItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(openItem);

				}
			};

			msmlvListMyDownload.setMenuCreator(creator);
			msmlvListMyDownload.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
					Ly0040MyDownloadDto data = (Ly0040MyDownloadDto) mFileAdapter.getItem(position);
					final String resFilePath = data.resNetAddr;
					// Both values are read when the swipe item is tapped, so a progress broadcast
					// that arrives while the dialog is open does not change which branch runs.
					final boolean downloadingFlg = data.downloadingFlg;

					mBuilder.setMessage("确认删除吗？");
					mBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							if (downloadingFlg) {
								// The row's download is the queued one whose folder its path holds,
								// as setDownloadProgress matches them.
								List<Map<String, Object>> queue = mServiceConnection.downloadBinder.getDownloadList();
								for (int i = 0; i < queue.size(); i++) {
									if (resFilePath.contains((String) queue.get(i).get(DownloadService.LOCAL_FILE_DIR))) {
										mServiceConnection.downloadBinder.deleteDownload(i);
										break;
									}
								}
							} else {
								// A finished file is removed together with its parent folder,
								// which is the per-resource subfolder onStartView scanned. Only a
								// file with no parent path is deleted on its own.
								File localFile = new File(resFilePath);
								if (localFile.isFile()) {
									if (localFile.exists()) {
										File fileInDir = localFile.getParentFile();
										if (fileInDir == null) {
											localFile.delete();
										} else {
											FileUtil.delete(fileInDir);
										}
									}
								}
							}

							// Removes the row from the shared list, which is also mlistInfo, so
							// later item clicks still line up with the visible positions.
							mFileAdapter.downloadFileList.remove(position);
							mFileAdapter.notifyDataSetChanged();

							showErrorMsg("成功删除");

							// When the last row goes, the list is swapped for the no-data text,
							// matching the empty case in onStartView.
							if (mFileAdapter.downloadFileList.size() == 0) {
								msmlvListMyDownload.setVisibility(View.GONE);
								mtvNoData.setVisibility(View.VISIBLE);
							}
						}
					}).show();
				}
			});
		} else {
			mtvNoData.setVisibility(View.VISIBLE);
			msmlvListMyDownload.setVisibility(View.GONE);
		}
	}

	/**
	 * Converts dp to pixels for the current display density. For example, 90 dp at density 2.0
	 * gives 180 px, and the cast truncates any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private class FileAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<Ly0040MyDownloadDto> downloadFileList;

		private FileAdapter(BaseActivity context, List<Ly0040MyDownloadDto> dlFileList) {
			this.downloadFileList = dlFileList;
			this.inflater = context.getLayoutInflater();
		}

		/**
		 * The first pass updates only the first row whose path contains fileName. At 100 or more
		 * it clears the downloading flag, so that row shows its file size again. The second pass
		 * then flags every row whose path contains any queued entry, which can set that flag again
		 * if the entry is still queued.
		 */
		private void setDownloadProgress(String dlProgress, String fileName, ArrayList<String> downloadList) {

			for (int i = 0; i < getCount(); i++) {
				Ly0040MyDownloadDto item = (Ly0040MyDownloadDto) getItem(i);
				if (item.resNetAddr.contains(fileName)) {
					item.downloadingFlg = true;
					item.dlProgress = dlProgress;

					// 下载完成
					if (Integer.parseInt(dlProgress) >= 100) {
						item.downloadingFlg = false;
					}
					break;
				}
			}
			if (downloadList != null) {
				for (int i = 0; i < getCount(); i++) {
					Ly0040MyDownloadDto item = (Ly0040MyDownloadDto) getItem(i);
					for (int j = 0; j < downloadList.size(); j++) {
						if (item.resNetAddr.contains(downloadList.get(j))) {
							item.downloadingFlg = true;
							break;
						}
					}
				}
			}

			// One refresh after both passes redraws every visible row with the new flags and
			// percentages.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return downloadFileList.size();
		}

		@Override
		public Object getItem(int position) {
			return downloadFileList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, so ids shift whenever a row is removed.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// A new row view is inflated only when no recycled view is offered; recycled views
				// reuse the holder stored in their tag.
				convertView = inflater.inflate(R.layout.item_ly0043, null);
				holder = new ViewHolder();

				holder.ibDel = (ImageView) convertView.findViewById(R.id.ibDel);
				holder.ibDel.setVisibility(View.GONE);
				holder.tvDownloadTime = (TextView) convertView.findViewById(R.id.tvDlCollDate);
				holder.tvResTitle = (TextView) convertView.findViewById(R.id.tvDlCollTitle);
				holder.tvFileSizeOrProgress = (TextView) convertView.findViewById(R.id.tvFileSize);
				holder.pbProcess = (ProgressBar) convertView.findViewById(R.id.pbProcess);
				holder.tvResFileType = (TextView) convertView.findViewById(R.id.tvResFileType);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Ly0040MyDownloadDto data = (Ly0040MyDownloadDto) getItem(position);
			// The type label comes from the first of these substrings found in the path, in this
			// order. For example, a path holding both "video" and "doc" is labelled as video.
			if (data.resNetAddr.contains("video")) {
				holder.tvResFileType.setText(getString(R.string.ly0043_res_file_type_video));
			} else if (data.resNetAddr.contains("image")) {
				holder.tvResFileType.setText(getString(R.string.ly0043_res_file_type_pic));
			} else if (data.resNetAddr.contains("doc")) {
				holder.tvResFileType.setText(getString(R.string.ly0043_res_file_type_doc));
			} else if (data.resNetAddr.contains("vr")) {
				holder.tvResFileType.setText(getString(R.string.ly0043_res_file_type_vr));
			} else if (data.resNetAddr.contains("hw")) {
				holder.tvResFileType.setText(getString(R.string.ly0043_res_file_type_hw));
			}

			holder.tvResTitle.setText(data.resTitle);
			long resFileSize = Long.parseLong(data.resSize);

			holder.tvDownloadTime.setText(data.dlDt);
			// A downloading row with no progress yet shows 0%. Otherwise it shows the received
			// percentage on both the bar and the text, and the size text is used again once the
			// row is no longer downloading.
			if (data.downloadingFlg) {
				if (StringUtil.isBlank(data.dlProgress)) {
					holder.pbProcess.setProgress(0);
					holder.tvFileSizeOrProgress.setText(0 + "%");
				} else {
					holder.pbProcess.setProgress(Integer.parseInt(data.dlProgress));
					holder.tvFileSizeOrProgress.setText(data.dlProgress + "%");
				}
				holder.pbProcess.setVisibility(View.VISIBLE);
			} else {
				holder.pbProcess.setVisibility(View.GONE);
				holder.tvFileSizeOrProgress.setText(FileUtil.byteToFileSize(resFileSize));
			}

			return convertView;
		}

		private class ViewHolder {
			private TextView tvResTitle, tvDownloadTime, tvFileSizeOrProgress, tvResFileType;
			private ProgressBar pbProcess;
			private ImageView ibDel;
		}
	}

	private class OnListViewClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				Ly0040MyDownloadDto listPosInfo = mlistInfo.get(position);
				// Taps on rows still downloading do nothing, and so do taps on files no longer on
				// disk.
				if (!listPosInfo.downloadingFlg) {
					String filePath = listPosInfo.resNetAddr + "";
					File file = new File(filePath);

					if (file.exists()) {
						// The document check compares the tapped row's displayed type label, which
						// getView set from the path, with the document label string.
						String resFileType = ((TextView) view.findViewById(R.id.tvResFileType)).getText().toString();
						if (StringUtil.isEquals(resFileType, getString(R.string.ly0043_res_file_type_doc))) {
							// The text after the last dot of the lowercased path is taken as
							// the extension. For example, "/a/b/report.pdf" ends with ".pdf".
							if (filePath.toLowerCase().endsWith(".pdf")) {
								// Only document-labelled PDF paths open in PdfActivity, with the
								// raw path parsed as the intent data. All other files go to
								// openFileByThird.
								Uri uri = Uri.parse(filePath);
								Intent it = new Intent(LY0043.this, PdfActivity.class);
								it.setData(uri);
								LY0043.this.startActivity(it);
							} else {
								openFileByThird(filePath);
							}
						} else {
							openFileByThird(filePath);
						}
					}
				}
			} catch (Exception e) {
				throw e;
			}
		}
	}

	private class DownloadProgressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Progress and the matching folder come as string extras, and the current queue comes
			// as a string list. setDownloadProgress matches each of them against row paths by
			// substring.
			String dlProgress = intent.getStringExtra("downloadPercent");
			String dl_File = intent.getStringExtra("localfileDir");
			ArrayList<String> downloadList = intent.getStringArrayListExtra("downloadList");

			// The adapter exists only if onStartView found files, so broadcasts that arrive while
			// the list is empty are ignored.
			if (mFileAdapter != null) {
				mFileAdapter.setDownloadProgress(dlProgress, dl_File, downloadList);
			}
		}
	}

	private class DownloadServiceConnection implements ServiceConnection {

		/**
		 * Null until onServiceConnected runs; the delete handler uses it to read the queue and
		 * cancel by queue index.
		 */
		private DownloadService.DownloadBinder downloadBinder;

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// The cast holds because DownloadService hands back its DownloadBinder from the same
			// process.
			downloadBinder = (DownloadService.DownloadBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}
}
