/*
 * Backend stand-in (not part of the apps): com.quavaza's members. SMS and voice login codes (kept in "q.smsCodes" so a
 * test can read them), personal and enterprise login, accounts, invitation binding, company data, feedback, push ids
 * and delivery addresses. Tables "q.members", "q.smsCodes", "q.feedback", "q.addresses".
 */
package backend;

import static backend.QuavazaCatalog.blank;
import static backend.QuavazaCatalog.number;
import static backend.QuavazaCatalog.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

class QuavazaMembers {

	static final long CODE_LIFETIME = 5 * 60 * 1000;
	static final int CODES_PER_DAY = 5;
	private static final Random RANDOM = new Random();
	/** Member fields that go out as the app's MemberInfo (and the login replies). */
	private static final String[] MEMBER_KEYS = { "id", "memberCard", "memberType", "bindPhone", "balance", "status",
			"phoneUuid", "loginName", "loginPwd", "name", "address", "companyPhone", "companyScale", "productBland",
			"productFrequency", "contactPerson", "contactPersonPosition", "contactPersonPhone", "userId",
			"departmentName", "jobName", "userName", "remainingWaterTickets", "isFirst", "bindBusinessId" };

	static void register(BackendServer server) {
		Store store = server.store;
		store.load("backend/QuavazaMembers.json");

		server.on("sendMsg", r -> r.has("bindPhone") ? sendCode(store, r, "sms") : null);
		server.on("getCodeByCall", r -> {
			String reply = sendCode(store, r, "call");
			return reply.equals("HAVE_USED_TIMES") ? "SENDSMS_FAILED" : reply;
		});

		server.on("checkMsg", r -> {
			if (!r.has("bindPhone")) {
				return null;
			}
			String phone = r.get("bindPhone");
			JsonObject code = null;
			for (JsonObject row : store.findAll("q.smsCodes", "phone", phone)) {
				code = row;
			}
			if (code == null) {
				return "PHONE_ERROR";
			}
			if (!blank(r.get("uuid")) && !r.get("uuid").equals(str(code, "uuid"))) {
				return "UUID_ERROR";
			}
			if (System.currentTimeMillis() - code.get("time").getAsLong() > CODE_LIFETIME) {
				return "TIME_OUT";
			}
			if (code.get("used").getAsBoolean() || !str(code, "code").equals(r.get("code"))) {
				return "CODE_ERROR";
			}
			JsonObject member = store.find("q.members", "bindPhone", phone);
			if (member != null && !"normal".equals(str(member, "status"))) {
				return "MEMBER_CLOSE";
			}
			code.addProperty("used", true);
			if (member == null) {
				member = new JsonObject();
				member.addProperty("memberType", "PERSONAL");
				member.addProperty("bindPhone", phone);
				member.addProperty("balance", 0.0);
				member.addProperty("status", "normal");
				store.insert("q.members", member);
				member.addProperty("memberCard", 10000 + member.get("id").getAsInt());
			}
			member.addProperty("phoneUuid", blank(r.get("uuid")) ? "" : r.get("uuid"));
			member.addProperty("pushId", blank(r.get("pushId")) ? "" : r.get("pushId"));
			return memberInfo(store, member).toString();
		});

		server.on("memberAutomaticLogin", r -> {
			if (!r.has("bindPhone")) {
				return null;
			}
			JsonObject member = store.find("q.members", "bindPhone", r.get("bindPhone"));
			if (member == null || !"PERSONAL".equals(str(member, "memberType"))) {
				return "LOGIN_FAILED";
			}
			if (!"normal".equals(str(member, "status"))) {
				return "MEMBER_CLOSE";
			}
			// a phone logged in on another device needs a new code there
			String uuid = str(member, "phoneUuid");
			if (!blank(uuid) && !uuid.equals(r.get("uuid"))) {
				return "LOGIN_FAILED";
			}
			if (!blank(r.get("uuid"))) {
				member.addProperty("phoneUuid", r.get("uuid"));
			}
			if (!blank(r.get("pushId"))) {
				member.addProperty("pushId", r.get("pushId"));
			}
			return memberInfo(store, member).toString();
		});

		server.on("enterpriseLogin", r -> {
			JsonObject member = store.find("q.members", "loginName", r.get("loginName"));
			if (member == null || blank(r.get("loginName"))) {
				return "MEMBER_IS_NOT_EXISTS";
			}
			if (!str(member, "loginPwd").equalsIgnoreCase(String.valueOf(r.get("loginPassword")))) {
				return "PASSWORD_IS_WRONG";
			}
			return enterpriseLogin(store, member, r);
		});

		server.on("enterpriseAutoLogin", r -> {
			JsonObject member = store.find("q.members", "loginName", r.get("loginName"));
			if (member == null || blank(r.get("loginName"))
					|| !str(member, "loginPwd").equalsIgnoreCase(String.valueOf(r.get("loginPassword")))) {
				return "LOGIN_FAILED";
			}
			return enterpriseLogin(store, member, r);
		});

		server.on("queryMemberAccount", r -> {
			JsonObject member = store.find("q.members", "id", r.getInt("memberId", -1));
			if (member == null) {
				return "NO_RESULT";
			}
			JsonObject account = new JsonObject();
			account.add("memberId", member.get("id"));
			account.add("balance", member.get("balance"));
			return account.toString();
		});

		server.on("feedback", r -> {
			// zalvinor sends the same names; quavaza's is the one with no phone or a quavaza member's phone
			String phone = r.get("phone");
			if (!blank(phone) && store.find("q.members", "bindPhone", phone.trim()) == null) {
				return null;
			}
			if (blank(r.get("content"))) {
				return "FAILED";
			}
			JsonObject row = new JsonObject();
			row.addProperty("phone", blank(phone) ? "" : phone.trim());
			row.addProperty("content", r.get("content"));
			row.addProperty("time", QuavazaCatalog.now());
			store.insert("q.feedback", row);
			return "success";
		});

		server.on("uploadGeTuiId", r -> {
			JsonObject member = store.find("q.members", "id", r.getInt("memberId", -1));
			if (member == null || blank(r.get("pushId"))) {
				return "FAILED";
			}
			member.addProperty("pushId", r.get("pushId"));
			return "SUCCESS";
		});

		server.on("logOut", r -> {
			JsonObject member = store.find("q.members", "id", r.getInt("memberId", -1));
			if (member == null) {
				return "EXIT_FAILED";
			}
			member.addProperty("pushId", "");
			return "EXIT_SUCCESS";
		});

		server.on("bindBusinessCode", r -> {
			JsonObject business = null;
			for (JsonObject row : store.rows("q.businesses")) {
				if (!blank(r.get("businessCode")) && str(row, "invitationCode").equalsIgnoreCase(r.get("businessCode").trim())) {
					business = row;
				}
			}
			if (business == null) {
				return "BUSINESS_IS_NOT_EXISTS";
			}
			if (!QuavazaCatalog.isOpen(business)) {
				return "BUSINESS_IS_CLOSED";
			}
			JsonObject member = store.find("q.members", "id", r.getInt("memberId", -1));
			String bound = str(member, "bindBusinessId");
			if (member == null || !"business".equals(r.get("bindType"))
					|| bound != null && !bound.equals(str(business, "id"))) {
				return "BIND_FAILED";
			}
			member.add("bindBusinessId", business.get("id"));
			return QuavazaCatalog.business(business).toString();
		});

		server.on("queryCompanyMemberInfo", r -> {
			JsonObject member = store.find("q.members", "id", r.getInt("memberId", -1));
			return member == null ? "NO_RESULT" : memberInfo(store, member).toString();
		});

		server.on("updateContactPersonInfo", r -> {
			JsonObject member = enterprise(store, r);
			if (member == null || blank(r.get("contactPerson")) || blank(r.get("contactPersonPhone"))) {
				return "MODIFY_FAILED";
			}
			member.addProperty("contactPerson", r.get("contactPerson").trim());
			member.addProperty("contactPersonPosition", blank(r.get("contactPersonPosition")) ? "" : r.get("contactPersonPosition").trim());
			member.addProperty("contactPersonPhone", r.get("contactPersonPhone").trim());
			return "MODIFY_SUCCESS";
		});

		server.on("updateCompanyMemberPwd", r -> {
			JsonObject member = enterprise(store, r);
			if (member == null || blank(r.get("newPassword"))) {
				return "MODIFY_FAILED";
			}
			if (!str(member, "loginPwd").equalsIgnoreCase(String.valueOf(r.get("oldPassword")))) {
				return "OLD_PASSWORD_WRONG";
			}
			member.addProperty("loginPwd", r.get("newPassword").trim().toLowerCase());
			return "MODIFY_SUCCESS";
		});

		server.on("addAddress", r -> {
			JsonObject member = store.find("q.members", "id", r.getInt("memberId", -1));
			JsonObject address = new JsonObject();
			address.add("memberId", member == null ? null : member.get("id"));
			if (member == null || !fillAddress(address, r)) {
				return "FAILED";
			}
			address.addProperty("addressStatus", "normal");
			address.addProperty("prevUse", addresses(store, member.get("id").getAsInt()).isEmpty());
			store.insert("q.addresses", address);
			return address(store, address).toString();
		});

		server.on("removeAddress", r -> {
			JsonObject address = store.find("q.addresses", "id", r.getInt("addressId", -1));
			return address != null && store.remove("q.addresses", address) ? "SUCCESS" : "FAILED";
		});

		server.on("queryAddressList", r -> {
			JsonArray list = new JsonArray();
			for (JsonObject address : addresses(store, r.getInt("memberId", -1))) {
				list.add(address(store, address));
			}
			return list.size() == 0 ? "NO_RESULT" : list.toString();
		});

		server.on("editAddress", r -> {
			JsonObject address = store.find("q.addresses", "id", r.getInt("id", -1));
			if (address == null) {
				return "FAILED";
			}
			JsonObject edited = address.deepCopy();
			if (!fillAddress(edited, r)) {
				return "FAILED";
			}
			edited.entrySet().forEach(e -> address.add(e.getKey(), e.getValue()));
			return "SUCCESS";
		});

		server.on("setDefaultAddress", r -> {
			int memberId = r.getInt("updateAddrDefault_memberId", -1);
			JsonObject chosen = store.find("q.addresses", "id", r.getInt("updateAddrDefault_id", -1));
			if (chosen == null || chosen.get("memberId").getAsInt() != memberId) {
				return "FAILED";
			}
			for (JsonObject address : addresses(store, memberId)) {
				address.addProperty("prevUse", address == chosen);
			}
			return "SUCCESS";
		});

	}

