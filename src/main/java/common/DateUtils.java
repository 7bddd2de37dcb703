/*
 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm" in the default locale and time zone, e.g. 0
 * gives "1970-01-01 00:00" in UTC.
 */
package common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static String formatTime(long millis) {
		// A new formatter per call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
	}
}
