/*
 * An asset handler that has its owning task export content, using the settings fixed at
 * construction. It then folds the two flags from the result into shared value holders.
 */
package app.core;

import arc.xml.XmlDoc;

import java.io.File;

class ImportCallback extends AssetHandler {

	final String name;
	final File file;
	final ConflictMode conflictMode;
	final boolean allowReplace;
	final boolean skipChecks;
	final boolean verbose;
	final ValueHolder2 overwriteOption;
	final ValueHolder2 renameOption;
	final AssetDownloadTask2 owner;
	
	ImportCallback(AssetDownloadTask2 owner, String name, File file, ConflictMode conflictMode,
			boolean allowReplace, boolean skipChecks, boolean verbose, ValueHolder2 overwriteOption, ValueHolder2 renameOption) {
		this.owner = owner;
		this.name = name;
		this.file = file;
		this.conflictMode = conflictMode;
		this.allowReplace = allowReplace;
		this.skipChecks = skipChecks;
		this.verbose = verbose;
		this.overwriteOption = overwriteOption;
		this.renameOption = renameOption;
	}
	
	@Override
	protected void handle(XmlDoc.Element asset, ArchiveDirectory archiveDirectory) {

		FlagPair v = owner.exportContent(this.name, this.file, archiveDirectory, this.conflictMode,
											  this.allowReplace, this.skipChecks, this.verbose, true);

		// The value is replaced only while it is false, so once any export reports true, the
		// holder keeps true for later calls. get() must return a non-null Boolean for the cast.
		if(!(Boolean) this.overwriteOption.get()){
			this.overwriteOption.set(v.getFlagOne());
		}

		// Same pattern for the second flag, gated by matches(false).
		if(this.renameOption.matches(false)){
			this.renameOption.set(v.getFlagTwo());
		}

	}

}
