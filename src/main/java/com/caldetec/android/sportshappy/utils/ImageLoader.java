/*
 * Fetches each picture on AsyncTask's thread pool and sets it on the view back on the UI thread;
 * loadAvatar takes the same path as loadImage.
 */
package com.caldetec.android.sportshappy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// loads a picture from the server into an ImageView; a failed load leaves the view as it was
public class ImageLoader {

	public static void loadAvatar(Context context, ImageView view, String url) {
		loadImage(context, view, url);
	}

	public static void loadImage(Context context, final ImageView view, final String url) {
		// THREAD_POOL_EXECUTOR lets many rows load at once instead of one after another on the
		// serial default.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				HttpURLConnection conn = null;
				try {
					// UrlUtils.getImageUrl turns a server path into a full URL and keeps a URL
					// that starts with "http".
					conn = (HttpURLConnection) new URL(UrlUtils.getImageUrl(url)).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					// A non-success status makes getInputStream throw, which ends in the null
					// result below.
					InputStream in = conn.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					return bitmap;
				} catch (Exception e) {
					// Any failure, including a timeout after 10 seconds, yields null, which
					// onPostExecute ignores.
					return null;
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
