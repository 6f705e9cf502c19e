/*
 * Receives broadcasts from the push SDK and handles two commands: a pass-through payload and a
 * newly assigned client id. A payload is acknowledged to the SDK and decoded to text. It is turned
 * into a system notification that opens an order detail screen, then handed to every registered
 * listener. A client id is stored in a static config field and in shared preferences, then
 * uploaded on a background thread once a user is logged in. The listener list is static and shared
 * by all receiver instances, so callers must pair add and remove.
 */
package com.zalvinor.control.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.zalvinor.config.ThreePartyConfig;
import com.zalvinor.control.activity.order.OrderInfoActivity;
import com.zalvinor.control.activity.order.RentOrderInfoActivity;
import com.zalvinor.control.activity.order.WaterInfoActivity;
import com.zalvinor.control.fragment.main.OrderListFragment;
import com.zalvinor.pojo.order.PushOrder;
import com.zalvinor.service.member.MemberUpdateService;
import com.zalvinor.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.google.gson.Gson;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.radius_circle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个推推送消息接收
 */
public class GeTuiPushReceiver extends BroadcastReceiver {

	private static final String TAG = LogUtils.makeLogTag(GeTuiPushReceiver.class.getSimpleName());

	/**
	 * Looked up again on every parsed message.
	 */
	private NotificationManager mNotificationManager;
	/**
	 * Notifications posted here use the order id as their id, not this constant.
	 */
	public static final int NOTIFY_ID = 0;
	private static final String ORDER_REFUSE = "order_refuse";  //服务拒绝
	private static final String APPLY_EXECUTE = "apply_execute"; //执行服务
	private static final String CLOSE_ORDER = "close_order";

	/**
	 * 控制订单列表自动刷新
	 *
	 */
	public interface	FuckIerface{

		/**
		 * 获取推送消息
		 * @param message
		 */
		public abstract void getNotification(String message);
	}

	/**
	 * Listeners are called in insertion order. Adding the same one twice makes it run twice, and
	 * removeInteface drops only its first occurrence.
	 */
	public static List<FuckIerface> fuckIerfaces = new ArrayList<FuckIerface>();

	/**
	 * 添加一个接口实例
	 * @param temp
	 */
	public static void addInteface(FuckIerface temp){
		fuckIerfaces.add(temp);
	}

	public static void removeInteface(FuckIerface temp){
		fuckIerfaces.remove(temp);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		// getInt returns 0 when the action key is absent, so such broadcasts fall through to the
		// default branch and are ignored.
		switch (bundle.getInt(PushConsts.CMD_ACTION)) {
		case PushConsts.GET_MSG_DATA:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

			// The acknowledgement above is sent even when the payload is null.
			if (payload != null) {
				// Decoded with the platform default charset.
				String data = new String(payload);
				LogUtils.LOGD(TAG, data);

				// Parsing comes first, but listeners still receive the raw text when parsing fails
				// and no notification is shown.
				parseMessage(context,data);

				for (int i=0;i<fuckIerfaces.size();i++){
					FuckIerface temp = fuckIerfaces.get(i);
					temp.getNotification(data);
				}

			}
			break;
		case PushConsts.GET_CLIENTID:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			LogUtils.LOGD(TAG, "clientId : "+cid);
			saveClientId(context,cid);
			break;
		default:
			break;
		}
	}

	/**
	 * Any Gson exception is swallowed and leaves order null, so malformed JSON produces no
	 * notification.
	 */
	private void parseMessage(Context context, String data){
		PushOrder order = null;
		try {
			order = new Gson().fromJson(data, PushOrder.class);
		}catch (Exception e){

		}

		if(order!=null) {
			String title = order.getTitle();
			String content = order.getContent();
			int orderId = order.getOrderId();
			String noticeType = order.getNoticeType();
			mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			int icon = R.drawable.ic_launcher;        // 通知栏图标
			long when = System.currentTimeMillis();   // 通知产生的时间，会在通知信息里显示
			Notification notification = new Notification(icon, title, when);
			notification.flags |= Notification.FLAG_AUTO_CANCEL; //在通知栏上点击此通知后自动清除此通知
			notification.tickerText = content; // 通知在通知栏显示的滚动信息
			//执行服务通知：播放提示音并刷新订单列表
			if (APPLY_EXECUTE.equals(noticeType)) {
				// Only apply_execute notices get the bundled sound and refresh a live order list;
				// other notice types stay silent but still vibrate.
				notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.order_notify); // 这里是通知的音频
				if (OrderListFragment.instance != null) {
					OrderListFragment.instance.initializePage();		//刷新内容
				}
			}

			// Pattern: wait 0 ms, vibrate 100 ms, pause 200 ms, vibrate 300 ms.
			notification.vibrate=new long[]{0,100,200,300}; // 震动

			PendingIntent contentIntent;

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The detail screen reads the order through this orderId extra.
			bundle.putInt("orderId", orderId);
			intent.putExtras(bundle);

			//放入根据不同的订单类型进行不同的处理
			if("zufang".equals(order.getOrderType())){
				//租房订单
				intent.setClass(context.getApplicationContext(), RentOrderInfoActivity.class);
			}else if("putong".equals(order.getOrderType())){
				//普通订单
				intent.setClass(context.getApplicationContext(), OrderInfoActivity.class);
			}else if("songshui".equals(order.getOrderType())){
				// For any order type other than these three, no target class is set on the intent.
				intent.setClass(context.getApplicationContext(), WaterInfoActivity.class);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 从非Activity上下文启动需要此标志
			// Using orderId as the request code keeps one PendingIntent per order. Orders 7 and 9
			// get separate intents, while a second push for order 7 updates the extras of the
			// first.
			contentIntent = PendingIntent.getActivity(context, orderId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification.setLatestEventInfo(context, title, content, contentIntent);

			// The id is also the order id, so a later push for the same order replaces its
			// notification instead of adding another.
			mNotificationManager.notify(orderId, notification); // 通知一下才会生效
		}

	}

	/**
	 * The static field is set first so the preference write and the upload below both read the new
	 * value; commit writes synchronously.
	 */
	private void saveClientId(Context context, String clientId){
		ThreePartyConfig.USER_APP_GETUI_CLIENT_ID = clientId;
		SharedPreferences sp = context.getSharedPreferences("channel_user_id", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("getui_id",ThreePartyConfig.USER_APP_GETUI_CLIENT_ID);
		editor.commit();

		// Upload happens only for a logged-in user with a non-empty id; otherwise the id stays
		// saved locally.
		if(ActivityUtils.isLogin()){
			if(!StringUtils.isNull(ThreePartyConfig.USER_APP_GETUI_CLIENT_ID)){
				LogUtils.LOGD(TAG, "上传个推id 开始上传");
				Thread thread = new Thread(new UploadClientIdThread(context));
				thread.start();
			}else{
				LogUtils.LOGD(TAG, "上传个推id clientId null ");
			}
		}else{
			LogUtils.LOGD(TAG, "上传个推id 没有登录");
		}
	}

	/**
	 * Runs the member upload off the receiver thread, using the context given to onReceive.
	 */
	private class UploadClientIdThread implements Runnable{

		private Context context;

		public UploadClientIdThread(Context context){
			this.context = context;
		}

		@Override
		public void run() {
			MemberUpdateService updateService = new MemberUpdateService(context);
			updateService.uploadClientId();
		}

	}

}