	/** sendMsg / getCodeByCall: a new 4-digit code for the phone, at most CODES_PER_DAY a day. */
	private static String sendCode(Store store, BackendServer.Request r, String kind) {
		String phone = r.get("bindPhone");
		if (phone == null || !phone.trim().matches("1\\d{10}")) {
			return "SENDSMS_FAILED";
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (store.findAll("q.smsCodes", "phone", phone.trim()).stream()
				.filter(row -> today.equals(str(row, "day"))).count() >= CODES_PER_DAY) {
			return "HAVE_USED_TIMES";
		}
		JsonObject row = new JsonObject();
		row.addProperty("phone", phone.trim());
		row.addProperty("uuid", blank(r.get("phoneUUID")) ? "" : r.get("phoneUUID"));
		row.addProperty("code", String.format("%04d", RANDOM.nextInt(10000)));
		row.addProperty("kind", kind);
		row.addProperty("time", System.currentTimeMillis());
		row.addProperty("day", today);
		row.addProperty("used", false);
		store.insert("q.smsCodes", row);
		return "SENDSMS_SUCCESS";
	}

	private static String enterpriseLogin(Store store, JsonObject member, BackendServer.Request r) {
		if (!"ENTERPRISE".equals(str(member, "memberType"))) {
			return "MEMBER_IS_NOT_EXISTS";
		}
		if (!"normal".equals(str(member, "status"))) {
			return "MEMBER_CLOSE";
		}
		if (!blank(r.get("uuid"))) {
			member.addProperty("phoneUuid", r.get("uuid"));
		}
		if (!blank(r.get("pushId"))) {
			member.addProperty("pushId", r.get("pushId"));
		}
		return memberInfo(store, member).toString();
	}

	private static JsonObject enterprise(Store store, BackendServer.Request r) {
		JsonObject member = store.find("q.members", "id", r.getInt("memberId", -1));
		return member != null && "ENTERPRISE".equals(str(member, "memberType")) ? member : null;
	}

	/** A member as MemberInfo and the login parsers read it, with its bound business. */
	static JsonObject memberInfo(Store store, JsonObject member) {
		JsonObject info = new JsonObject();
		for (String key : MEMBER_KEYS) {
			if (member.has(key) && !member.get(key).isJsonNull()) {
				info.add(key, member.get(key));
			}
		}
		if (member.has("remainingWaterTickets")) {
			info.add("waterTickets", member.get("remainingWaterTickets"));
		}
		JsonObject business = store.find("q.businesses", "id", str(member, "bindBusinessId"));
		info.addProperty("isBindBusiness", business == null ? "no" : "yes");
		if (business != null) {
			for (String key : new String[] { "businessTitle", "contactsPhone", "contactsPerson", "contactsAddress" }) {
				info.add(key, business.get(key));
			}
		}
		return info;
	}

	static List<JsonObject> addresses(Store store, int memberId) {
		return store.findAll("q.addresses", "memberId", memberId);
	}

	/** An address as MemberAddress reads it, with the business that delivers there. */
	static JsonObject address(Store store, JsonObject row) {
		JsonObject address = row.deepCopy();
		JsonObject business = QuavazaCatalog.coveringBusiness(store, row.get("cityId").getAsInt(),
				row.get("lat").getAsDouble(), row.get("lng").getAsDouble(), row.get("memberId").getAsInt());
		if (business != null) {
			address.add("businessId", business.get("id"));
			address.add("businessTitle", business.get("businessTitle"));
			address.add("businessContactsPerson", business.get("contactsPerson"));
			address.add("businessContactsPhone", business.get("contactsPhone"));
		}
		address.addProperty("use", false);
		return address;
	}

	/** Copies the add/edit form into the address; false when a field the address needs is missing. */
	private static boolean fillAddress(JsonObject address, BackendServer.Request r) {
		double lat = number(r.get("poiLat")), lng = number(r.get("poiLng"));
		int cityId = r.getInt("cityId", -1);
		if (blank(r.get("contactsPerson")) || blank(r.get("contactsPhone")) || blank(r.get("baiduPoi"))
				|| Double.isNaN(lat) || Double.isNaN(lng) || cityId < 0) {
			return false;
		}
		address.addProperty("contactsPerson", r.get("contactsPerson").trim());
		address.addProperty("contactsPhone", r.get("contactsPhone").trim());
		address.addProperty("cityId", cityId);
		address.addProperty("cityName", blank(r.get("cityName")) ? "" : r.get("cityName").trim());
		address.addProperty("buildingName", r.get("baiduPoi").trim());
		address.addProperty("lat", lat);
		address.addProperty("lng", lng);
		address.addProperty("addressDesc", blank(r.get("addressDesc")) ? "" : r.get("addressDesc").trim());
		return true;
	}
}
