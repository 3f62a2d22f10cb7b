package app.core;

import java.io.File;

public class UniqueFiles {

	/**
	 * Returns the first numbered variant of the file name that does not exist. The first numbered file will be _1.
	 */
	public static File uniqueFile(File file) {
		return uniqueFile(file, null);
	}

	/**
	 * Returns the first numbered variant of the file name (without extension and the given suffix) that does not
	 * exist. The first numbered file will be _1.
	 */
	public static File uniqueFile(File target, String ext) {
		File source = target;

		String baseName = source.getName();

		if (ext != null && baseName.endsWith(ext)) {
			// first, strip the given suffix
			baseName = baseName.substring(0, baseName.length() - ext.length());
		}

		File target2 = null;
		String ext1 = null;
		String mainName = null;
		String mainName2 = null;

		File dir = source.getParentFile();
		int pos = baseName.lastIndexOf('.');

		if (pos == -1) {
			mainName = baseName;
		} else {
			mainName = baseName.substring(0, pos);
			if (pos != baseName.length() - 1) {
				ext1 = baseName.substring(pos + 1);
			}
		}

		for (int i = 1; i < Integer.MAX_VALUE; i++) {
			mainName2 = mainName + "_" + i;
			if (ext1 != null) {
				mainName2 += "." + ext1;
			}

			if (ext != null) {
				mainName2 += ext;
			}

			target2 = new File(dir, mainName2);
			if (!target2.exists()) {
				break;
			}

		}

		return target2;
	}
}
