/*
 * Builds a Typeface from a raw resource. It copies the resource's bytes to a temporary file in the
 * cache directory, loads the font from that file and deletes the file. Returns null if the
 * resource is missing or the copy fails.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FontLoader {

	public static Typeface loadFont(Context context, int resId) {
		Typeface typeface = null;
		InputStream is = null;
		BufferedOutputStream bos = null;

		try {
			is = context.getResources().openRawResource(resId);
			// The current time in the file name keeps temporary files from separate calls apart.
			String fontTmp = context.getCacheDir() + "/tmp" + System.currentTimeMillis() + ".raw";
			bos = new BufferedOutputStream(new FileOutputStream(fontTmp));

			byte[] buffer = new byte[is.available()];
			int length;

			// The bytes are copied chunk by chunk until read reports no more.
			while ((length = is.read(buffer)) > 0) {
				bos.write(buffer, 0, length);
			}
			// Flushed before createFromFile so every byte is on disk; the stream itself is closed
			// later, in finally.
			bos.flush();
			typeface = Typeface.createFromFile(fontTmp);
			File f = new File(fontTmp);
			f.delete();
		} catch (Resources.NotFoundException e) {
			// missing resource: no typeface is returned
		} catch (IOException e) {
			// copy to the cache file failed: no typeface is returned
		} finally {
			// Both streams are closed whether or not an exception was thrown; a stream that was
			// never opened is null and is skipped.
			closeQuietly(is);
			closeQuietly(bos);
		}
		return typeface;
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
