package com.caldetec.android.sportshappy.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.HttpCallback;
import common.HttpTask;
import common.RequestBuilder;

// form POSTs whose replies are read into Gson beans; requests are grouped by tag so a screen can cancel its own
public class ApiRequester {

	public interface ApiCallback<T> {
		void onStart();

		void onSuccess(T bean);

		void onError(String msg);

		void onCancel();

		void onFinish();
	}

	private static class Pending {
		HttpTask task;
		ApiCallback<?> callback;
	}

	private static final Map<String, List<Pending>> pending = new HashMap<String, List<Pending>>();
	private static final Gson gson = new Gson();

	// method 1 is POST, the only one the server takes
	public static <T> void request(Context context, int method, String url, final String tag, final Class<T> clazz,
			String[] keys, String[] values, final ApiCallback<T> callback) {
		// onStart runs on the calling thread before the request is filed or sent.
		callback.onStart();
		final Pending request = new Pending();
		request.callback = callback;
		request.task = new HttpTask(context, new HttpCallback() {
			@Override
			public void onResult(String response, String errMsg) {
				// Results arrive on the main thread; the request leaves its tag's list first, and
				// an emptied list is dropped so cancel finds nothing stale.
				List<Pending> list = pending.get(tag);
				list.remove(request);
				if (list.isEmpty()) {
					pending.remove(tag);
				}
				T bean = null;
				// With a body, the error defaults to a format message, which also covers Gson
				// returning null, as for an empty body.
				String error = response == null ? errMsg : "数据格式错误";
				if (response != null) {
					try {
						bean = gson.fromJson(response, clazz);
					} catch (JsonSyntaxException e) {
						error = e.getMessage();
					}
				}
				if (bean != null) {
					callback.onSuccess(bean);
				} else {
					callback.onError(error);
				}
				callback.onFinish();
			}
		}, true, false, null, -1, false, false);

		// Filed under tag before execute, so a cancel from now on reaches it.
		List<Pending> list = pending.get(tag);
		if (list == null) {
			list = new ArrayList<Pending>();
			pending.put(tag, list);
		}
		list.add(request);
		request.task.execute(RequestBuilder.build(url, keys, values));
	}

	// a cancelled task never reaches onPostExecute, so its callback hears only onCancel and onFinish
	public static void cancel(String tag) {
		List<Pending> list = pending.remove(tag);
		if (list == null) {
			return;
		}
		for (Pending request : list) {
			// cancel(true) may interrupt the running request; the callback is told here because
			// onResult will not run.
			request.task.cancel(true);
			request.callback.onCancel();
			request.callback.onFinish();
		}
	}
}
