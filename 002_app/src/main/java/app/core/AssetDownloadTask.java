/*
 * Exports the assets matched by a where clause from a server into a local directory, then can save
 * licence assets beside them. execute picks a match profile, counts the selected assets and sums
 * their content sizes, and hands an ObjectRefCompiler to an ExportRun that runs on a second
 * connection. The compiler reports back through the listener callbacks below, which update
 * counters and a stack of per-asset progress entries that writeDetails renders as XML. abort shuts
 * the running export down and clears the entries, and ContentDownloadCallback calls exportTo to
 * write received licence content to disk.
 */
package app.core;

import arc.xml.XmlStringWriter;
import arc.xml.XmlWriter;

import arc.export.matching.ObjectRefCompiler;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.mf.dti.agent.modules.asset.AssetExportProfile;
import arc.mf.dti.agent.modules.asset.AssetExportProfile.ExNotFound;
import arc.mf.dti.agent.server.RoutingTable;
import arc.mf.dti.agent.server.RoutingTable.ExNoRoute;
import arc.mf.dti.agent.task.Task;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Stack;

/**
 * The task is its own listener: newCompiler registers this instance, so the compiler's callbacks
 * drive the counters below.
 */
public class AssetDownloadTask extends Task implements AssetEventListener {

	/**
	 * The totals come from the two server queries; the other pairs count assets and bytes per
	 * outcome, and processed grows with every outcome and sets the percentage shown in
	 * writeDetails.
	 */
	private long totalCount;
	private long totalSize;
	private long downloadedCount;
	private long downloadedSize;
	private long skippedCount;
	private long skippedSize;
	private long missingMetaCount;
	private long missingMetaSize;
	private long processedCount;
	private long processedSize;
	private long ignoredCount;
	private long ignoredSize;
	/**
	 * Passed to the compiler; the constructor fixes it at 1.
	 */
	private int batchSize;
	private LicenceSet licences;

	/**
	 * The where clause shared by the count query, the size query and the AssetInfo given to the
	 * compiler.
	 */
	private String contentsTotals;
	/**
	 * An export profile name; "none" selects every asset, and null skips the asset export so only
	 * the licence step runs.
	 */
	private String matchQuery;
	private File outputDir;
	/**
	 * Progress entries keyed by asset id, with at most one per id because recordEntry updates a
	 * match in place.
	 */
	private Stack<ProgressEntry2> entries;
	/**
	 * Set by gatherTotals; until then writeDetails writes nothing.
	 */
	private boolean countsReady;
	/**
	 * Held so abort can shut the export down; runCompiler sets it just before the export executes.
	 */
	private ExportRun activeExport;

	/**
	 * count is the where clause for the totals queries, not a number; a null dir makes execute
	 * return before connecting.
	 */
	public AssetDownloadTask(String name, String count, File dir, String match,
			LicenceSet licences) {
		super(null, "ecp.download",name);
		entries = new Stack<ProgressEntry2>();
		contentsTotals = count;
		outputDir = dir;
		totalCount = 0;
		totalSize = 0;
		downloadedCount = 0;
		downloadedSize = 0;
		processedCount = 0;
		processedSize = 0;
		matchQuery = match;
		batchSize = 1;
		countsReady = false;
		this.licences = licences;
	}

