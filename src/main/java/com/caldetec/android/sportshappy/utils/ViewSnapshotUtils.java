/*
 * Draws a view into an ARGB bitmap and saves it as a JPEG at quality 90.
 */
package com.caldetec.android.sportshappy.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

public class ViewSnapshotUtils {

	// draws the view and writes it to path as a JPEG
	public static boolean saveToFile(View view, String path) {
		// The view must already be laid out; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try {
			FileOutputStream out = new FileOutputStream(path);
			boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return saved;
		} catch (IOException e) {
			return false;
		}
	}
}
