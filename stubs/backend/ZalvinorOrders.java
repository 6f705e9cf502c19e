/*
 * Backend stand-in (not part of the apps): com.zalvinor's order endpoints — orders sent by voice, text, form
 * or as a rent request (kept with their whole form), the pictures uploaded for them, their status moving
 * submit → assign → finish or close, comments, payments with their service inventory, the member's order
 * list and details. Tables "z.orders", "z.uploads", "z.comments", "z.pushes" (the push messages queued for
 * the member's client id), "z.files" (seed pictures, served under /files/).
 */
package backend;

import static backend.QuavazaCatalog.str;
import static backend.ZalvinorCatalog.num;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Serves the order endpoints from rows of the shared store seeded from ZalvinorOrders.json, after
 * turning the seed's object-valued JSON_TEXT fields into strings and loading each "z.files"
 * picture into store.files. An order enters as "submit" through send. It moves to "assign" only
 * through assign, which the business side calls. It then reaches "finish" through finishOrder,
 * finishOrder2 or a cash payOrder, or "close" through closeOrder. Only "offline" payment is ever
 * recorded, and comment then updates the assigned business's scores. The members rows from
 * ZalvinorMembers, the businesses rows and type lookups through ZalvinorCatalog are read from the
 * same store.
 */
public class ZalvinorOrders {

	static final String ORDERS = "z.orders";
	static final int PAGE_SIZE = 10;
	private static final int THUMB_WIDTH = 160;
	/** The order fields that hold JSON text; the seed writes them as objects. */
	private static final String[] JSON_TEXT = { "bookForm", "linkedTableContent", "serviceInventory" };

	static void register(BackendServer server) {
		Store store = server.store;
		store.load("backend/ZalvinorOrders.json");
		for (JsonObject order : store.rows(ORDERS)) {
			for (String field : JSON_TEXT) {
				if (order.has(field) && order.get(field).isJsonObject()) {
					order.addProperty(field, order.get(field).toString());
				}
			}
		}
		for (JsonObject file : store.rows("z.files")) {
			String name = str(file, "name");
			try (InputStream in = ZalvinorOrders.class.getClassLoader().getResourceAsStream("backend/files/" + name)) {
				store.files.put(name, in.readAllBytes());
			} catch (Exception e) {
				throw new IllegalStateException(name, e);
			}
		}

		server.on("bianSendOrder", r -> send(store, r) == null ? "SEND_FAILED" : "SEND_SUCCESS");
		server.on("uploadImageBian", r -> upload(store, r));
		server.on("commentOrder", r -> r.has("commentBusiness_orderId") ? comment(store, r) : null);
		server.on("closeOrder", r -> r.has("closeOrder_orderId")
				? close(order(store, r.get("closeOrder_orderId")), "用户取消") ? "CLOSE_SUCCESS" : "CLOSE_FAILED" : null);
		server.on("finishOrder", r -> {
			JsonObject order = order(store, r.get("finishOrder_orderId"));
			if (!assignedTo(order, r.getInt("finishOrder_businessId", -1))) {
				return "FAILED";
			}
			String paid = pay(order, r.get("finishOrder_payType"), r.get("finishOrder_payPrice"), r.get("finishOrder_serviceInventory"));
			if (paid == null) {
				finish(order);
			}
			return paid == null ? "SUCCESS" : paid;
		});
		server.on("payOrder", r -> {
			JsonObject order = order(store, r.get("payOrder_orderId"));
			String status = order == null ? null : str(order, "orderStatus");
			if (!("assign".equals(status) || "finish".equals(status)) || str(order, "payType") != null) {
				return "FAILED";
			}
			String paid = pay(order, r.get("payOrder_payType"), r.get("payOrder_payPrice"), r.get("payOrder_serviceInventory"));
			if (paid == null && "assign".equals(status)) {
				finish(order);
			}
			return paid == null ? "SUCCESS" : paid;
		});
		server.on("finishOrder2", r -> {
			JsonObject order = order(store, r.get("finishOrder2_orderId"));
			if (!assignedTo(order, r.getInt("finishOrder2_businessId", -1))) {
				return "FAILED";
			}
			finish(order);
			return "SUCCESS";
		});
		server.on("queryMemberDemandList", r -> {
			List<JsonObject> orders = store.findAll(ORDERS, "memberId", r.getInt("queryOrderList_memberId", -1));
			orders.sort(Comparator.comparing((JsonObject o) -> str(o, "sendTime")).thenComparingInt(o -> num(o, "id")).reversed());
			int page = r.getInt("queryOrderList_currentPage", 1);
			int total = (orders.size() + PAGE_SIZE - 1) / PAGE_SIZE;
			if (page < 1 || page > total) {
				return "NO_RESULT";
			}
			JsonArray list = new JsonArray();
			for (JsonObject order : orders.subList((page - 1) * PAGE_SIZE, Math.min(orders.size(), page * PAGE_SIZE))) {
				JsonObject row = reply(order);
				row.remove("voiceCode");
				list.add(row);
			}
			JsonObject bean = new JsonObject();
			bean.add("list", list);
			bean.addProperty("currentPage", page);
			bean.addProperty("totalPage", total);
			return bean.toString();
		});
		server.on("queryDemandInfo", r -> {
			JsonObject order = order(store, r.get("queryOrderInfo_orderId"));
			return order == null ? "NO_RESULT" : reply(order).toString();
		});
	}

