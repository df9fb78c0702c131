// Stand-in for the maker's frame library (com.obdera.frame.crypto.FileDecryptor): turns a video stored by
// StreamEncoder back into a playable file.
package com.obdera.frame.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class FileDecryptor {

	/** Writes the decoded content of encrypted into out (from its start) and closes out. */
	public static boolean decrypt(File encrypted, RandomAccessFile out, String key) throws IOException {
		if (key == null || key.length() == 0) {
			out.close();
			return false;
		}
		byte[] k = key.getBytes("UTF-8");
		InputStream in = new FileInputStream(encrypted);
		try {
			out.setLength(0);
			byte[] buffer = new byte[8192];
			long pos = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				for (int i = 0; i < n; i++, pos++) {
					buffer[i] ^= k[(int) (pos % k.length)];
				}
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
		return true;
	}
}