	@Override
	public synchronized void writeDetails(XmlWriter w, boolean isRender) {
		// Nothing is written until gatherTotals sets countsReady, so callers see no progress
		// before both totals queries have returned.
		if (countsReady) {
			w.startElement("to");
			FileEntryWriter.writeEntry(w, outputDir);
			w.endElement();
			w.startElement("progress");
			double percent = 0.0;
			// The guard makes an empty selection report 0 rather than NaN; for example 25 of 200
			// processed gives 0.125, written as 12.5.
			if (totalCount != 0) {
				percent = (double) processedCount / totalCount;
			}
			w.attribute("percent", percent * 100.0);
			w.startElement("total");
			w.attribute("count", totalCount);
			w.attribute("size", totalSize);
			w.endElement();
			// peekEntry also drops the oldest entry once it is SKIPPED, so successive renders move
			// on to the next asset.
			ProgressEntry2 entry = peekEntry();
			if (entry != null) {
				// These attributes belong to the progress element, because total was closed above.
				w.attribute("current-asset", entry.getId());
				if (entry.getState() != null)
					w.attribute("current-state", entry.getState().toString());
				w.attribute("current-size", entry.getSize());
			}
			w.startElement("processed");
			w.attribute("count", processedCount);
			w.attribute("size", processedSize);
			w.endElement();
			w.startElement("downloaded");
			w.attribute("count", downloadedCount);
			w.attribute("size", downloadedSize);
			w.endElement();
			w.startElement("skipped");
			w.attribute("count", skippedCount);
			w.attribute("size", skippedSize);
			w.endElement();
			w.startElement("missing-meta-profile");
			w.attribute("count", missingMetaCount);
			w.attribute("size", missingMetaSize);
			w.endElement();
			w.startElement("ignored");
			w.attribute("count", ignoredCount);
			w.attribute("size", ignoredSize);
			w.endElement();
			w.endElement();
		}
	}

	private void gatherTotals(final ServerConnection conn)
			throws DimeRecord.ExInvalidDIMEFormat,
			ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain,
			ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
			ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
			ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
			ServerClient.ExOutputMismatch, ServerClient.ExServer,
			ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
			ExSyntaxError, XPath.ExInvalid,
			IOException {

		// countsReady is set only after both queries return, so a failed query leaves writeDetails
		// silent.
		fetchCount(conn);
		querySize(conn);
		countsReady = true;
	}

	private void querySize(final ServerConnection conn)
			throws DimeRecord.ExInvalidDIMEFormat,
			ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain,
			ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
			ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
			ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
			ServerClient.ExOutputMismatch, ServerClient.ExServer,
			ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
			ExSyntaxError, XPath.ExInvalid,
			IOException {

		XmlStringWriter req = new XmlStringWriter();
		// Asks the server to sum content/size over the selected assets.
		req.add("action", "sum");
		req.add("xpath", "content/size");
		req.add("where", contentsTotals);
		XmlDoc.Element result = conn.invoke("asset.query", req.build());
		long size = 0;
		// An absent sum leaves the total at 0; otherwise the double is truncated, so 1234.9
		// becomes 1234.
		if (result.getString("value") != null)
			size = (long) result.getDoubleValue("value");
		this.totalSize = size;
	}

	private void fetchCount(final ServerConnection connection)
			throws DimeRecord.ExInvalidDIMEFormat,
			ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain,
			ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
			ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
			ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
			ServerClient.ExOutputMismatch, ServerClient.ExServer,
			ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
			ExSyntaxError, XPath.ExInvalid,
			IOException {

		XmlStringWriter req = new XmlStringWriter();
		req.add("action", "count");
		req.add("where", contentsTotals);
		XmlDoc.Element elem = connection.invoke("asset.query", req.build());
		long count = elem.getLong("value");

		this.totalCount = count;
	}

