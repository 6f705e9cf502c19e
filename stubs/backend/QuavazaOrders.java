/*
 * Backend stand-in (not part of the apps): com.quavaza's orders, coupons and recharge. An order is priced from the
 * store's products less its coupon, paid from the balance, left unpaid for alipay / weixin (no payment provider
 * exists) or paid on delivery, and moves generate -> (processing / sending) -> finish, or generate / confirm -> closed.
 * Tables "q.orders", "q.tickets", "q.chargePackages", "q.charges".
 */
package backend;

import static backend.QuavazaCatalog.blank;
import static backend.QuavazaCatalog.money;
import static backend.QuavazaCatalog.now;
import static backend.QuavazaCatalog.number;
import static backend.QuavazaCatalog.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class QuavazaOrders {

	static final int PAGE_SIZE = 5;
	private static final List<String> PAY_TYPES = List.of("online_balance", "online_alipay", "online_weixin", "other");

	static void register(BackendServer server) {
		Store store = server.store;
		store.load("backend/QuavazaOrders.json");

		server.on("sendOrder", r -> {
			JsonObject member = store.find("q.members", "id", r.getInt("memberId", -1));
			if (member == null) {
				return "MEMBER_NOT_EXISTS";
			}
			JsonObject address = store.find("q.addresses", "id", r.getInt("memberAddressId", -1));
			if (address == null || !str(address, "memberId").equals(str(member, "id"))) {
				return "ADDRESS_NOT_EXISTS";
			}
			JsonObject business = store.find("q.businesses", "id", r.getInt("pushBusinessId", -1));
			if (business == null || !QuavazaCatalog.isOpen(business)) {
				return "BUSINESS_IS_CLOSED";
			}
			String payType = r.get("orderPayType");
			if (blank(r.get("bookTime")) || !PAY_TYPES.contains(payType)) {
				return "FAILED";
			}
			JsonArray items = new JsonArray();
			double productsPrice = 0;
			int count = 0;
			try {
				for (JsonElement element : JsonParser.parseString(r.get("orderItemListJson")).getAsJsonArray()) {
					JsonObject wanted = element.getAsJsonObject();
					JsonObject product = store.find("q.products", "id", wanted.get("productId").getAsInt());
					int productCount = wanted.get("productCount").getAsInt();
					if (product == null || !str(product, "bplId").equals(str(business, "id")) || productCount <= 0) {
						return "PRODUCT_NOT_EXISTS";
					}
					double price = product.get("productGuidePrice").getAsDouble();
					JsonObject item = new JsonObject();
					item.add("productId", product.get("id"));
					item.add("productTypeId", product.get("productTypeId"));
					item.add("businessPid", product.get("bplId"));
					for (String key : new String[] { "productName", "productFormat", "productDescPrice", "productPicture" }) {
						item.add(key, product.get(key));
					}
					item.addProperty("productPrice", price);
					item.addProperty("productCount", productCount);
					item.addProperty("itemTotalPrice", money(price * productCount));
					items.add(item);
					productsPrice += price * productCount;
					count += productCount;
				}
			} catch (RuntimeException e) {
				return "FAILED";
			}
			if (items.size() == 0) {
				return "FAILED";
			}
			JsonObject ticket = null;
			double couponPrice = 0;
			if (!blank(r.get("ticketId"))) {
				ticket = store.find("q.tickets", "id", r.getInt("ticketId", -1));
				if (ticket == null || !str(ticket, "memberId").equals(str(member, "id")) || status(ticket) != 0
						|| !fits(ticket, items)) {
					return "TICKET_UNUSABLE";
				}
				couponPrice = Math.min(ticket.get("ticketValue").getAsDouble(), productsPrice);
			}
			double total = money(productsPrice - couponPrice);
			String payStatus = "cash_on_delivery", result = "SUCCESS";
			if (payType.equals("online_balance")) {
				if (member.get("balance").getAsDouble() < total) {
					return "NO_BALANCE";
				}
				member.addProperty("balance", money(member.get("balance").getAsDouble() - total));
				payStatus = "paid";
			} else if (!payType.equals("other")) {
				payStatus = "unpaid";
				result = "UNPAID";
			}
			JsonObject order = new JsonObject();
			order.add("memberId", member.get("id"));
			order.add("memberPhone", member.get("bindPhone"));
			order.addProperty("orderFrom", blank(r.get("orderFrom")) ? "android_app" : r.get("orderFrom"));
			order.addProperty("orderFromVersion", blank(r.get("orderFromVersion")) ? "" : r.get("orderFromVersion"));
			order.addProperty("bookTime", r.get("bookTime"));
			order.addProperty("productTotalCount", count);
			order.addProperty("productsPrice", money(productsPrice));
			order.addProperty("couponPrice", couponPrice);
			order.addProperty("orderTotalPrice", total);
			order.addProperty("orderPayType", payType);
			order.addProperty("payStatus", payStatus);
			order.addProperty("orderStatus", "generate");
			order.addProperty("isComment", "no_comment");
			order.add("memberAddressId", address.get("id"));
			order.add("buildingName", address.get("buildingName"));
			order.addProperty("addressDesc", str(address, "buildingName") + " " + str(address, "addressDesc"));
			order.add("memberContactsPerson", address.get("contactsPerson"));
			order.add("memberContactsPhone", address.get("contactsPhone"));
			order.add("businessId", business.get("id"));
			order.add("businessTitle", business.get("businessTitle"));
			order.add("businessContactsPerson", business.get("contactsPerson"));
			order.add("businessContactsPhone", business.get("contactsPhone"));
			order.addProperty("pushClientId", blank(r.get("pushId")) ? "" : r.get("pushId"));
			order.addProperty("generateTimeStr", now());
			store.insert("q.orders", order);
			int id = order.get("id").getAsInt();
			order.addProperty("orderCard", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", id));
			for (int i = 0; i < items.size(); i++) {
				items.get(i).getAsJsonObject().addProperty("id", id * 100 + i + 1);
			}
			order.add("orderItemList", items);
			if (ticket != null) {
				order.add("ticketId", ticket.get("id"));
				ticket.addProperty("status", 1);
				ticket.addProperty("orderId", id);
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("orderId", String.valueOf(id));
			reply.add("orderCard", order.get("orderCard"));
			reply.addProperty("result", result);
			reply.addProperty("payStatus", payStatus);
			return reply.toString();
		});

		server.on("queryOrderList", r -> {
			List<JsonObject> orders = orders(store, r.getInt("memberId", -1));
			int totalPage = (orders.size() + PAGE_SIZE - 1) / PAGE_SIZE;
			int page = Math.max(1, r.getInt("currentPage", 1));
			if (page > totalPage) {
				return "NO_RESULT";
			}
			JsonArray list = new JsonArray();
			orders.subList((page - 1) * PAGE_SIZE, Math.min(page * PAGE_SIZE, orders.size())).forEach(list::add);
			JsonObject pageBean = new JsonObject();
			pageBean.add("list", list);
			pageBean.addProperty("totalPage", totalPage);
			pageBean.addProperty("currentPage", page);
			pageBean.addProperty("totalCount", orders.size());
			return pageBean.toString();
		});

		server.on("queryOrderDetail", r -> {
			JsonObject order = store.find("q.orders", "id", r.getInt("orderId", -1));
			return order == null ? "NO_RESULT" : order.toString();
		});

		server.on("complateOrder", r -> {
			JsonObject order = store.find("q.orders", "id", r.getInt("orderId", -1));
			if (order == null) {
				return "FAILED";
			}
			if (!List.of("processing", "sending").contains(str(order, "orderStatus"))) {
				return "CHECK_ORDER_STATUS_FAILED";
			}
			order.addProperty("orderStatus", "finish");
			order.addProperty("finishTimeStr", now());
			order.addProperty("finishObject", "custom");
			if ("cash_on_delivery".equals(str(order, "payStatus"))) {
				order.addProperty("payStatus", "paid");
			}
			return "COMPLATE_SUCCESS";
		});

		server.on("closeOrder", r -> {
			if (!r.has("orderId")) {
				return null;
			}
			JsonObject order = store.find("q.orders", "id", r.getInt("orderId", -1));
			if (order == null) {
				return "CLOSE_FAILED";
			}
			if (!List.of("generate", "confirm").contains(str(order, "orderStatus"))) {
				return "CHECK_ORDER_STATUS_FAILED";
			}
			order.addProperty("orderStatus", "closed");
			order.addProperty("closedTimeStr", now());
			order.addProperty("closedObject", "custom");
			order.addProperty("closedReason", blank(r.get("closedReason")) ? "" : r.get("closedReason").trim());
			if ("paid".equals(str(order, "payStatus")) && "online_balance".equals(str(order, "orderPayType"))) {
				JsonObject member = store.find("q.members", "id", str(order, "memberId"));
				member.addProperty("balance", money(member.get("balance").getAsDouble()
						+ order.get("orderTotalPrice").getAsDouble()));
				order.addProperty("payStatus", "refunded");
			}
			JsonObject ticket = store.find("q.tickets", "id", str(order, "ticketId"));
			if (ticket != null) {
				ticket.addProperty("status", 0);
				ticket.remove("orderId");
			}
			return "CLOSE_SUCCESS";
		});

		server.on("commentOrder", r -> {
			if (!r.has("orderId") || !r.has("serverScore")) {
				return null;
			}
			JsonObject order = store.find("q.orders", "id", r.getInt("orderId", -1));
			int serviceScore = r.getInt("serverScore", 0), delivery = r.getInt("deliveryScore", 0);
			if (order == null || !str(order, "memberId").equals(r.get("memberId")) || !"finish".equals(str(order, "orderStatus"))) {
				return "COMMENT_FAIL";
			}
			if ("is_comment".equals(str(order, "isComment"))) {
				return "ALREAD_COMMENT";
			}
			if (serviceScore < 1 || serviceScore > 5 || delivery < 1 || delivery > 5) {
				return "COMMENT_FAIL";
			}
			order.addProperty("isComment", "is_comment");
			order.addProperty("serverScore", serviceScore);
			order.addProperty("deliveryScore", delivery);
			order.addProperty("commentScore", Math.round((serviceScore + delivery) / 2.0f));
			order.addProperty("commentContent", blank(r.get("commentContent")) ? "" : r.get("commentContent").trim());
			order.addProperty("commentTimeStr", now());
			return "COMMENT_SUCCESS";
		});

		server.on("querylastOrder", r -> {
			for (JsonObject order : orders(store, r.getInt("memberId", -1))) {
				JsonObject address = store.find("q.addresses", "id", str(order, "memberAddressId"));
				if (address == null) {
					continue;
				}
				JsonArray products = new JsonArray();
				for (JsonElement element : order.getAsJsonArray("orderItemList")) {
					JsonObject item = element.getAsJsonObject();
					JsonObject product = store.find("q.products", "id", str(item, "productId"));
					if (product != null) {
						JsonObject ware = product.deepCopy();
						ware.add("num", item.get("productCount"));
						products.add(ware);
					}
				}
				if (products.size() == 0) {
					continue;
				}
				JsonObject last = new JsonObject();
				last.add("businessId", order.get("businessId"));
				last.add("memberAddress", QuavazaMembers.address(store, address));
				last.add("productInfos", products);
				return last.toString();
			}
			return "NO_RESULT";
		});

		server.on("queryTicketList", r -> {
			JsonObject reply = new JsonObject();
			JsonArray data = new JsonArray();
			boolean known = store.find("q.members", "id", r.getInt("memberId", -1)) != null;
			for (JsonObject row : store.findAll("q.tickets", "memberId", r.getInt("memberId", -1))) {
				JsonObject ticket = row.deepCopy();
				ticket.addProperty("status", status(row));
				data.add(ticket);
			}
			reply.addProperty("statusCode", known ? "150" : "151");
			reply.add("data", data);
			return reply.toString();
		});

		server.on("queryTicketNum", r -> {
			JsonObject reply = new JsonObject();
			JsonArray data = new JsonArray();
			data.add(store.findAll("q.tickets", "memberId", r.getInt("memberId", -1)).stream()
					.filter(ticket -> status(ticket) == 0).count());
			reply.addProperty("statusCode", "150");
			reply.add("data", data);
			return reply.toString();
		});

		server.on("queryChargeModule", r -> {
			JsonArray packages = new JsonArray();
			store.findAll("q.chargePackages", "cityId", r.getInt("cityId", -1)).forEach(packages::add);
			return packages.size() == 0 ? "NO_RESULT" : packages.toString();
		});

		server.on("memberPreRecharge", r -> {
			// the charge record is made; alipay has no provider here, so it stays unpaid and the balance stays
			JsonObject member = store.find("q.members", "id", r.getInt("memberId", -1));
			JsonObject pack = store.find("q.chargePackages", "id", r.getInt("chargePackageId", -1));
			double pay = number(r.get("payPrice")), get = number(r.get("getPrice"));
			int count = r.getInt("packageCount", 0);
			if (member == null || pack == null || count < 1 || !"alipay".equals(r.get("chargePayType"))
					|| money(pack.get("payPrice").getAsDouble() * count) != money(pay)
					|| money(pack.get("getPrice").getAsDouble() * count) != money(get)) {
				JsonObject failed = new JsonObject();
				failed.addProperty("result", "FAILED");
				return failed.toString();
			}
			JsonObject charge = charge(store, member, pack, pay, get, "alipay", "unpaid", r.get("invoiceTitle"));
			charge.addProperty("packageCount", count);
			JsonObject reply = new JsonObject();
			reply.addProperty("result", "SUCCESS");
			reply.add("chargeCard", charge.get("chargeCard"));
			reply.addProperty("payStatus", "UNPAID");
			return reply.toString();
		});
	}

	/** The member's orders, newest first. */
	static List<JsonObject> orders(Store store, int memberId) {
		List<JsonObject> orders = store.findAll("q.orders", "memberId", memberId);
		orders.sort(Comparator.comparing((JsonObject o) -> str(o, "generateTimeStr"))
				.thenComparing(o -> o.get("id").getAsInt()).reversed());
		return orders;
	}

	/** A coupon's status: 0 usable, 1 used, 3 expired (after its invalid date). */
	private static int status(JsonObject ticket) {
		int status = ticket.get("status").getAsInt();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return status == 0 && str(ticket, "invalidDateStr").compareTo(today) < 0 ? 3 : status;
	}

	/** A type-1 coupon needs an item of its product type; a type-0 one fits any goods. */
	private static boolean fits(JsonObject ticket, JsonArray items) {
		if (ticket.get("type").getAsInt() == 0) {
			return true;
		}
		for (JsonElement item : items) {
			if (str(item.getAsJsonObject(), "productTypeId").equals(str(ticket, "productTypeId"))) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject charge(Store store, JsonObject member, JsonObject pack, double pay, double get,
			String payType, String payStatus, String invoiceTitle) {
		JsonObject charge = new JsonObject();
		charge.add("memberId", member.get("id"));
		charge.add("memberType", member.get("memberType"));
		charge.add("chargePackageId", pack.get("id"));
		charge.addProperty("payPrice", money(pay));
		charge.addProperty("getPrice", money(get));
		charge.addProperty("totalPrice", money(pay + get));
		charge.addProperty("invoiceTitle", blank(invoiceTitle) ? "" : invoiceTitle.trim());
		charge.addProperty("chargePayType", payType);
		charge.addProperty("payStatus", payStatus);
		charge.addProperty("createTimeStr", now());
		store.insert("q.charges", charge);
		charge.addProperty("chargeCard", "C" + new SimpleDateFormat("yyyyMMdd").format(new Date())
				+ String.format("%06d", charge.get("id").getAsInt()));
		return charge;
	}
}
