/*
 * Stand-in for the app's backend, which can't be had here: small JSON helpers over fastjson.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class J {

	private J() {
	}

	/** An ordered object from key, value pairs. */
	public static JSONObject o(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	/** A copy of the named fields of src (missing ones as ""). */
	public static JSONObject pick(JSONObject src, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys) {
			o.put(k, src.containsKey(k) ? src.get(k) : "");
		}
		return o;
	}

	public static String s(JSONObject o, String key) {
		String v = o == null ? null : o.getString(key);
		return v == null ? "" : v;
	}

	/** The objects of a JSON array. */
	public static List<JSONObject> objs(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		if (a != null) {
			for (int i = 0; i < a.size(); i++) {
				l.add(a.getJSONObject(i));
			}
		}
		return l;
	}

	/** The strings of a JSON array (empty when absent). */
	public static List<String> strs(JSONObject o, String key) {
		List<String> l = new ArrayList<String>();
		JSONArray a = o == null ? null : o.getJSONArray(key);
		if (a != null) {
			for (int i = 0; i < a.size(); i++) {
				l.add(a.getString(i));
			}
		}
		return l;
	}
}
