// Stand-in for the maker's video encoding library (com.obdera.encode): encodes a downloaded video in place,
// each byte combined (XOR) with the bytes of the key, as StreamEncoder does for a copy.
package com.obdera.encode;

import java.io.IOException;
import java.io.RandomAccessFile;

public class Encode {

	public static void reEncodefile4self(String path, String key) throws IOException {
		if (key == null || key.length() == 0) {
			throw new IOException("no key");
		}
		byte[] k = key.getBytes("UTF-8");
		RandomAccessFile file = new RandomAccessFile(path, "rw");
		try {
			byte[] buffer = new byte[8192];
			long pos = 0;
			int n;
			while ((n = file.read(buffer)) != -1) {
				for (int i = 0; i < n; i++) {
					buffer[i] ^= k[(int) ((pos + i) % k.length)];
				}
				file.seek(pos);
				file.write(buffer, 0, n);
				pos += n;
			}
		} finally {
			file.close();
		}
	}
}
