/*
 * Backend stand-in (not part of the apps): com.quavaza's catalogue. Cities, businesses with their delivery areas and
 * invitation codes, products, ads, the delivery time rule, and the pictures they name (served under /files/).
 * Tables "q.cities", "q.businesses", "q.products", "q.ads", "q.bookRules", "q.files"; helpers shared by the other
 * areas.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class QuavazaCatalog {

	static final String TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String[] DAY_LABELS = { "今天", "明天", "后天" };

	static void register(BackendServer server) {
		Store store = server.store;
		store.load("backend/QuavazaCatalog.json");
		for (JsonObject file : store.rows("q.files")) {
			String name = str(file, "name");
			try (InputStream in = QuavazaCatalog.class.getClassLoader().getResourceAsStream("backend/files/" + name)) {
				if (in != null) {
					store.files.put(name, in.readAllBytes());
				}
			} catch (Exception e) {
				throw new IllegalStateException(name, e);
			}
		}

		server.on("queryCityIdByLocation", r -> {
			String city = place(r.get("cityName"));
			String province = place(r.get("provinceName"));
			for (JsonObject row : store.rows("q.cities")) {
				if (!city.isEmpty() && city.equals(place(str(row, "cityName")))
						&& (province.isEmpty() || province.equals(place(str(row, "provinceName"))))) {
					return row.toString();
				}
			}
			return "NO_RESULT";
		});

		server.on("queryBusinessIdByPOI", r -> {
			double lat = number(r.get("lat")), lng = number(r.get("lng"));
			if (Double.isNaN(lat) || Double.isNaN(lng)) {
				return "NO_RESULT";
			}
			JsonObject business = coveringBusiness(store, r.getInt("cityId", -1), lat, lng, r.getInt("memberId", -1));
			return business == null ? "NO_RESULT" : business(business).toString();
		});

		server.on("queryProductsByBussinessId", r -> {
			JsonObject business = store.find("q.businesses", "id", r.getInt("businessId", -1));
			JsonArray products = new JsonArray();
			if (business != null && isOpen(business)) {
				store.findAll("q.products", "bplId", str(business, "id")).forEach(products::add);
			}
			return products.size() == 0 ? "NO_RESULT" : products.toString();
		});

		server.on("queryAdvertiseList", r -> {
			JsonArray ads = store.table("q.ads");
			// the seed's links name the default port; they point at the port this stand-in listens on
			return ads.size() == 0 ? "NO_RESULT" : ads.toString().replace("127.0.0.1:18380", "127.0.0.1:" + BackendServer.PORT);
		});

		server.on("queryBookRuleNew", r -> {
			JsonObject rule = store.first("q.bookRules");
			if (rule == null) {
				return "NO_RESULT";
			}
			Date now;
			try {
				now = new SimpleDateFormat(TIME).parse(r.get("nowTime"));
			} catch (ParseException | NullPointerException e) {
				now = new Date();
			}
			return timeRules(rule, now).toString();
		});
	}

	/** The days (今天/明天/后天, at most the rule's day count) that still have delivery slots, each with its slots. */
	static JsonArray timeRules(JsonObject rule, Date now) {
		int start = minutes(str(rule, "startTime")), end = minutes(str(rule, "endTime"));
		int slot = rule.get("slotHours").getAsInt() * 60, before = rule.get("beforeHour").getAsInt() * 60;
		Calendar day = Calendar.getInstance();
		day.setTime(now);
		int nowMinutes = day.get(Calendar.HOUR_OF_DAY) * 60 + day.get(Calendar.MINUTE);
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd ");
		JsonArray days = new JsonArray();
		for (int d = 0; d < Math.min(rule.get("day").getAsInt(), DAY_LABELS.length); d++) {
			String prefix = date.format(day.getTime());
			JsonArray slots = new JsonArray();
			if (d == 0 && nowMinutes >= start && nowMinutes < end) {
				slots.add(slot("immediately", prefix, nowMinutes, Math.min(nowMinutes + before, end)));
			}
			for (int from = start; from + slot <= end; from += slot) {
				if (d > 0 || from >= nowMinutes + before) {
					slots.add(slot(clock(from) + "-" + clock(from + slot), prefix, from, from + slot));
				}
			}
			if (slots.size() > 0) {
				JsonObject rules = new JsonObject();
				rules.addProperty("day", DAY_LABELS[d]);
				rules.add("tpList", slots);
				days.add(rules);
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}

	private static JsonObject slot(String desc, String datePrefix, int from, int to) {
		JsonObject full = new JsonObject();
		full.addProperty("startTime", datePrefix + clock(from) + ":00");
		full.addProperty("endTime", datePrefix + clock(to) + ":00");
		JsonObject slot = new JsonObject();
		slot.addProperty("status", "enable");
		slot.addProperty("timeDesc", desc);
		slot.add("fulDate", full);
		return slot;
	}

	private static int minutes(String clock) {
		String[] parts = clock.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	private static String clock(int minutes) {
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}

	/**
	 * The open business of the city whose delivery radius covers the point: the member's bound business when it
	 * covers it, else the nearest. Null when none does.
	 */
	static JsonObject coveringBusiness(Store store, int cityId, double lat, double lng, int memberId) {
		JsonObject member = store.find("q.members", "id", memberId);
		String bound = member == null ? null : str(member, "bindBusinessId");
		JsonObject best = null;
		double bestDistance = Double.MAX_VALUE;
		for (JsonObject business : store.findAll("q.businesses", "cityId", cityId)) {
			double distance = distanceKm(lat, lng, business.get("lat").getAsDouble(), business.get("lng").getAsDouble());
			if (!isOpen(business) || distance > business.get("deliveryRadius").getAsDouble()) {
				continue;
			}
			if (str(business, "id").equals(bound)) {
				return business;
			}
			if (distance < bestDistance) {
				best = business;
				bestDistance = distance;
			}
		}
		return best;
	}

	/** A business as the app's Business reads it. */
	static JsonObject business(JsonObject row) {
		JsonObject business = new JsonObject();
		for (String key : new String[] { "id", "businessTitle", "contactsPerson", "contactsPhone" }) {
			business.add(key, row.get(key));
		}
		return business;
	}

	static boolean isOpen(JsonObject business) {
		return "open".equals(str(business, "status"));
	}

	/** Great-circle distance in kilometres. */
	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** A field as text, null when absent or JSON null. */
	static String str(JsonObject row, String key) {
		JsonElement value = row == null ? null : row.get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	/** A request value as a number, NaN when it is none. */
	static double number(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	static boolean blank(String value) {
		return value == null || value.trim().isEmpty() || value.trim().equals("null");
	}

	static String now() {
		return new SimpleDateFormat(TIME).format(new Date());
	}

	static double money(double value) {
		return Math.round(value * 100) / 100.0;
	}

	/** A city or province name without its 市/省 suffix, "" for none. */
	private static String place(String name) {
		return blank(name) ? "" : name.trim().replaceAll("[市省]$", "");
	}
}
