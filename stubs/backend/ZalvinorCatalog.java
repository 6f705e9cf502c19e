/*
 * Backend stand-in (not part of the apps): com.zalvinor's catalogue endpoints — the order-type tree, the
 * options and prices per type, the county and block tree, water businesses near a point, the
 * about texts and the price page (orderPrice). Tables "z.orderTypes", "z.orderOptions", "z.cities",
 * "z.businesses", "z.about", "z.priceIntro"; helpers shared by the other
 * com.zalvinor areas.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class ZalvinorCatalog {

	static void register(BackendServer server) {
		Store store = server.store;
		store.load("backend/ZalvinorCatalog.json");

		server.on("queryOrderType", r -> {
			JsonArray types = store.table("z.orderTypes");
			return types.size() == 0 ? "NO_VALUE" : types.toString();
		});
		server.on("queryOrderOption", r -> {
			List<JsonObject> options = store.findAll("z.orderOptions", "orderTypeId", r.getInt("orderTypeId", -1));
			options.sort(Comparator.comparingInt((JsonObject o) -> num(o, "priority")).thenComparingInt(o -> num(o, "id")));
			return toArray(options).toString();
		});
		server.on("queryAllAddress", r -> {
			JsonArray cities = store.table("z.cities");
			return cities.size() == 0 ? "NO_RESULT" : cities.toString();
		});
		server.on("queryNearByWaterBusiness", r -> {
			List<JsonObject> near = near(store, r.get("member_lat"), r.get("member_lng"), 5);
			return near.isEmpty() ? "NO_VALUE" : toArray(near).toString();
		});
		server.on("queryAboutContent", r -> about(store, "about"));
		server.on("qaueryAboutContent", r -> about(store, "agreement"));
		server.on("orderPrice", r -> pricePage(store));
	}

	/** {parent, type} of the order type with this id anywhere in the tree (parent null at the top), or null. */
	static JsonObject[] findType(Store store, int id) {
		for (JsonObject top : store.rows("z.orderTypes")) {
			if (num(top, "id") == id) {
				return new JsonObject[] { null, top };
			}
			if (top.has("children")) {
				for (JsonElement child : top.getAsJsonArray("children")) {
					if (num(child.getAsJsonObject(), "id") == id) {
						return new JsonObject[] { top, child.getAsJsonObject() };
					}
				}
			}
		}
		return null;
	}

	/** True when the county and the block in it are both open (isServe 0). */
	static boolean servesBlock(Store store, int countyId, int blockId) {
		for (JsonObject city : store.rows("z.cities")) {
			for (JsonElement county : city.getAsJsonArray("counties")) {
				JsonObject c = county.getAsJsonObject();
				if (num(c, "id") == countyId && num(c, "isServe") == 0) {
					for (JsonElement block : c.getAsJsonArray("blocks")) {
						JsonObject b = block.getAsJsonObject();
						if (num(b, "id") == blockId) {
							return num(b, "isServe") == 0;
						}
					}
				}
			}
		}
		return false;
	}

	static boolean serves(JsonObject business, int typeId) {
		for (JsonElement id : business.getAsJsonArray("typeIds")) {
			if (id.getAsInt() == typeId) {
				return true;
			}
		}
		return false;
	}

	/** Businesses of the type whose service radius reaches the point, nearest first, each with its distance in metres. */
	private static List<JsonObject> near(Store store, String lat, String lng, int typeId) {
		List<JsonObject> found = new ArrayList<>();
		double la, ln;
		try {
			la = Double.parseDouble(lat);
			ln = Double.parseDouble(lng);
		} catch (RuntimeException e) {
			return found;
		}
		for (JsonObject business : store.rows("z.businesses")) {
			double distance = Math.round(1000 * QuavazaCatalog.distanceKm(la, ln, business.get("lat").getAsDouble(), business.get("lng").getAsDouble()));
			if (serves(business, typeId) && distance <= num(business, "serveRadius")) {
				JsonObject row = business.deepCopy();
				row.addProperty("distance", distance);
				found.add(row);
			}
		}
		found.sort(Comparator.comparingDouble(b -> b.get("distance").getAsDouble()));
		return found;
	}

	private static String about(Store store, String key) {
		JsonObject row = store.find("z.about", "key", key);
		return row == null ? "" : row.get("content").getAsString();
	}

	/** One section per row of "z.priceIntro", each listing the prices of its types; simulator(i) shows section i. */
	private static String pricePage(Store store) {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>价格说明</title><style>"
				+ "body{font-family:sans-serif;margin:12px;color:#333}.s{display:none}table{width:100%;border-collapse:collapse}"
				+ "td{border-bottom:1px solid #ddd;padding:6px}td.p{text-align:right;color:#e4572e}</style><script>"
				+ "function simulator(i){var s=document.getElementsByClassName('s'),f=false;for(var k=0;k<s.length;k++){"
				+ "var on=s[k].id=='s'+i;s[k].style.display=on?'block':'none';f=f||on;}"
				+ "document.getElementById('none').style.display=f?'none':'block';}</script></head><body>");
		for (JsonObject section : store.rows("z.priceIntro")) {
			html.append("<div class=\"s\" id=\"s").append(num(section, "index")).append("\"><h3>")
					.append(section.get("title").getAsString()).append("</h3><p>").append(section.get("note").getAsString())
					.append("</p><table>");
			for (JsonElement typeId : section.getAsJsonArray("typeIds")) {
				for (JsonObject o : store.findAll("z.orderOptions", "orderTypeId", typeId.getAsInt())) {
					String desc = o.get("optionDesc").getAsString().replace('-', ' ');
					if (o.has("answerList")) {
						for (JsonElement answer : o.getAsJsonArray("answerList")) {
							JsonObject a = answer.getAsJsonObject();
							row(html, desc + " · " + a.get("answerContent").getAsString(), "￥" + price(a, "singlePrice"));
						}
					} else if (o.has("carModels")) {
						row(html, o.get("carModels").getAsString(),
								"起步价￥" + price(o, "startPrice") + "，每公里￥" + price(o, "plusPrice"));
					} else {
						row(html, desc, "￥" + price(o, "singlePrice"));
					}
				}
			}
			html.append("</table></div>");
		}
		return html.append("<div id=\"none\">暂无该服务的价格说明。</div></body></html>").toString();
	}

	private static void row(StringBuilder html, String name, String price) {
		html.append("<tr><td>").append(name).append("</td><td class=\"p\">").append(price).append("</td></tr>");
	}

	private static String price(JsonObject row, String field) {
		double value = row.get(field).getAsDouble();
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	static int num(JsonObject row, String field) {
		JsonElement value = row.get(field);
		return value == null || value.isJsonNull() ? 0 : value.getAsInt();
	}

	static JsonArray toArray(List<JsonObject> rows) {
		JsonArray array = new JsonArray();
		rows.forEach(array::add);
		return array;
	}
}