	/**
	 * A business accepting a submitted order of a type it serves (what the business side does): the order
	 * moves to "assign" and a push message for the member is queued in "z.pushes".
	 */
	public static boolean assign(Store store, int orderId, int businessId) {
		synchronized (store) {
			JsonObject order = store.find(ORDERS, "id", orderId);
			JsonObject business = store.find("z.businesses", "id", businessId);
			if (order == null || business == null || !"submit".equals(str(order, "orderStatus"))
					|| !ZalvinorCatalog.serves(business, num(order, "typeId"))) {
				return false;
			}
			order.addProperty("orderStatus", "assign");
			order.addProperty("assignBusinessId", businessId);
			order.add("assignBusinessName", business.get("businessTitle"));
			order.add("assignBusinessPhone", business.get("phone"));
			order.addProperty("assignTimeStr", now("yyyy-MM-dd HH:mm"));
			// The push is only added as a row to "z.pushes", carrying the member's stored client
			// id, or null when the member or id is absent. The orderType is "zufang" for a rent
			// order, "songshui" for type 5, else "putong".
			JsonObject payload = new JsonObject();
			payload.addProperty("title", "订单已被接单");
			payload.addProperty("content", str(business, "businessTitle") + "已接下您的" + str(order, "typeName") + "订单，请保持电话畅通。");
			payload.addProperty("orderId", orderId);
			payload.addProperty("noticeType", "apply_execute");
			payload.addProperty("orderType", order.has("linkedTableContent") ? "zufang" : num(order, "typeId") == 5 ? "songshui" : "putong");
			JsonObject member = store.find("z.members", "id", num(order, "memberId"));
			JsonObject push = new JsonObject();
			push.add("memberId", order.get("memberId"));
			push.addProperty("clientId", member == null ? null : str(member, "getuiId"));
			push.addProperty("payload", payload.toString());
			store.insert("z.pushes", push);
			return true;
		}
	}

