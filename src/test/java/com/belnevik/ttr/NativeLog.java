/*
 * Reads the lines the native side appends to the file named by TTR_NATIVE_LOG, starting from a
 * byte mark taken at construction or at clear. lines splits everything after the mark on newlines,
 * and lines(prefix) filters that. Neither moves the mark, so repeated reads return the same lines
 * plus any new ones.
 */
package com.belnevik.ttr;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The native stand-in's lines (the file TTR_NATIVE_LOG) written since this mark was made. */
public final class NativeLog {
	private final String path = System.getenv("TTR_NATIVE_LOG");
	private long mark;

	public NativeLog() {
		mark = length();
	}

	private long length() {
		return new java.io.File(path).length();
	}

	/** Forgets what was written so far. */
	public void clear() {
		mark = length();
	}

	public List<String> lines() {
		try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
			// The file must only grow after the mark. An empty tail gives an empty list rather
			// than a single blank entry.
			byte[] b = new byte[(int) (f.length() - mark)];
			f.seek(mark);
			f.readFully(b);
			String s = new String(b, StandardCharsets.UTF_8);
			return s.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(s.split("\n")));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The lines that start with prefix, such as "Purchased(". */
	public List<String> lines(String prefix) {
		List<String> found = new ArrayList<String>();
		for (String line : lines()) {
			if (line.startsWith(prefix)) {
				found.add(line);
			}
		}
		return found;
	}
}
