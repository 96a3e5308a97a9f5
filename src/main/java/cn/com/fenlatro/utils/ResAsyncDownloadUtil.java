/*
 * Runs resource downloads with at most five running at once, using a static pool of DownloadUtil
 * slots. A task that finds no free slot goes into a 20-place ring queue, and once the ring reports
 * full, into an unbounded overflow list. When a download ends, its listener frees the slot and
 * starts the next waiting task in that same slot. When the ring runs dry, pop refills it from the
 * overflow list. All of this state is static and shared by every caller.
 */
package cn.com.fenlatro.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.utils.videoutil.DownloadUtil;
import cn.com.fenlatro.zyjyzyk_android.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：资源异步并发下载
 */
public class ResAsyncDownloadUtil {

	
	//成功
	private static final int OK = 1;
	
	/**
	 * Ring of up to COUNT waiting tasks, created the first time all five slots are busy.
	 */
	private static WaitingQueue mWaitingQueue;
	/**
	 * Overflow list that takes tasks once the ring has reported full.
	 */
	private static List<Task> mWaitingQueue2;

	private static boolean mCanCommentBeShown = true;
	
	/**
	 * 描述：设置是否显示下载提示信息
	 */
	public static void setCommentCanBeShown(boolean is){

		mCanCommentBeShown = is;
	}
	
	private static DownloadUtil[] mDownloadPool;
	
