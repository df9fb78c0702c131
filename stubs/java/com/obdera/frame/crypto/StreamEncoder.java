// Stand-in for the maker's frame library (com.obdera.frame.crypto.StreamEncoder): writes a downloaded video
// to its stored form, each byte combined (XOR) with the bytes of the key; FileDecryptor reverses it.
package com.obdera.frame.crypto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamEncoder {

	public static boolean encode(InputStream in, File to, String key) throws IOException {
		if (key == null || key.length() == 0) {
			return false;
		}
		byte[] k = key.getBytes("UTF-8");
		OutputStream out = new FileOutputStream(to);
		try {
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
			out.close();
		}
		return true;
	}
}
