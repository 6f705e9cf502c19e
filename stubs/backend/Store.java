/*
 * The backend stand-in's in-memory data: named tables of JSON rows, seeded from JSON files on the
 * class path (each file an object of table name -> array of rows), plus the files it serves.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Store {

	private final Map<String, JsonArray> tables = new HashMap<>();
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();

	public synchronized void load(String resource) {
		try (InputStream in = Store.class.getClassLoader().getResourceAsStream(resource)) {
			if (in == null) {
				return;
			}
			JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
				table(table.getKey()).addAll(table.getValue().getAsJsonArray());
			}
		} catch (Exception e) {
			throw new IllegalStateException("bad seed " + resource, e);
		}
	}

	public synchronized JsonArray table(String name) {
		return tables.computeIfAbsent(name, k -> new JsonArray());
	}

	public synchronized List<JsonObject> rows(String table) {
		List<JsonObject> rows = new ArrayList<>();
		table(table).forEach(row -> rows.add(row.getAsJsonObject()));
		return rows;
	}

	public synchronized JsonObject first(String table) {
		JsonArray rows = table(table);
		return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
	}

	/** Rows whose field, read as text, equals the value. */
	public synchronized List<JsonObject> findAll(String table, String field, Object value) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject row : rows(table)) {
			JsonElement cell = row.get(field);
			if (cell != null && !cell.isJsonNull() && cell.isJsonPrimitive()
					&& cell.getAsString().equals(String.valueOf(value))) {
				found.add(row);
			}
		}
		return found;
	}

	public synchronized JsonObject find(String table, String field, Object value) {
		List<JsonObject> found = findAll(table, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Adds the row, giving it the next free numeric "id" when it has none. */
	public synchronized JsonObject insert(String table, JsonObject row) {
		if (!row.has("id")) {
			long max = 0;
			for (JsonObject other : rows(table)) {
				if (other.has("id")) {
					max = Math.max(max, other.get("id").getAsLong());
				}
			}
			row.addProperty("id", max + 1);
		}
		table(table).add(row);
		return row;
	}

	public synchronized boolean remove(String table, JsonObject row) {
		return table(table).remove(row);
	}
}