	@Override
	protected void execute() throws arc.export.matching.parser.ExSyntaxError,
			DimeRecord.ExInvalidDIMEFormat,
			ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain,
			ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
			ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
			ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
			ServerClient.ExOutputMismatch, ServerClient.ExServer,
			ServerClient.ExSessionInvalid, ExNotFound, ExNoRoute,
			XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid,
			IOException {

		// Without a target directory the task ends before opening any connection.
		if (outputDir == null) {
			return;
		}
		// This connection serves the totals queries and the licence downloads; runCompiler opens
		// its own for the export.
		final ServerConnection conn = RoutingTable.getStream(getName());
		try {
			super.setState(TaskState.RUNNING);
			ExportOptions options = new ExportOptions();
			options.setDirectory(outputDir);
			Profile matchProfile = null;
			// "none" selects all assets through an always-true condition with a Range from 2 to
			// Integer.MAX_VALUE; any other value goes through parseMatch.
			if (TextUtil.equal("none", matchQuery)) {
				TrueCondition on = new TrueCondition(null);
				on.setValue(true);
				on.setRange(new Range(2, Integer.MAX_VALUE));
				matchProfile = new Profile("all", null, on);
			} else {
				matchProfile = this.parseMatch(matchQuery);
			}
			// Totals are fetched before the export starts, so writeDetails has a denominator for
			// the percentage.
			gatherTotals(conn);
			// Only download assets if specified:
			if (matchQuery != null) {
				// The compiler and the writer share one AssetInfo built from the where clause.
				AssetInfo info = new AssetInfo(contentsTotals);
				ObjectRefCompiler walker = newCompiler(info, matchProfile,
						batchSize);
				ExportWriter output = new ExportWriter(info, conn);
				ExportRun runner = new ExportRun(walker, options, output);
				runCompiler(walker, runner);
			}
			// Also download full set of licences if specified:
			downloadLicences(conn, outputDir, licences, null);
		} finally {
			// Runs even after an exception, so the connection is released.
			conn.disconnect();
		}
	}

	private void downloadLicences(final ServerConnection conn, File outputDir,
			LicenceSet licences, ExportManifest manifest)
			throws DimeRecord.ExInvalidDIMEFormat,
			ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain,
			ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
			ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
			ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
			ServerClient.ExOutputMismatch, ServerClient.ExServer,
			ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
			ExSyntaxError, XPath.ExInvalid,
			IOException {

		// Nothing happens unless the set holds licences and asks for their files to be exported.
		if (licences == null || !licences.getExportFiles()
				|| !licences.hasLicences()) {
			return;
		}
		// Licences go to a fixed __licences subdirectory of the output directory.
		File licdir = new File(outputDir, "__licences");
		licdir.mkdirs();
		for (Licence lic : licences.getLicences()) {
			XmlStringWriter req = new XmlStringWriter();
			req.add("id", lic.getLicenceId());
			// The first call fetches only the asset metadata; the same request is reused below to
			// fetch the content.
			XmlDoc.Element licxml = conn.invoke("asset.get", req.build(),
					(Attachment) null, (ContentStreamHandler) null);
			String name = licxml.getText("asset/name");
			// Falls back to licence_<id> when the asset has no name, for example licence_42.
			if (name == null) {
				name = "licence_" + lic.getLicenceId();
			}
			boolean hascontent = licxml.exists("asset/content");
			String contentType = licxml.getString("asset/content/type");
			File output = new File(licdir, name);
			// A name that resolves outside licdir, such as one containing ../, is replaced by
			// licence_<id>.
			if (!isWithinDirectory(licdir, output)) {
				output = new File(licdir, "licence_" + lic.getLicenceId());
			}
			// Assets with content are streamed through ContentDownloadCallback, which writes them
			// via exportTo; the others are saved as their metadata XML.
			if (hascontent) {
				ContentDownloadCallback cb = new ContentDownloadCallback(this,
						contentType,output);
				conn.invoke("asset.content.get", req.build(),
						(Attachment) null, cb);
			} else {
				saveXml(output, licxml.getChild("asset"));
			}
			if (manifest != null) {
				long assetId = Long.valueOf(lic.getLicenceId());
				manifest.addLicenceEntry(assetId, hascontent, output);
			}
		}
	}

