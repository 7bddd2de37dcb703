/*
 * Wraps org.json reads of server replies so that missing parts fall back to defaults: a missing
 * msg or code reads as "-1", a missing text as "", a missing data array as an empty one, and
 * unparseable text as a failed reply.
 */
package common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// reads replies shaped {"msg":{"code":"1","text":"..."},"data":...}
public class JsonUtils {

	// malformed JSON becomes a failed reply (code "-1")
	public static JSONObject parse(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			JSONObject root = new JSONObject();
			try {
				root.put("msg", new JSONObject().put("code", "-1").put("text", "数据格式错误"));
			} catch (JSONException ignored) {
			}
			return root;
		}
	}

	public static String getCode(JSONObject root) {
		JSONObject msg = root.optJSONObject("msg");
		return msg == null ? "-1" : msg.optString("code", "-1");
	}

	public static String getMessage(JSONObject root) {
		JSONObject msg = root.optJSONObject("msg");
		return msg == null ? "" : msg.optString("text");
	}

	public static JSONObject getData(JSONObject root) {
		// Unlike getArray(root), this returns null when data is absent or not an object.
		return root.optJSONObject("data");
	}

	// the reply's data array, empty when absent
	public static JSONArray getArray(JSONObject root) {
		JSONArray array = root.optJSONArray("data");
		return array == null ? new JSONArray() : array;
	}

	public static JSONArray getArray(JSONObject object, String name) {
		// Null when the name is absent, unlike the data-array overload.
		return object.optJSONArray(name);
	}

	public static String getString(JSONObject object, String name) {
		return object.optString(name);
	}

	/**
	 * Missing keys give "" and numbers give their text, e.g. keys {"id","name"} on {"id":3} give
	 * {"3",""}.
	 */
	public static String[] readFields(JSONObject object, String[] keys) {
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			values[i] = object.optString(keys[i]);
		}
		return values;
	}

	public static String[] readRow(JSONArray array, String[] keys, int i) {
		return readFields(array.optJSONObject(i), keys);
	}
}
