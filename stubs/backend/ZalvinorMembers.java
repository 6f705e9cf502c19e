/*
 * Backend stand-in (not part of the apps): com.zalvinor's member endpoints — the SMS code login (the code is
 * kept in "z.smsCodes", not sent anywhere), auto-login, the push client id and feedback. Tables "z.members",
 * "z.smsCodes", "z.feedback".
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Serves the member endpoints from rows of the shared store seeded from ZalvinorMembers.json.
 * sendMsg never sends an SMS: it keeps a four-digit code with the phone, uuid and time, replacing
 * any earlier code for that phone. checkMsg checks the uuid, the ten-minute CODE_LIFE and the
 * code, then deletes the code. On a phone's first login it creates the member, with memberCard
 * 80000000 plus its row id (id 3 gives 80000003).
 */
class ZalvinorMembers {

	/** How long an SMS code stays valid. */
	static final long CODE_LIFE = 10 * 60 * 1000L;
	private static final Random RANDOM = new Random();

	static void register(BackendServer server) {
		Store store = server.store;
		store.load("backend/ZalvinorMembers.json");

		server.on("sendMsg", r -> {
			String phone = r.get("sendSMSCode_phone");
			if (phone == null) {
				return null;
			}
			JsonObject member = store.find("z.members", "phone", phone);
			if (!phone.matches("\\d{11}") || member != null && closed(member)) {
				return "SENDSMS_FAILED";
			}
			JsonObject old = store.find("z.smsCodes", "phone", phone);
			if (old != null) {
				store.remove("z.smsCodes", old);
			}
			JsonObject code = new JsonObject();
			code.addProperty("phone", phone);
			code.addProperty("code", String.format("%04d", RANDOM.nextInt(10000)));
			code.addProperty("uuid", r.get("sendSMSCode_phone_uuId"));
			code.addProperty("time", System.currentTimeMillis());
			store.insert("z.smsCodes", code);
			return "SENDSMS_SUCCESS";
		});
		server.on("checkMsg", r -> {
			String phone = r.get("checkPhoneCode_phone");
			if (phone == null) {
				return null;
			}
			JsonObject code = store.find("z.smsCodes", "phone", phone);
			if (code == null) {
				return "PHONE_ERROR";
			}
			String uuid = QuavazaCatalog.str(code, "uuid");
			if (uuid != null && !uuid.equals(r.get("checkPhoneCode_uuId"))) {
				return "UUID_ERROR";
			}
			if (System.currentTimeMillis() - code.get("time").getAsLong() > CODE_LIFE) {
				return "TIME_OUT";
			}
			if (!code.get("code").getAsString().equals(r.get("checkPhoneCode_code"))) {
				return "CODE_ERROR";
			}
			store.remove("z.smsCodes", code);
			JsonObject member = store.find("z.members", "phone", phone);
			if (member == null) {
				member = new JsonObject();
				member.addProperty("phone", phone);
				member.addProperty("status", "normal");
				store.insert("z.members", member);
				member.addProperty("memberCard", 80000000 + member.get("id").getAsInt());
			}
			member.addProperty("uuid", r.get("checkPhoneCode_uuId"));
			setClientId(member, r.get("checkPhoneCode_getuiId"));
			return reply(member);
		});
		server.on("memberAutomaticLogin", r -> {
			String phone = r.get("autoLogin_phone");
			if (phone == null) {
				return null;
			}
			JsonObject member = store.find("z.members", "phone", phone);
			if (member == null) {
				return "LOGIN_FAILED";
			}
			if (closed(member)) {
				return "MEMBER_CLOSE";
			}
			String uuid = QuavazaCatalog.str(member, "uuid");
			if (uuid != null && !uuid.equals(r.get("autoLogin_uuId"))) {
				return "LOGIN_FAILED";
			}
			member.addProperty("uuid", r.get("autoLogin_uuId"));
			setClientId(member, r.get("autoLogin_getuiId"));
			return reply(member);
		});
		server.on("uploadClientId", r -> {
			JsonObject member = store.find("z.members", "id", r.getInt("updateGeTuiId_memberId", -1));
			if (member == null || r.get("updateGeTuiId_geTuiId") == null) {
				return "FAILED";
			}
			setClientId(member, r.get("updateGeTuiId_geTuiId"));
			return "SUCCESS";
		});
		// quavaza sends the same two fields: this one answers only for a com.zalvinor member's phone.
		server.on("feedback", r -> {
			JsonObject member = r.get("phone") == null ? null : store.find("z.members", "phone", r.get("phone"));
			if (member == null) {
				return null;
			}
			String content = r.get("content");
			if (content == null || content.trim().isEmpty()) {
				return "FAILED";
			}
			JsonObject row = new JsonObject();
			row.add("memberId", member.get("id"));
			row.addProperty("phone", r.get("phone"));
			row.addProperty("content", content);
			row.addProperty("time", ZalvinorOrders.now("yyyy-MM-dd HH:mm:ss"));
			store.insert("z.feedback", row);
			return "SUCCESS";
		});
	}

	private static boolean closed(JsonObject member) {
		return "close".equals(QuavazaCatalog.str(member, "status"));
	}

	private static void setClientId(JsonObject member, String clientId) {
		if (clientId != null && !clientId.isEmpty()) {
			member.addProperty("getuiId", clientId);
		}
	}

	/** The member as the app reads it: {id, memberCard, phone}. */
	private static String reply(JsonObject member) {
		JsonObject json = new JsonObject();
		json.add("id", member.get("id"));
		json.add("memberCard", member.get("memberCard"));
		json.add("phone", member.get("phone"));
		return json.toString();
	}
}