	private static boolean isWithinDirectory(File dir, File file)
			throws IOException {
		// The separator is appended so that a sibling such as /out/__licences2 does not count as
		// inside /out/__licences; canonical paths resolve .. first.
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	private void saveXml(File licenceFile, XmlDoc.Element asset) throws IOException {
		// An existing file is not overwritten; UniqueFiles picks another name.
		if (licenceFile.exists())
			licenceFile = UniqueFiles.uniqueFile(licenceFile);
		String xmlStr = asset.toString();
		FileOutputStream fos = null;
		try {

			String licPath = licenceFile.getAbsolutePath();
			// The .xml suffix is added when it is missing, so a licence named terms is written as
			// terms.xml.
			if (!licPath.endsWith(".xml")) {
				licPath += ".xml";
			}
			fos = new FileOutputStream(licPath);
			// Encoded as UTF-8 whatever the platform default is.
			fos.write(xmlStr.getBytes(Charset.forName("utf8")));
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
	}

	/**
	 * Writes the content of the given archive to the export file, replacing
	 * any existing file.
	 * 
	 * @param contentType the content type of the asset
	 * @param exportFile the file to write
	 * @param archiveDirectory the content received, may be null
	 * @return the flags, the second of which is set once the file is written
	 */
	FlagPair exportTo(String contentType, File exportFile,
			ArchiveDirectory archiveDirectory) {
		// Every failure, including the checked exception for a directory that can't be made,
		// leaves through rethrow unchanged and unwrapped.
		try {
		FlagPair flags = new FlagPair();
		// write the content to the file
		flags.setFlagOne(true);
		// not yet written
		flags.setFlagTwo(false);

		// Save the archive-directory data to a file.
		if (archiveDirectory != null) {

			File parent = exportFile.getParentFile();

			// Parent directories are created on demand, and a failed mkdirs stops the write.
			if (parent != null && !parent.exists()
					&& !parent.mkdirs()) {
				throw new Exception(
						"Failed to make directory for export: " + parent);
			}

			// Deleting first means an existing export file is replaced, not appended to.
			if (exportFile.exists()) {
				LocalFiles.delete(exportFile);
			}

			if (flags.getFlagOne()) {
				IoUtils.writeToFile(archiveDirectory, exportFile);
				flags.setFlagTwo(true);
			} else {
				IoUtils.copySeekable(archiveDirectory,
						new ByteCountingSink());
			}
		}
		// With a null archiveDirectory the flags come back with the first set, the second clear,
		// and nothing written.
		return flags;

		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	private Profile parseMatch(String match) throws arc.export.matching.parser.ExSyntaxError,
			DimeRecord.ExInvalidDIMEFormat,
			ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain,
			ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
			ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
			ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
			ServerClient.ExOutputMismatch, ServerClient.ExServer,
			ServerClient.ExSessionInvalid, ExNotFound, ExNoRoute,
			XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid,
			IOException {
		Profile matchProfile = null;
		// A non-null name is looked up as a named export profile for this task; null gives an
		// all-matching profile without the Range that execute adds for "none".
		if (match != null) {
			matchProfile = AssetExportProfile.findProfile(this.getName(),
					match);
		} else {
			TrueCondition on = new TrueCondition(null);
			on.setValue(true);
			matchProfile = new Profile("all", null, on);
		}
		return matchProfile;
	}

	// Passes 'this' as listener.
	private ObjectRefCompiler newCompiler(AssetInfo info, Profile prof,
			int batchSize) {
		ObjectRefCompiler walker = new ObjectRefCompiler(info, prof, batchSize);
		walker.addListener(this);
		return walker;
	}

	private synchronized ProgressEntry2 peekEntry() {

		if (entries.isEmpty()) {
			return null;
		}

		// Index 0 is the bottom of the Stack, the oldest entry pushed, not the top.
		ProgressEntry2 first = entries.get(0);
		if (first.getState().equals(EntryState2.SKIPPED)) {
			// A SKIPPED entry is dropped once it has been reported, so the next call shows the
			// following entry.
			entries.remove(0);
		}

		// A copy is returned, so later recordEntry calls can't change what the caller holds.
		return new ProgressEntry2(first.getId(), first.getState(), first.getSize());
	}

	private synchronized void recordEntry(long id,
			EntryState2 state, long size) {

		// A linear search by id keeps one entry per asset; a repeat call updates state and size in
		// place.
		for (ProgressEntry2 ent : entries) {
			if (ent.getId() == id) {

				ent.setState(state);
				ent.setSize(size);
				return;
			}
		}

		// Pushed on top while peekEntry reads from the bottom, so entries are reported in the
		// order they arrived.
		entries.push(new ProgressEntry2(id, state, size));
	}

	private synchronized void removeEntry(long id) {

		// Only the first match is removed, and recordEntry keeps ids unique.
		for (int i = 0; i < entries.size(); ++i) {
			if (entries.get(i).getId() == id) {
				entries.remove(i);
				return;
			}
		}
	}

	private synchronized void clearEntries() {
		entries.clear();
	}

	@Override
	public void onStart(MatchNode node, AssetInfo info, long size) {

		// Marks the asset as being consumed; the counters change only when a later callback
		// settles its outcome.
		recordEntry(info.getId(), EntryState2.CONSUMING, size);
	}

	@Override
	public void onItem(MatchNode node, AssetInfo info, long size) {

		// Settles the asset as skipped: count and size go to both processed and skipped, and the
		// entry stays until peekEntry has shown it.
		recordEntry(info.getId(), EntryState2.SKIPPED, size);
		processedCount++;
		processedSize += size;
		skippedCount++;
		skippedSize += size;
	}

	@Override
	public void onStepEnd(MatchNode node, AssetInfo info, long size) {

		// Same as onItem, but counted under missing-meta-profile instead of skipped.
		recordEntry(info.getId(), EntryState2.SKIPPED, size);
		processedCount++;
		processedSize += size;
		missingMetaCount++;
		missingMetaSize += size;
	}

	@Override
	public void onProgress(long amount) {
		// Takes byte increments, not running totals; each one adds to both processed and
		// downloaded size.
		processedSize += amount;
		downloadedSize += amount;
	}

	@Override
	public void onStepBegin(MatchNode node, AssetInfo info) {
		// Counted as ignored using the asset's revision size, and the entry is removed at once
		// instead of waiting for peekEntry.
		removeEntry(info.getId());
		ignoredCount++;
		ignoredSize += info.getRevisionSize();
		processedCount++;
		processedSize += info.getRevisionSize();
	}

	@Override
	public void onSkip(MatchNode node, AssetInfo info, long totalLength) {
		// Counted as downloaded and processed; byte sizes are left to onProgress.
		downloadedCount++;
		processedCount++;
		removeEntry(info.getId());
	}

	@Override
	public void onError(MatchNode node, AssetInfo info, Throwable cause) {
		// Marks the task failed for retry instead of throwing into the compiler.
		super.failForRetry(cause);
	}

	@Override
	public void onStepFinish(MatchNode node, AssetInfo info) {
		// Sets the task state back to RUNNING after each step.
		super.setState(TaskState.RUNNING);
	}

	private boolean runCompiler(ObjectRefCompiler compiler, ExportRun runner)
			throws DimeRecord.ExInvalidDIMEFormat,
			ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain,
			ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
			ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
			ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
			ServerClient.ExOutputMismatch, ServerClient.ExServer,
			ServerClient.ExSessionInvalid, ExNoRoute,
			XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid,
			IOException {

		// An abort before this point skips the export and returns false; execute ignores the
		// result.
		if (isAborting()) {
			return false;
		}
		// Stored before the export runs so that abort can reach it and shut it down.
		activeExport = runner;
		// A second connection used only for the export, disconnected whatever the outcome.
		final ServerConnection conn2 = RoutingTable.getStream(getName());
		try {
			runner.execute(conn2);
		} finally {
			conn2.disconnect();
		}
		return true;
	}

	@Override
	public boolean abort() {
		// Only when the base class accepts the abort is the export shut down and progress cleared;
		// a false result leaves both untouched.
		if (super.abort()) {

			if (activeExport != null) {
				activeExport.shutdown();
			}
			clearEntries();
			return true;
		}
		return false;
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so any checked exception passes through unchanged;
		// the RuntimeException return type lets callers write throw rethrow(t).
		throw (T) thrown;
	}
}
