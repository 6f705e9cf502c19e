// Stand-in for the Getui push SDK: initialize() gives this install a client id (kept in the app's
// SharedPreferences "igexin_push") and broadcasts it to both apps' push receivers as a GET_CLIENTID message.
// Each app's messages (GET_MSG_DATA) come on that app's own action. sendFeedbackMessage() only records its arguments.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class PushManager {
	/** The action of the client-id broadcast; both apps' push receivers filter on it. */
	public static final String ACTION_PUSH = "com.igexin.sdk.action.PUSH";
	/** The actions of each app's own messages; only that app's push receiver filters on it. */
	public static final String ACTION_QUAVAZA = "com.igexin.sdk.action.quavaza";
	public static final String ACTION_ZALVINOR = "com.igexin.sdk.action.zalvinor";
	private static final PushManager INSTANCE = new PushManager();

	/** One "taskId,messageId,actionId" entry per sendFeedbackMessage call. */
	public final List<String> feedbacks = Collections.synchronizedList(new ArrayList<String>());
	private volatile boolean turnedOn;

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		String clientId;
		synchronized (this) {
			SharedPreferences prefs = context.getSharedPreferences("igexin_push", Context.MODE_PRIVATE);
			clientId = prefs.getString("clientid", null);
			if (clientId == null) {
				clientId = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString("clientid", clientId).commit();
			}
			turnedOn = true;
		}
		Intent intent = new Intent(ACTION_PUSH);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_CLIENTID);
		intent.putExtra("clientid", clientId);
		context.sendBroadcast(intent);
	}

	public boolean isPushTurnedOn(Context context) {
		return turnedOn;
	}

	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		feedbacks.add(taskId + "," + messageId + "," + actionId);
		return true;
	}
}
