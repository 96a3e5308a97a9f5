/*
 * Runs a queue of file downloads one at a time and reports their progress by broadcast. Each start
 * intent appends a map holding the name, local dir, DownloadUtil, size and flags to the static
 * mDownloadInfoList. Entry 0 is the active download, and after a download ends or is deleted,
 * entry 0 of what remains is started. A static Timer broadcasts ACTION_DOWNLOAD every second with
 * entry 0's percent and path and the paths still waiting. DownloadListener feeds in byte counts,
 * and DownloadBinder lets bound clients start, pause or delete an entry by list position.
 */
package cn.com.fenlatro.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import cn.com.fenlatro.utils.videoutil.DownloadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadService extends Service {
	
	public static final String ACTION_DOWNLOAD = "cn.com.fenlatro.service.DownloadService.actionDownload";
	
	public static final String URL = "url";
	public static final String FILE_NAME = "fileName";
	public static final String LOCAL_FILE_DIR = "localfileDir";
	public static final String DOWNLOAD_PERCENT = "downloadPercent";
	public static final String DOWNLOAD_LIST = "downloadList";
	public static final String DOWNLOAD_UTIL = "downloadUtil";
	public static final String DOWNLOADING = "downloading";
	public static final String DOWNLOADED_SIZE = "downloadedSize";
	public static final String FILE_SIZE = "fileSize";
	/**
	 * Shared by every service instance in the process. It is a synchronized list because the timer
	 * thread reads it while other calls change it.
	 */
	private static List<Map<String, Object>> mDownloadInfoList;
	
	/**
	 * Byte count from whichever download last reported progress. It is a double so the percent
	 * division in the timer task is not integer division.
	 */
	private double mDownloadedSize;
	private DownloadBinder mDownloadBinder;
	
	/**
	 * A java.util.Timer cannot take new tasks once cancelled, so mIsTimerCanceled tells
	 * sendDownloadProgress to build a fresh one. Both are static, so a new service instance knows
	 * that the timer it shares was cancelled.
	 */
	private static Timer mTimer = new Timer();
	private static boolean mIsTimerCanceled;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (mDownloadInfoList == null) {
				mDownloadInfoList = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
			}
			
			Map<String, Object> downloadInfoMap = new HashMap<String, Object>();
			
			String fileName = intent.getStringExtra(FILE_NAME);
			downloadInfoMap.put(FILE_NAME, fileName);
			
			String localfileDir = intent.getStringExtra(LOCAL_FILE_DIR);
			downloadInfoMap.put(LOCAL_FILE_DIR, localfileDir);
			
			String urlStr =  intent.getStringExtra(URL);
			DownloadUtil downloadUtil = new DownloadUtil(localfileDir, fileName, urlStr, this);
			downloadInfoMap.put(DOWNLOAD_UTIL, downloadUtil);
			
			// Stored once here, and the timer task casts it back to Long to compute the percent.
			downloadInfoMap.put(FILE_SIZE, downloadUtil.getFileSize());
			
			downloadInfoMap.put(DOWNLOADING, false);
			
			mDownloadInfoList.add(downloadInfoMap);
			
			DownloadListener downloadListener = new DownloadListener(downloadInfoMap);
			downloadUtil.setOnDownloadListener(downloadListener);
			
			// Only a download added to an empty queue starts at once. Later ones wait until
			// downloadEnd or deleteDownload starts entry 0.
			if (mDownloadInfoList.size() == 1) {
				downloadInfoMap.put(DOWNLOADING, true);
				downloadUtil.start();
				sendDownloadProgress();
			}
		}

		// For current target SDKs the default result is START_STICKY, so the system may restart
		// the service with a null intent, which the check above skips.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// One binder per service instance, created on the first bind.
		if (mDownloadBinder == null) {
			mDownloadBinder = new DownloadBinder();
		}
		return mDownloadBinder;
	}


	public class DownloadBinder extends Binder {

		/**
		 * Pauses every other entry, starts the one at position and replaces the progress timer.
		 * The DOWNLOADING flags are left as they were.
		 */
		public void startDownload(int position) {
			if (position < mDownloadInfoList.size()) {
				for (int i = 0; i < mDownloadInfoList.size(); i++) {
					Map<String, Object> map = mDownloadInfoList.get(i);
					DownloadUtil downloadUtil = (DownloadUtil)map
							.get(DOWNLOAD_UTIL);
					if (i != position) {
						downloadUtil.pause();
					} else {
						
						downloadUtil.start();
						mTimer.cancel();
						mIsTimerCanceled = true;
						sendDownloadProgress();
					}
				}
			}
		}

		public void pauseDownload(int position) {
			// Positions at or past the end are ignored, and the progress timer keeps running after
			// a pause.
			if (position < mDownloadInfoList.size()) {
				Map<String, Object> map = mDownloadInfoList.get(position);
				DownloadUtil downloadUtil = (DownloadUtil)map
						.get(DOWNLOAD_UTIL);
				downloadUtil.pause();
			}
		}

		public void deleteDownload(int position) {
			if (position < mDownloadInfoList.size()) {
				Map<String, Object> map = mDownloadInfoList.get(position);
				DownloadUtil downloadUtil = (DownloadUtil)map.get(DOWNLOAD_UTIL);
				downloadUtil.delete();
				mDownloadInfoList.remove(map);
				mTimer.cancel();
				mIsTimerCanceled = true;
			}
			
			// Whichever position was deleted, entry 0 of the remaining list is then marked
			// downloading and started with a new progress task.
			if (mDownloadInfoList.size() != 0) {
				Map<String, Object> map = mDownloadInfoList.get(0);
				map.put(DOWNLOADING, true);
				DownloadUtil downloadUtil = (DownloadUtil)map.get(DOWNLOAD_UTIL);
				downloadUtil.start();
				sendDownloadProgress();
			}
		}

		public List<Map<String, Object>> getDownloadList() {
			// Returns the shared synchronized list itself. Callers that iterate it must hold its
			// lock, as Collections.synchronizedList requires.
			return mDownloadInfoList;
		}
	}

	/**
	 * Bound to one queue entry's map, so each DownloadUtil writes its progress and completion into
	 * its own entry.
	 */
	private class DownloadListener implements DownloadUtil.OnDownloadListener {

		private Map<String, Object> downloadInfoMap;
		
		private DownloadListener(Map<String, Object> map) {
			this.downloadInfoMap = map;
		}
		

		@Override
		public void downloadStart(long fileSize) {
			Log.i("test", "进入service开始下载");
		}

		@Override
		public void downloadProgress(long downloadedSize) {
			// One field serves all listeners, and the progress task divides it by the size of
			// entry 0; downloadEnd sets it back to 0 before the next entry starts.
			mDownloadedSize = downloadedSize;
			downloadInfoMap.put(DOWNLOADED_SIZE, downloadedSize);
		}

		@Override
		public void downloadEnd() {
			Toast toast =Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            
			Intent mIntent = new Intent();
        	// A last broadcast of 100 with downOK set to 1 marks completion, because the timer
        	// task is cancelled and the entry is removed below.
        	mIntent.putExtra(DOWNLOAD_PERCENT, String.valueOf(100));
        	mIntent.putExtra(LOCAL_FILE_DIR,
    				(String) downloadInfoMap.get(LOCAL_FILE_DIR));
        	mIntent.putExtra("downOK", 1);
        	mIntent.setAction(ACTION_DOWNLOAD);
        	sendBroadcast(mIntent);
			
			// Removing this entry makes the next waiting one entry 0, and it is started below with
			// a fresh timer.
			mDownloadInfoList.remove(downloadInfoMap);
			mTimer.cancel();
			mIsTimerCanceled = true;
			mDownloadedSize = 0;
			if (mDownloadInfoList.size() != 0) {
				Map<String, Object> map = mDownloadInfoList.get(0);
				map.put(DOWNLOADING, true);
				DownloadUtil downloadUtil = (DownloadUtil)map
						.get(DOWNLOAD_UTIL);
				downloadUtil.start();
				sendDownloadProgress();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		stopSelf();
		super.onDestroy();
	}
	
	
	private void sendDownloadProgress() {
		TimerTask sendProgressTask = new TimerTask() {
			@Override
			public void run() {
				// Collections.synchronizedList locks on itself, so holding this lock keeps the
				// several reads below consistent with concurrent add and remove.
				synchronized (mDownloadInfoList) {
					if (mDownloadInfoList.isEmpty()) {
						return;
					}
					Intent mIntent = new Intent();
					// 目前下载的文件的百分比
					long fileSize = (Long) mDownloadInfoList.get(0).get(FILE_SIZE);
					// 2,500,000 of 10,000,000 bytes gives 0.25 × 100 = 25, sent as "25". A size of
					// 0 gives NaN or Infinity, which the int cast turns into 0 or
					// Integer.MAX_VALUE.
					mIntent.putExtra(DOWNLOAD_PERCENT,
							String.valueOf((int)(mDownloadedSize / fileSize * 100)));
					// 目前下载的文件路径
					mIntent.putExtra(LOCAL_FILE_DIR,
							(String) mDownloadInfoList.get(0).get(LOCAL_FILE_DIR));
					// 所有未完成下载的文件路径
					ArrayList<String> downloadList = new ArrayList<String>();
					// Starts at 1 so the list holds only the waiting entries, and the extra is
					// left out when nothing waits.
					for (int i = 1; i < mDownloadInfoList.size(); i++) {
						downloadList.add((String) mDownloadInfoList.get(i).get(LOCAL_FILE_DIR));
					}
					if (downloadList.size() > 0) {
						mIntent.putStringArrayListExtra(DOWNLOAD_LIST, downloadList);
					}
					mIntent.setAction(ACTION_DOWNLOAD);
					sendBroadcast(mIntent);
				}
			}
		};
		if (mIsTimerCanceled) {
			mIsTimerCanceled = false;
			mTimer = new Timer();
		}
		// Fires at once, then every 1000 ms until the timer is cancelled.
		mTimer.schedule(sendProgressTask, 0, 1000);
	}
}
