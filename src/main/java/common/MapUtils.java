/*
 * Pairs keys[i] with values[i] in a new map; a repeated key keeps its later value, and values must
 * be at least as long as keys.
 */
package common;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {

	public static Map<String, Object> toMap(String[] keys, Object[] values) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keys.length; i++) {
			map.put(keys[i], values[i]);
		}
		return map;
	}
}
