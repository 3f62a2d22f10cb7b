package app.core;

import arc.archive.ArchiveRegistry;
import arc.file.matching.FileSystemCompiler;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class ArchiveFileCondition extends MatchCondition {

	public ArchiveFileCondition(String profileName) {
		super(profileName);
	}

	@Override
	public boolean matches(FileSystemCompiler compiler, FileCursor cursor) {
		// get the file
		File f = cursor.getFile(0);
		if ((f != null) && (f.isFile())) {
			// get all dot suffixes of the name
			List sfxs = FileUtils.dotSuffixes(f.getName());

			// if no suffixes then it cannot be deemed an archive
			if (CollectionUtils.isEmpty(sfxs)) {
				return false;
			}

			// lets test all against the registry
			Iterator itSfxs = sfxs.iterator();
			while (itSfxs.hasNext()) {
				// get it as a string
				String strSfx = (String) itSfxs.next();

				// is this an archive
				if (ArchiveRegistry.findByExtension(strSfx) != null) {
					return true;
				}
			}

			// we are not an acceptable archive it would seem
			return false;
		} else {
			return false;
		}
	}
}
