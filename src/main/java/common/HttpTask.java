/*
 * Performs one form POST off the UI thread and hands the result back on it. onPreExecute may show
 * a ProgressDialog built from the constructor's title, message resource and cancel flags;
 * doInBackground reads the "url" and "fields" entries of the map RequestBuilder builds, sends the
 * fields URL-encoded and returns the body, or null with errMsg set; onPostExecute dismisses the
 * dialog and calls the HttpCallback.
 */
package common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpTask extends AsyncTask<Map, Void, String> {

	private final Context context;
	private final HttpCallback callback;
	private final boolean showDialog;
	private final String title;
	private final int messageResId;
	private final boolean cancelable;
	private final boolean cancelOnTouchOutside;
	private ProgressDialog dialog;
	/**
	 * Written on the background thread and read in onPostExecute; AsyncTask makes that write
	 * visible there.
	 */
	private String errMsg;

	// every request is a form POST, so isPost is not kept
	public HttpTask(Context context, HttpCallback callback, boolean isPost, boolean showDialog, String title,
			int messageResId, boolean cancelable, boolean cancelOnTouchOutside) {
		this.context = context;
		this.callback = callback;
		this.showDialog = showDialog;
		this.title = title;
		this.messageResId = messageResId;
		this.cancelable = cancelable;
		this.cancelOnTouchOutside = cancelOnTouchOutside;
	}

	@Override
	protected void onPreExecute() {
		if (showDialog) {
			dialog = new ProgressDialog(context);
			if (title != null) {
				dialog.setTitle(title);
			}
			// -1 means no message, which is what ApiRequester passes; any other value must be a
			// string resource id.
			if (messageResId != -1) {
				dialog.setMessage(context.getString(messageResId));
			}
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
			dialog.show();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected String doInBackground(Map... params) {
		HttpURLConnection conn = null;
		try {
			// The map must hold String keys and values under "fields"; a LinkedHashMap keeps the
			// caller's field order in the body.
			Map<String, String> fields = (Map<String, String>) params[0].get("fields");
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> field : fields.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				// A null value is sent as an empty field, e.g. {name="a b", note=null} gives
				// "name=a+b&note=".
				String value = field.getValue() == null ? "" : field.getValue();
				form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}

			conn = (HttpURLConnection) new URL((String) params[0].get("url")).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();

			int code = conn.getResponseCode();
			// Any status other than 200, even another 2xx, fails with a message that carries the
			// code.
			if (code != HttpURLConnection.HTTP_OK) {
				errMsg = "服务器错误：" + code;
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			// Decoding only after the whole body is gathered keeps a multi-byte UTF-8 character
			// split across two 4096-byte reads intact.
			return body.toString("UTF-8");
		} catch (Exception e) {
			// Any exception, from a bad URL to a timeout after the 10-second limits, gives the
			// same network failure message.
			errMsg = "网络连接失败";
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String body) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// errMsg goes out only when body is null, so an empty 200 body reaches the callback as ""
		// with no error.
		callback.onResult(body, body == null ? errMsg : null);
	}
}
