package com.caldetec.android.sportshappy.utils;

public class UrlUtils {

	private static final String BASE_URL = "https://www.app-server.example/";

	// full URL of a server path; full URLs are kept as they are
	public static String getImageUrl(String path) {
		if (path.startsWith("http")) {
			return path;
		}
		// A leading slash is dropped so the join has exactly one, e.g. "/a.png" becomes BASE_URL +
		// "a.png".
		return BASE_URL + (path.startsWith("/") ? path.substring(1) : path);
	}

	// the cover picture of a video: its path with a .jpg extension
	public static String getVideoUrl(String path) {
		String url = getImageUrl(path);
		int dot = url.lastIndexOf('.');
		// Only a dot after the last slash is an extension, so "v.d/clip" becomes "v.d/clip.jpg".
		if (dot > url.lastIndexOf('/')) {
			url = url.substring(0, dot);
		}
		return url + ".jpg";
	}
}
