/*
 * Copies one file to another path by streaming it through a fixed 8 KB buffer, creating or
 * truncating the destination.
 */
package com.bradalor.wiki.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * Copies the file at srcPath to destPath, replacing what is there.
	 */
	public static void copy(String srcPath, String destPath) throws IOException {
		// The nested try blocks close the output before the input, and they close the input even
		// when opening the output throws; any IOException reaches the caller.
		InputStream in = new FileInputStream(srcPath);
		try {
			OutputStream out = new FileOutputStream(destPath);
			try {
				byte[] buffer = new byte[8192];
				int n;
				// read returns -1 at end of file, and only the n bytes actually read are written.
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
