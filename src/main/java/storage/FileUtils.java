package storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

	// the public pictures folder, where saved pictures go
	public static File getSaveDir(Context context) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// mkdirs returns false when the folder already exists, so its result does not mean
		// failure.
		dir.mkdirs();
		return dir;
	}
}
