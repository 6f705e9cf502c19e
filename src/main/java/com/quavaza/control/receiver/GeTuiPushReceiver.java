/*
 * Handles broadcasts from the Getui push SDK. A message-data broadcast is acknowledged to the SDK,
 * decoded from JSON into OrderMessageType and shown as a system notification that opens
 * OrderDetailActivity for that order. Its notice type is then passed to every registered
 * FuckIerface listener. A client-id broadcast stores the id in SharedPreferences, publishes it in
 * ThreePartyConfig and, when the member is logged in, uploads it on a background thread through
 * MemberUpdateService. Listeners register through addInteface and stay in the static list until
 * removeInteface is called.
 */
package com.quavaza.control.receiver;

import static com.zalvinor.utils.LogUtils.LOGD;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.Log;

import com.quavaza.config.ThreePartyConfig;
import com.quavaza.control.activity.order.OrderDetailActivity;
import com.quavaza.service.member.MemberUpdateService;
import com.quavaza.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.google.gson.Gson;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.radius_circle.R;

import java.util.ArrayList;
import java.util.List;

public class GeTuiPushReceiver extends BroadcastReceiver {
	private static final String TAG = LogUtils.makeLogTag(GeTuiPushReceiver.class.getSimpleName());

	public static final int NOTIFY_ID = 0;   //通知ID
	private NotificationManager mNotificationManager;

	/**
	 * Gson fills these fields by name from the pushed JSON. Absent fields stay 0 or null, so a
	 * message without orderId is treated as order 0.
	 */
	private class OrderMessageType {
		private int orderId;
		private String title;
		private String content;
		private String noticeType;

		public String getNoticeType() {
			return noticeType;
		}

		public void setNoticeType(String noticeType) {
			this.noticeType = noticeType;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getOrderId() {
			return orderId;
		}

		public void setOrderId(int orderId) {
			this.orderId = orderId;
		}

	}

	/**
	 * Static, so registrations outlive any single receiver instance and are shared by all of them.
	 * parseMessage calls the listeners synchronously.
	 */
	public static List<FuckIerface> fuckIerfaces = new ArrayList<FuckIerface>();

	public static void addInteface(FuckIerface fuckIerface) {
		fuckIerfaces.add(fuckIerface);
	}

	public static void removeInteface(FuckIerface fuckIerface) {
		fuckIerfaces.remove(fuckIerface);
	}

	/**
	 * 推送通知监听接口
	 */
	public interface FuckIerface {
		 void getNotification(String noticeType);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		//取出个推携带过来的值
		switch (bundle.getInt(PushConsts.CMD_ACTION)) {

		case PushConsts.GET_MSG_DATA:
			byte[] payload = bundle.getByteArray("payload");     // 获取个推SDK透传数据
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

			if (payload != null) {
				// Decoded with the platform default charset.
				String data = new String(payload);
				LOGD(TAG, data);
				parseMessage(context, data);
			}
			break;
		case PushConsts.GET_CLIENTID:
			String clientId = bundle.getString("clientid");
			LOGD(TAG, "clientId : " + clientId);
			saveClientId(context, clientId);
			break;

		default:
			break;
		}
	}

	private void parseMessage(Context context, String data) {
		OrderMessageType pushOrder;
		try {
			// Malformed JSON throws, and the message is dropped after a log line. Input that
			// parses to null, such as an empty string, is dropped by the following check.
			pushOrder = new Gson().fromJson(data, OrderMessageType.class);
		} catch (Exception e) {
			Log.v("pushMessage", "getui message content is change");
			return ;
		}
		if (pushOrder == null) {
			return ;
		}
		String title = pushOrder.getTitle();
		String content = pushOrder.getContent();
		int orderId = pushOrder.getOrderId();
		String noticeType = pushOrder.getNoticeType();
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		long when = System.currentTimeMillis();

		Notification notification = new Notification(R.drawable.ic_launcher, title, when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.tickerText = content;
		notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// The pattern alternates wait and vibrate times in milliseconds: start at once, vibrate
		// 100, pause 200, vibrate 300.
		long[] vir = { 0, 100, 200, 300 };
		notification.vibrate = vir;

		//传递orderID给OrderDetailActivity
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderId);
		intent.putExtras(bundle);
		intent.setClass(context.getApplicationContext(), OrderDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// orderId serves as both the PendingIntent request code and the notification id, so each
		// order gets its own notification and intent. A later push for the same order replaces the
		// earlier one, and FLAG_UPDATE_CURRENT refreshes the extras. For example, pushes for
		// orders 12 and 15 show two notifications, and another push for 12 replaces the first.
		PendingIntent contentIntent = PendingIntent.getActivity(context, orderId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context, title, content, contentIntent);
		mNotificationManager.notify(orderId, notification);
		LOGD(TAG, String.valueOf(fuckIerfaces.size() ));
		// 通知所有监听者
		for (FuckIerface fuck : fuckIerfaces) {
			fuck.getNotification(noticeType);
		}

	}
	private void saveClientId(Context context, String clientId) {
		// The id is stored under the key "getui_id" in the "channel_user_id" preferences.
		SharedPreferences sharedPreferences = context.getSharedPreferences("channel_user_id", Context.MODE_PRIVATE);

		//判断传过的是否为空
		if (StringUtils.isNull(clientId)) {
			// An empty id falls back to the stored one, or to "" when none was saved. A non-empty
			// id replaces the stored value, and commit writes it synchronously.
			clientId = sharedPreferences.getString("getui_id", "");
		} else {
			SharedPreferences.Editor editor = sharedPreferences.edit();

			editor.putString("getui_id", clientId);
			editor.commit();
		}

		// Published globally, where the upload reads it.
		ThreePartyConfig.USER_APP_GETUI_CLIENT_ID = clientId;
		//uploadClientId
		if (ActivityUtils.isLogin()) {
			// The upload runs only when the member is logged in and the id is non-empty. In every
			// other case the method only logs.
			if (!StringUtils.isNull(ThreePartyConfig.USER_APP_GETUI_CLIENT_ID)) {
				LOGD(TAG, "\u4e0a\u4f20\u4e2a\u63a8id \u5f00\u59cb\u4e0a\u4f20");
				//调用上传个推方法
				Thread thread = new Thread(new UploadClientIdThread(context));
				thread.start();
			} else {
				LOGD(TAG, "\u4e0a\u4f20\u4e2a\u63a8id clientId null ");
			}
		} else {
			LOGD(TAG, "\u4e0a\u4f20\u4e2a\u63a8id \u6ca1\u6709\u767b\u5f55");
		}
	}

	/**
	 * Runs MemberUpdateService.uploadGeTuiId off the calling thread, using the context passed to
	 * onReceive.
	 */
	private class UploadClientIdThread implements Runnable{
		private Context context;
		public UploadClientIdThread(Context context){
			this.context = context;
		}
		@Override
		public void run() {
			MemberUpdateService memberUpdateService = new MemberUpdateService(context);
			memberUpdateService.uploadGeTuiId();
		}
	}
	
	
}