	/** Keeps the order the request describes, or answers null when it is not a valid order. */
	private static JsonObject send(Store store, BackendServer.Request r) {
		JsonObject member = store.find("z.members", "id", r.getInt("memberId", -1));
		int typeId = r.getInt("typeId", -1);
		JsonObject[] type = ZalvinorCatalog.findType(store, typeId);
		if (member == null || type == null || "close".equals(str(member, "status"))
				|| !str(member, "phone").equals(r.get("memberLoginPhone"))) {
			return null;
		}
		JsonObject order = new JsonObject();
		String content = r.get("orderContentType");
		if ("yes".equals(r.get("hasLinkedTable"))) {
			JsonObject rent = object(r.get("linkedTableContent"));
			if (!"linked_zufang".equals(r.get("tableName")) || rent == null || !ZalvinorCatalog.servesBlock(store,
					ZalvinorCatalog.num(rent, "choosedCountyId"), ZalvinorCatalog.num(rent, "choosedBlockId"))) {
				return null;
			}
			order.addProperty("linkedTableContent", r.get("linkedTableContent"));
		} else if (r.get("address") == null || r.get("contactsPhone") == null) {
			return null;
		} else if ("voice".equals(content) && isBase64(r.get("voiceCode"))) {
			order.addProperty("voiceCode", r.get("voiceCode"));
		} else if ("text".equals(content) && r.get("contentText") != null) {
			order.addProperty("contentText", r.get("contentText"));
		} else if ("book".equals(content)) {
			JsonObject form = object(r.get("bookForm"));
			if (r.has("bookForm") && form == null || typeId == 5 && !suppliedBy(store, form)) {
				return null;
			}
			if (form != null) {
				order.addProperty("bookForm", r.get("bookForm"));
			}
		} else {
			return null;
		}
		int parentId = r.getInt("parentTypeId", -1);
		order.addProperty("parentTypeId", parentId > 0 || type[0] == null ? parentId : num(type[0], "id"));
		order.addProperty("parentTypeName", or(r.get("parentTypeName"), type[0] == null ? null : str(type[0], "typeName")));
		order.addProperty("typeId", typeId);
		order.addProperty("typeName", or(r.get("typeName"), str(type[1], "typeName")));
		order.addProperty("address", or(r.get("address"), ""));
		order.addProperty("contactsPerson", or(r.get("contactsPerson"), ""));
		order.addProperty("contactsPhone", or(r.get("contactsPhone"), str(member, "phone")));
		if (content != null) {
			order.addProperty("orderContentType", content);
		}
		order.addProperty("sendTime", now("yyyy-MM-dd HH:mm:ss"));
		order.addProperty("sendTimeStr", now("yyyy-MM-dd HH:mm"));
		order.addProperty("orderStatus", "submit");
		order.addProperty("isComment", "no");
		order.add("memberId", member.get("id"));
		JsonObject form = new JsonObject();
		r.params.forEach((k, v) -> form.addProperty(k, v.get(0)));
		order.add("form", form);
		store.insert(ORDERS, order);
		order.addProperty("orderCard", "ZB" + now("yyyyMMdd") + String.format("%06d", order.get("id").getAsInt()));
		return order;
	}

	/** A water form names a supplier that exists and delivers water. */
	private static boolean suppliedBy(Store store, JsonObject form) {
		if (form == null || !form.has("business") || !form.get("business").isJsonObject()) {
			return false;
		}
		JsonObject business = store.find("z.businesses", "id", ZalvinorCatalog.num(form.getAsJsonObject("business"), "id"));
		return business != null && ZalvinorCatalog.serves(business, 5);
	}

	/** Keeps each uploaded picture and a smaller copy; answers "big;small" per picture. */
	private static String upload(Store store, BackendServer.Request r) throws IOException {
		StringBuilder reply = new StringBuilder();
		for (Map.Entry<String, byte[]> part : r.files.entrySet()) {
			byte[] data = part.getValue();
			if (!part.getKey().startsWith("uploadOrderPicture#") || data.length == 0) {
				continue;
			}
			String ext = data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' ? "png" : "jpg";
			JsonObject row = store.insert("z.uploads", new JsonObject());
			String big = "z_upload_" + row.get("id") + "." + ext;
			String small = "z_upload_" + row.get("id") + "_s." + ext;
			store.files.put(big, data);
			store.files.put(small, thumbnail(data, ext));
			row.addProperty("big", big);
			row.addProperty("small", small);
			reply.append(reply.length() == 0 ? "" : ";").append(big).append(';').append(small);
		}
		return reply.length() == 0 ? null : reply.toString();
	}

