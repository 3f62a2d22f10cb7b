package app.core;

import arc.file.matching.ConstructMetadata;
import arc.file.matching.FileSystemCompiler;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.transform.Transformer;


/**
 * A rule of an import profile (a construct, or a condition inside one). The
 * profile takes the first enabled construct whose condition matches the
 * current entry; the construct's settings say what is done with it.
 */
public abstract class MatchCondition {

	private String name;
	private boolean enabled = true;
	private boolean consumes = true;
	private boolean required = true;
	private boolean archive = false;
	private int archiveLevel = 0;
	private String contentType;
	private boolean includeEmptyDirs = false;
	private boolean verbose = false;
	private int limit = -1;
	private CompositeSearcher metadataSearch;
	private List metadataTransforms;
	private ConstructMetadata metadata;

	public MatchCondition(String name) {
		this.name = name;
	}

	/**
	 * True if the current entry of the cursor satisfies this condition.
	 */
	public abstract boolean matches(FileSystemCompiler compiler, FileCursor cursor) throws IOException;

	/**
	 * True if a file of an entry that this construct took is handed on with
	 * it (the walker asks for each file inside a consumed directory): all are.
	 */
	public boolean matches(FileSystemCompiler compiler, File file) throws IOException {
		return true;
	}

	public boolean accepts(FileSystemCompiler compiler, File file) throws IOException {
		return matches(compiler, file);
	}

	/**
	 * Processes the current entry of the cursor, which this construct matched:
	 * a consumed entry goes to the compiler; a directory that is not consumed is
	 * walked with the current profile; a file that is not consumed is left out.
	 *
	 * @return false if the walk must stop
	 */
	public boolean process(FileSystemCompiler compiler, FileCursor cursor,
			Options options, boolean waitStable, boolean force)
			throws ConstructMetadata.ConstructMetadataException, FileSystemCompiler.ExTerminated,
			DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
			ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure,
			ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
			ServerClient.ExOutputMismatch, ServerClient.ExServer,
			ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
			XmlDocMaker.ExNoRootNode, ExSyntaxError, XPath.ExInvalid,
			IOException, InterruptedException {
		File file = cursor.next();
		if (!consumesContent()) {
			if (file.isDirectory()) {
				return compiler.compileLoop(new SortedFileIterator(file), options, waitStable, force, false);
			}
			return true;
		}
		Collector collector = new Collector();
		fillCollector(this, file, collector);
		compiler.processFile(this, FileUtils.absoluteUnixPath(file), file, options, collector, waitStable, force);
		return true;
	}

	/**
	 * Fills in what the construct says about the entry that starts with the given file.
	 */
	public static void fillCollector(MatchCondition match, File file, Collector collector) {
		collector.setConstructName(match.getConstructName());
		collector.setContentType(match.getContentType());
		collector.setPath(FileUtils.absoluteUnixPath(file));
		if (match.getMetadata() != null) {
			match.getMetadata().extract(file, collector);
		}
	}

	/* --- the construct's settings --- */

	public String getName() {
		return name;
	}

	/** Names a condition that stands for a whole construct. */
	public void setName(String name) {
		this.name = name;
	}

	public String getConstructName() {
		return getName();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** consume yes|no: whether matched entries are imported. */
	public void setConsumes(boolean consumes) {
		this.consumes = consumes;
	}

	public boolean consumesContent() {
		return consumes;
	}

	/** A member of a group that must be there (not "optional"). */
	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	/** archive [level N]: the entry is imported as one archive. */
	public void setArchive(boolean archive, int level) {
		this.archive = archive;
		this.archiveLevel = level;
	}

	public boolean isArchive() {
		return archive;
	}

	public int getArchiveLevel() {
		return archiveLevel;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public boolean includesEmptyDirs() {
		return includeEmptyDirs;
	}

	public void setIncludeEmptyDirs(boolean includeEmptyDirs) {
		this.includeEmptyDirs = includeEmptyDirs;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	/** The archive level of an entry imported as one archive, -1 if not set. */
	public int getLimit() {
		return limit;
	}

	/** Makes the construct import each entry as one archive of the given (compression) level. */
	public void setLimit(int limit) {
		this.limit = limit;
		setArchive(true, limit);
	}

	/** True if the construct gathers several files into one entry. */
	public boolean isCollection() {
		return false;
	}

	public boolean producesOutput() {
		return consumesContent();
	}

	/** True if the content is read when the entry is handled, not later. */
	public boolean isEager() {
		return false;
	}

	public Date getDefaultDate() {
		return null;
	}

	/** Levels of the path kept inside an archive; no limit by default. */
	public int getDepth() {
		return Integer.MAX_VALUE;
	}

	/** metadata { find ... }: where the entry's metadata files are searched. */
	public void addMetadataSearch(MetadataMatcher search) {
		if (metadataSearch == null) {
			metadataSearch = new CompositeSearcher();
		}
		metadataSearch.addSearcher(search);
	}

	public CompositeSearcher getMetadataSearch() {
		return metadataSearch;
	}

	/* --- metadata extraction and how an entry is saved --- */

	/**
	 * metadata { transform ... }: how the metadata files found are turned into asset metadata.
	 */
	public void addMetadataTransform(MetadataTransform transform) {
		if (metadataTransforms == null) {
			metadataTransforms = new ArrayList();
		}
		metadataTransforms.add(transform);
	}

	/**
	 * What the construct extracts as metadata for an entry (its metadata files,
	 * then their transforms), or null if it has no metadata block.
	 */
	public ConstructMetadata getMetadata() {
		if (metadata == null && metadataSearch != null) {
			List extractors = new ArrayList();
			extractors.add(metadataSearch);
			metadata = new ConstructMetadata(extractors, metadataTransforms);
		}
		return metadata;
	}

	/** True if the asset refers to the file (url by reference) instead of holding its content. */
	public boolean isByReference() {
		return false;
	}

	/** The same as {@link #isByReference()}: the content is not sent. */
	public boolean isStreaming() {
		return isByReference();
	}

	/** True if the content is sent with the asset: the construct consumes it. */
	public boolean isTextual() {
		return consumesContent();
	}

	/** True if the content type, extension and acquisition times are sent with the asset. */
	public boolean isCollectorInfo() {
		return true;
	}

	/** True if an entry of unknown size (an archive being written) is saved all the same. */
	public boolean isDeferred() {
		return isArchive();
	}

	/** True if an entry of unknown size that is not saved may refer to an existing asset. */
	public boolean allowsMissing() {
		return false;
	}

	/** The transform applied to an entry's content before it is saved; null: saved as it is. */
	public Transformer getTransformer() {
		return null;
	}

	/** True if the construct keeps the length and checksum of the content it consumed. */
	public boolean isRecording() {
		return false;
	}

	/** Keeps the length and checksum of consumed content; constructs keep none. */
	public void record(long length, long checksum) {
	}
}