	/**
	 * 描述：资源下载
	 * params：下载任务(本地存储路径，文件名，下载地址)
	 */
	public static void downloadRes(Task task){
		
		// Created lazily on first use; the array length of 5 is the concurrency limit.
		if(mDownloadPool == null){
			mDownloadPool = new DownloadUtil[5];
		}
		
		for(int i = 0; i < mDownloadPool.length; i ++){
			//拥有空闲下载资源
			if(mDownloadPool[i] == null){
				
				try {
					
					FileUtil.toDir(task.localDirectory);
					
					mDownloadPool[i] = new DownloadUtil(task.localDirectory, task.fileNm, task.absoluteUrl, task.context);
					mDownloadPool[i].setOnDownloadListener(new ResDownloadListener(i, task.context));
					mDownloadPool[i].start();
				} catch (Exception e) {
					
					mDownloadPool[i] = null;
					String msg = MessageFormat.format(MessageConfig.getInstance().getProperty("_0011")
							, task.context.getString(R.string.v10144));
					Toast toast = Toast.makeText(task.context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				// Returns after the first free slot whether or not the start succeeded; a failed
				// task is reported by a toast and is not queued.
				return;
			}
			// Reached only when the loop gets to the last slot and finds it busy, meaning all five
			// are in use.
			if(i == mDownloadPool.length - 1){
				
				//下载等待队列初始化
				if(mWaitingQueue == null){
					mWaitingQueue = new WaitingQueue();
				}
						
				if(mWaitingQueue.push(task) == -1){
					
					if(mWaitingQueue2 == null){
						mWaitingQueue2 = new ArrayList<>();
					}
					
					mWaitingQueue2.add(task);
				}
			}
		}
	}
	
	/**
	 * 描述：下载资源
	 */
	private static void quickDownload(Task task, int downIndex){
		
		// Reuses the slot index that the finished download just freed.
		mDownloadPool[downIndex] = new DownloadUtil(task.localDirectory, task.fileNm, task.absoluteUrl, task.context);
		mDownloadPool[downIndex].start();
		mDownloadPool[downIndex].setOnDownloadListener(new ResDownloadListener(downIndex, task.context));
	}
	


	
	private static class ResDownloadListener implements DownloadUtil.OnDownloadListener{
		
		private Context context;
		
		private int downloadTaskPosition;
		
		private ResDownloadListener(int downloadTaskPosition, Context context){
			
			this.downloadTaskPosition = downloadTaskPosition;
			this.context = context;
		}

		@Override
		public void downloadStart(long size) {

			// The task context is cast to BaseActivity, so every Task must be built with a
			// BaseActivity context.
			if(mCanCommentBeShown){
								
				((BaseActivity) context).showErrorMsg(((BaseActivity) context).getMessage("_0051"));
			}
		}

		@Override
		public void downloadProgress(long size) {

		}

		@Override
		public void downloadEnd() {

			// The slot is freed first so quickDownload below can reuse the same index.
			mDownloadPool[downloadTaskPosition] = null;
			
			//有等待的下载任务
			if(mWaitingQueue != null){
				
				//获取一个等待中的下载任务
				Task task = mWaitingQueue.pop();
				
				//启动下载
				if(task != null){
					quickDownload(task, downloadTaskPosition);
				}
				//无等待的任务
				else{
					
					for(int i = 0; i < mDownloadPool.length; i ++){
						if(mDownloadPool[i] == null){
							break;
						}
					}
				}
			}
			
			
		}
	}
	
	
	public static class Task{
		
		private String localDirectory;
		private String fileNm;
		private String absoluteUrl;
		private Context context;
	
		public Task(Context context, String localDirectory, String fileNm, String absoluteUrl){
			this.localDirectory = localDirectory;
			this.fileNm = fileNm;
			this.absoluteUrl = absoluteUrl;
			this.context = context;
		}
	}
	
	//等待队列
	private static class WaitingQueue{
		
		/**
		 * front and rear are counters that keep growing; position = counter % length, and counter
		 * / length is the lap. Equal positions on the same lap mean empty; equal positions with
		 * rear one lap ahead mean full.
		 */
		private static final int QUEUE_FULL = -1;
		private static final int QUEUE_EMPTY = 0;
		private int state;
		//最大等待数
		private static final int COUNT = 20;

		private int front = 0;
		private int rear = 0;

		private Task[] taskQueue;
		
		public WaitingQueue(){
			taskQueue = new Task[COUNT];
			state = QUEUE_EMPTY;
		}
		
		//删除
		private Task pop(){
			
			//队列没有元素
			if(front % taskQueue.length == rear % taskQueue.length && (rear / taskQueue.length) - (front / taskQueue.length) == 0){
				
				// Counters are reset so the refill below writes from position 0.
				front = 0;
				rear = 0;
				
				//队列无等待任务
				if(mWaitingQueue2 == null){
					state = QUEUE_EMPTY;
					return null;
				}
				//等待队列超过最大值
				else if(mWaitingQueue2.size() > COUNT + 1){
					
					//把线程池结果放入队列中
					Task task = mWaitingQueue2.get(0);
					for(int i = 1; i < COUNT + 1; i ++){
						 taskQueue[i - 1] = mWaitingQueue2.get(i);
					}
					rear = COUNT;
					//在线程池中删除前COUNT + 1个任务
					mWaitingQueue2 = mWaitingQueue2.subList(COUNT + 1, mWaitingQueue2.size());
					return task;
				}
				//等待队列小于最大值
				else{
					
					// At most COUNT + 1 tasks, e.g. 3: task 0 is returned, tasks 1 and 2 go into
					// places 0 and 1, rear becomes 2, and the list is dropped.
					Task task = mWaitingQueue2.get(0);
					for(int i = 1; i < mWaitingQueue2.size(); i ++){
						 taskQueue[i - 1] = mWaitingQueue2.get(i);
					}
					rear = mWaitingQueue2.size() - 1;
					
					mWaitingQueue2 = null;
					return task;
				}
				
			}else{
				// Reads at front and then advances it, so each waiting task is handed out once, in
				// FIFO order.
				return taskQueue[front ++ % taskQueue.length];
			}
		}
		
		//存入
		private int push(Task task){
			
			// Once set, FULL sticks until pop finds both the ring and the overflow list empty.
			// Until then new tasks go to the overflow list even after pops have freed ring places.
			if(state == QUEUE_FULL){
				return QUEUE_FULL;
			}
			
			// Example: front 0 and rear 20 with length 20 give the same position, 0, and a lap
			// difference of 1, so the ring is full.
			if(front % taskQueue.length == rear % taskQueue.length && (rear / taskQueue.length) - (front / taskQueue.length) == 1){
				state = QUEUE_FULL;
				return QUEUE_FULL;
			}else{
				// Stores at rear and then advances it; returns OK, which is 1.
				taskQueue[rear ++ % taskQueue.length] =  task;
				return OK;
			}
		}
	}
}