	/**
	 * Pictures no wider than 160 px are kept as they are; wider ones are scaled to 160 px wide at
	 * the same aspect ratio, so 640×480 becomes 160×120, and an unreadable image is also returned
	 * unchanged.
	 */
	private static byte[] thumbnail(byte[] data, String format) throws IOException {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
		if (image == null || image.getWidth() <= THUMB_WIDTH) {
			return data;
		}
		int height = Math.max(1, image.getHeight() * THUMB_WIDTH / image.getWidth());
		BufferedImage small = new BufferedImage(THUMB_WIDTH, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = small.createGraphics();
		g.drawImage(image, 0, 0, THUMB_WIDTH, height, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(small, format, out);
		return out.toByteArray();
	}

	private static String comment(Store store, BackendServer.Request r) {
		JsonObject order = order(store, r.get("commentBusiness_orderId"));
		int score = r.getInt("commentBusiness_commentScore", 0);
		if (order == null || !"finish".equals(str(order, "orderStatus"))
				|| num(order, "memberId") != r.getInt("commentBusiness_memberId", -1)) {
			return "COMMENT_FAILED";
		}
		if ("yes".equals(str(order, "isComment"))) {
			return "ALREAD_COMMENT";
		}
		if (score < 1 || score > 5) {
			return "COMMENT_FAILED";
		}
		JsonObject comment = new JsonObject();
		comment.add("orderId", order.get("id"));
		comment.add("memberId", order.get("memberId"));
		comment.add("businessId", order.get("assignBusinessId"));
		comment.addProperty("score", score);
		comment.addProperty("content", or(r.get("commentBusiness_commentContent"), ""));
		comment.addProperty("time", now("yyyy-MM-dd HH:mm:ss"));
		store.insert("z.comments", comment);
		order.addProperty("isComment", "yes");
		JsonObject business = store.find("z.businesses", "id", num(order, "assignBusinessId"));
		if (business != null) {
			int count = num(business, "commentCount");
			double good = num(business, "goodCommentAverage") * count / 100.0 + (score >= 4 ? 1 : 0);
			business.addProperty("compositeScore",
					Math.round((business.get("compositeScore").getAsDouble() * count + score) * 10 / (count + 1)) / 10.0);
			business.addProperty("goodCommentAverage", Math.round(good * 100 / (count + 1)));
			business.addProperty("commentCount", count + 1);
		}
		return "COMMENT_SUCCESS";
	}

	/** The member or the service line closes an order not yet finished. */
	private static boolean close(JsonObject order, String reason) {
		String status = order == null ? null : str(order, "orderStatus");
		if (!"submit".equals(status) && !"assign".equals(status)) {
			return false;
		}
		order.addProperty("orderStatus", "close");
		order.addProperty("closedPeople", "user");
		order.addProperty("closedReason", reason);
		return true;
	}

	/**
	 * Records a cash payment; answers null when kept, else the reply. Online payment has no provider here,
	 * so it is never confirmed and the order stays unpaid.
	 */
	private static String pay(JsonObject order, String payType, String payPrice, String inventory) {
		if ("online_alipay".equals(payType)) {
			return "NOT_PAID";
		}
		JsonObject list = object(inventory);
		double price;
		try {
			price = Double.parseDouble(payPrice);
		} catch (RuntimeException e) {
			return "FAILED";
		}
		if (!"offline".equals(payType) || price < 0 || list == null || !list.has("list") || !list.get("list").isJsonArray()) {
			return "FAILED";
		}
		order.addProperty("payType", payType);
		order.addProperty("payPrice", price);
		order.addProperty("serviceInventory", inventory);
		return null;
	}

	private static boolean assignedTo(JsonObject order, int businessId) {
		return order != null && "assign".equals(str(order, "orderStatus")) && num(order, "assignBusinessId") == businessId;
	}

	private static void finish(JsonObject order) {
		order.addProperty("orderStatus", "finish");
		order.addProperty("finishTimeStr", now("yyyy-MM-dd HH:mm"));
	}

	private static JsonObject order(Store store, String id) {
		return id == null ? null : store.find(ORDERS, "id", id.trim());
	}

	/** The order as the app parses it (Order's fields; bookForm, linkedTableContent, serviceInventory as text). */
	private static JsonObject reply(JsonObject order) {
		JsonObject copy = order.deepCopy();
		copy.remove("form");
		copy.remove("memberId");
		return copy;
	}

	private static JsonObject object(String json) {
		try {
			return json == null ? null : JsonParser.parseString(json).getAsJsonObject();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static boolean isBase64(String text) {
		try {
			return text != null && Base64.getMimeDecoder().decode(text).length > 0;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private static String or(String value, String otherwise) {
		return value == null || value.isEmpty() ? otherwise : value;
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}
}
