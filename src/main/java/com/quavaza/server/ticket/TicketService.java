/*
 * Fetches the current member's tickets and usable ticket count from configured HTTP endpoints,
 * keying each request on the id in MemberConfig.MEMBER_INFO. Both methods resolve the endpoint
 * path through FileUtils.getConfigProperty, post a memberId parameter and parse the JSON reply,
 * mapping missing member info or an unusable reply to a sentinel value instead of throwing.
 */
package com.quavaza.server.ticket;

import android.content.Context;

import com.quavaza.config.MemberConfig;
import com.quavaza.pojo.ResultInfo;
import com.quavaza.pojo.TicketModule;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.HttpRequestUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TicketService {
	private final static String TAG = LogUtils.makeLogTag(TicketService.class
			.getSimpleName());

	private Context context;

	public TicketService(Context context) {
		this.context = context;
	}

	/**
	 * Returns null when no member is set, when the reply's statusCode is not "150" or when parsing
	 * throws; an empty or null reply leaves the list empty rather than null, so callers must
	 * handle both results.
	 */
	public List<TicketModule> queryTicketList() {
		List<TicketModule> ticketModules = new ArrayList<TicketModule>();

		String servicePath = FileUtils.getConfigProperty(context,
				"queryTicketList");
		Map<String, String> targetMap = new HashMap<String, String>();
		if (MemberConfig.MEMBER_INFO == null) {
			ticketModules = null;
		} else {
			targetMap.put("memberId", String.valueOf(MemberConfig.MEMBER_INFO.getId()));
			String result = HttpRequestUtils.parsedResponseData(servicePath,
					targetMap);
			if (!StringUtils.isNull(result)) {
				try {
					JSONObject json = new JSONObject(result);
					// Only statusCode "150" counts as success; its "data" field holds a JSON array
					// string that Gson turns into TicketModule objects.
					if (json.getString("statusCode").equals("150")) {
						TicketModule[] ticketModuleArray = new Gson().fromJson(
								json.getString("data"), TicketModule[].class);
						for (TicketModule ticketModule : ticketModuleArray) {
							ticketModules.add(ticketModule);
						}
					} else {
						ticketModules = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					ticketModules = null;
				}
			}
		}

		return ticketModules;
	}

	public int queryTicketNum() {

		// -1 means the count is unknown: no member is set, the reply is empty, or reading the
		// first data element fails.
		int canUseNum = -1;

		String servicePath = FileUtils.getConfigProperty(context,
				"queryTicketNum");

		Map<String, String> targetMap = new HashMap<String, String>();
		if (MemberConfig.MEMBER_INFO == null) {
			canUseNum = -1;
		} else {
			targetMap.put("memberId", String.valueOf(MemberConfig.MEMBER_INFO.getId()));
			String result = HttpRequestUtils.parsedResponseData(servicePath,
					targetMap);
			if (!StringUtils.isNull(result)) {

				try {
					ResultInfo<List<Integer>> info = new GsonBuilder().create()
							.fromJson(
									result,
									new TypeToken<ResultInfo<List<Integer>>>() {
									}.getType());
					List<Integer> data = info.getData();
					// The count is the first element of the ResultInfo data list; a null or empty
					// list throws here, the exception is swallowed and -1 is kept.
					canUseNum = data.get(0);
				} catch (Exception e) {

				}
			}
		}

		return canUseNum;
	}
}
