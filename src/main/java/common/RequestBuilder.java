package common;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestBuilder {

	// a request for HttpTask: the url and its form fields in order
	public static Map build(String url, String[] keys, String[] values) {
		// LinkedHashMap keeps the keys' order in the posted form; values must be at least as long
		// as keys.
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (int i = 0; i < keys.length; i++) {
			fields.put(keys[i], values[i]);
		}
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("url", url);
		request.put("fields", fields);
		return request;
	}
}
