/*
 * Part of the stand-in server (see StubServer): answers Google's geocoding API from the small list
 * of places in stubs/server/data/places.json, by name (address=) or nearest to a point (latlng=).
 */
package stub;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Geocoder {

	static JSONObject answer(Map<String, String> query) throws IOException, JSONException {
		JSONArray places = StubServer.readJson("places.json").getJSONArray("places");
		JSONArray results = new JSONArray();
		String address = query.get("address");
		String latlng = query.get("latlng");
		// Unlike Google's API, which answers INVALID_REQUEST when neither address nor latlng is
		// given, this stub answers ZERO_RESULTS in that case and when both are given.
		if (address != null && latlng == null) {
			String wanted = address.toLowerCase(Locale.ROOT).trim();
			for (int i = 0; i < places.length(); i++) {
				JSONObject place = places.getJSONObject(i);
				String name = place.getString("name").toLowerCase(Locale.ROOT);
				if (!wanted.isEmpty() && (wanted.contains(name) || place.getString("formatted_address").toLowerCase(Locale.ROOT).contains(wanted))) {
					results.put(result(place));
				}
			}
		} else if (latlng != null && address == null) {
			String[] point = latlng.split(",");
			double lat = Double.parseDouble(point[0]);
			double lng = Double.parseDouble(point[1]);
			JSONObject nearest = null;
			double best = Double.MAX_VALUE;
			for (int i = 0; i < places.length(); i++) {
				JSONObject place = places.getJSONObject(i);
				double d = Math.pow(place.getDouble("lat") - lat, 2) + Math.pow((place.getDouble("lng") - lng) * Math.cos(Math.toRadians(lat)), 2);
				if (d < best) {
					best = d;
					nearest = place;
				}
			}
			// Reverse lookup returns only the single nearest place, while the real API returns
			// several results of growing scale.
			if (nearest != null) {
				results.put(result(nearest));
			}
		}
		return new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", results);
	}

	private static JSONObject result(JSONObject place) throws JSONException {
		JSONArray components = new JSONArray();
		if (!place.getJSONArray("types").toString().contains("\"country\"")) {
			components.put(new JSONObject().put("long_name", place.getString("name")).put("short_name", place.getString("name"))
					.put("types", place.getJSONArray("types")));
		}
		components.put(new JSONObject().put("long_name", place.getString("country")).put("short_name", place.getString("country_code"))
				.put("types", new JSONArray().put("country").put("political")));
		return new JSONObject()
				.put("formatted_address", place.getString("formatted_address"))
				.put("types", place.getJSONArray("types"))
				.put("geometry", new JSONObject().put("location", new JSONObject().put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng"))))
				.put("address_components", components);
	}
}
