/*
 * Turns each JPush custom message into one status-bar notification that opens LY0020, keeping a
 * running unread count in the static NotificationApplication.numOfNotReadNotices. The first unread
 * message shows its own title and text. From the second message on, the notification is redrawn
 * with a fixed title and the count. Every post uses id 99, so each one replaces the last.
 */
package cn.com.fenlatro.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import cn.com.fenlatro.application.NotificationApplication;
import cn.com.fenlatro.zyjyzyk_android.LY0020;
import cn.com.fenlatro.zyjyzyk_android.R;
import cn.jpush.android.api.JPushInterface;

public class NotificationReceiver extends BroadcastReceiver{

	Context context;
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	this.context = context;
    	
    	Bundle bundle = intent.getExtras();
    	// Other JPush actions that reach this receiver are ignored, and only custom messages are
    	// counted.
    	if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			
			Intent toNotice = new Intent(context, LY0020.class);
			// NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP removes
			// any activities above an existing LY0020 in its task.
			toNotice.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			NotificationApplication.numOfNotReadNotices++;
			PendingIntent pi = PendingIntent.getActivity(context, 0, toNotice, 0);
	    	
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_item);
			if (NotificationApplication.numOfNotReadNotices == 1) {
				String notificationTitle = bundle.getString(JPushInterface.EXTRA_TITLE);
		    	String notificationContent = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		    	
		    	remoteViews.setTextViewText(R.id.tvTitle, notificationTitle);
		    	remoteViews.setTextViewText(R.id.tvContent, notificationContent);
	    	} else {
	    		remoteViews.setTextViewText(R.id.tvTitle, "林业技术");
	    		remoteViews.setTextViewText(R.id.tvContent, "您有"+NotificationApplication.numOfNotReadNotices+"条未读消息");
	    	}
	    	
	    	
	    	
	    	Notification notification = new Notification.Builder(context)
			.setSmallIcon(com.shockwave.pdfium.R.drawable.ic_launcher)
			.setContent(remoteViews)
			.setContentIntent(pi) 
			.build();
	    	
			// Tapping the notification dismisses it, but the unread counter is not reset here.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			nm.notify(99, notification);
				
		}
	}
    
}
