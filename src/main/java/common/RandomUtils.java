/*
 * Picks from a half-open range, e.g. nextInt(3, 7) gives 3, 4, 5 or 6.
 */
package common;

import java.util.Random;

public class RandomUtils {

	private static final Random random = new Random();

	// start inclusive, end exclusive
	public static int nextInt(int start, int end) {
		// end must be greater than start, since Random.nextInt rejects a bound of zero or less.
		return start + random.nextInt(end - start);
	}
}
