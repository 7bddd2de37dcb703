package common;

/**
 * HttpTask calls this on the main thread from onPostExecute.
 */
public interface HttpCallback {
	// response is the body, or null with errMsg set when the request failed
	void onResult(String response, String errMsg);
}
