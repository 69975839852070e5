/*
 * Builds the path of each expansion file the build declares and checks that all of them are on
 * shared storage. Both checks go through getFilePath, which finds the first declared file of the
 * asked type. expansionFilesDelivered compares each file's length with its declared size, so a
 * partly written file counts as missing.
 */
package com.belnevik.expansion;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Knows the game's expansion (OBB) files: where the store puts each one,
 * <shared storage>/Android/obb/<package>/<main|patch>.<version>.<package>.obb, and whether all of
 * them are there in full.
 */
public class ExpansionFileManager {

	public enum ExpansionFileType {
		kMain,
		kPatch
	}

	/**
	 * One expansion file as the game's build declares it.
	 */
	public static class ExpansionFileInfo {
		final boolean isMain;
		final int fileVersion;
		final long fileSize;

		public ExpansionFileInfo(boolean isMain, int fileVersion, long fileSize) {
			this.isMain = isMain;
			this.fileVersion = fileVersion;
			this.fileSize = fileSize;
		}

		ExpansionFileType getType() {
			return isMain ? ExpansionFileType.kMain : ExpansionFileType.kPatch;
		}
	}

	private final Context context;
	private final ExpansionFileInfo[] files;

	public ExpansionFileManager(Context context, ExpansionFileInfo[] files) {
		this.context = context;
		this.files = files;
	}

	/**
	 * Null when the build declares no file of that type.
	 */
	public String getFilePath(ExpansionFileType type, String packageName) {
		for (ExpansionFileInfo info : files) {
			if (info.getType() == type) {
				// Example: version 12 of the main file for package com.example.app gives
				// main.12.com.example.app.obb.
				String prefix = type == ExpansionFileType.kMain ? "main." : "patch.";
				File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
				return new File(obbDir, prefix + info.fileVersion + "." + packageName + ".obb").getPath();
			}
		}
		return null;
	}

	/**
	 * True when every declared file exists with its declared size.
	 */
	public boolean expansionFilesDelivered() {
		for (ExpansionFileInfo info : files) {
			// getFilePath never returns null here, since the type comes from a declared file.
			File f = new File(getFilePath(info.getType(), context.getPackageName()));
			if (!f.exists() || f.length() != info.fileSize) {
				return false;
			}
		}
		// An empty array of declared files counts as delivered.
		return true;
	}
}
