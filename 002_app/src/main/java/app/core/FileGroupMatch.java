/*
 * Matches and consumes a run of neighbouring files as one collection. Files are grouped by a key
 * taken from a regex capture, or from the name before its first dot. matches scans the cursor's
 * unvisited files until the key changes and checks that every required child condition was met by
 * some file. process then claims the matching files in the cursor and hands them to the compiler
 * as one file list.
 */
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
import java.util.BitSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import arc.mf.client.util.ListUtil;

/**
 * this matching condition performs the requirements for the collection
 * including grouping by name, and required files that provide completeness
 */
public class FileGroupMatch extends MatchCondition {
	private boolean groupByName = true;
	private boolean caseSensitive = true;
	private Pattern pattern;
	private List children;
	private String outputName;
	private int requiredCount;

	public FileGroupMatch(String name, List conditions, boolean groupOnName,
			boolean groupFlag, String groupPattern, String outputName) {
		super(name);
		this.children = conditions;
		this.requiredCount = countRequired(conditions);
		this.groupByName = groupOnName;
		// groupFlag sets case sensitivity both when compiling the pattern and when comparing group
		// keys.
		this.caseSensitive = groupFlag;
		if (groupPattern != null) {
			if (groupFlag) {
				this.pattern = Pattern.compile(groupPattern);
			} else {
				this.pattern = Pattern.compile(groupPattern,
						Pattern.CASE_INSENSITIVE);
			}
		}
		this.outputName = outputName;
	}

	@Override
	public boolean isCollection() {
		return true;
	}

	private static int countRequired(List conditions) {
		int result = 0;
		for (int i = 0; i < conditions.size(); i++) {
			MatchCondition cond = (MatchCondition) conditions.get(i);
			if (cond.isRequired())
				result++;
		}
		return result;
	}

	/**
	 * Returns the text before the first dot: "scan.tar.gz" gives "scan". A name with no dot is
	 * returned whole.
	 */
	private String baseName(File f) {
		String presentation = f.getName();
		int i = presentation.indexOf('.');
		if (i == -1) {
			return presentation;
		}
		return presentation.substring(0, i);
	}

	/**
	 * returns true if the unvisited files of the cursor, grouped by name,
	 * match every required child condition
	 */
	@Override
	public boolean matches(FileSystemCompiler compiler, FileCursor cursor)
			throws IOException {
		BitSet markers = null;
		String unique = null;
		int matchCount = 0;
		int i = 0;
		File f;
		// li is 1 only on the first pass, so an unmatched file aborts the scan only when it is the
		// file at index 0.
		int li = 1;
		do {

			if ((f = cursor.fileAt(i++)) == null) {
				break;
			}
			boolean mismatch = false, backtrack = false;
			if (!cursor.isVisited(f)) {
				if (groupByName) {
					String presentation = null;
					if (pattern != null) {
						Matcher m = pattern.matcher(f.getName());
						if (m.matches()) {
							// Capture group 1 is the key when the pattern has one; otherwise the
							// whole name is. With pattern (\w+)_\d+\.dat, "scan_01.dat" gives the
							// key "scan".
							if (m.groupCount() >= 1) {
								presentation = m.group(1);
							} else {
								presentation = m.group(0);
							}
						} else {
							mismatch = true;
						}
					} else {
						presentation = baseName(f);
					}
					if (unique != null) {
						if (caseSensitive) {
							if (!unique.equals(presentation)) {
								backtrack = true;
							}
						} else {
							if (!unique.equalsIgnoreCase(presentation)) {
								backtrack = true;
							}
						}
						// The first file with a different key ends the group, and later files are
						// not examined.
						if (backtrack)
							break;
					} else {
						unique = presentation;
					}
				}
				if (!mismatch) {
					boolean matched = false;
					for (int ci = 0; ci < children.size(); ci++) {
						MatchCondition rule = (MatchCondition) children.get(ci);
						if (!rule.matches(compiler, new SingleFileIterator(f))) {
							continue;
						}
						// file is matched - now check for duplicates
						if (markers == null) {
							markers = new BitSet(children.size());
						}
						if (!markers.get(ci)) {
							markers.set(ci);
							if (rule.isRequired()) {
								matchCount = matchCount + 1;
							}
						}
						matched = true;
						break;
					}
					if (groupByName && pattern != null) {
						if (!matched) {
							// fail trigger
							if (li == 1)
								break;
						}
					}
				}
				// Stops as soon as every required child has been seen; with no required children
				// this happens after the first unvisited file.
				if (matchCount == requiredCount)
					break;
			}
			li = 0;
		} while (true);
		// markers stays null when no file matched any child, so even a group with no required
		// children needs at least one match.
		if (markers == null)
			return false;
		else if (matchCount < requiredCount)
			return false;
		else
			return true;
	}

	@Override
	public boolean process(FileSystemCompiler compiler, FileCursor cursor,
			Options options, boolean silent, boolean echoCommands)
			throws ConstructMetadata.ConstructMetadataException,
			FileSystemCompiler.ExTerminated,
			DimeRecord.ExInvalidDIMEFormat,
			ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain,
			ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
			ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence,
			ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
			ServerClient.ExOutputMismatch, ServerClient.ExServer,
			ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax,
			XmlDocMaker.ExNoRootNode, ExSyntaxError,
			XPath.ExInvalid, IOException, InterruptedException {

		List files = new ArrayList(children.size());
		// Holds the group key and shadows the outputName field, which is read below through this.
		String outputName = null;
		File f;
		int i = 0;
		// Unlike matches, this loop claims files: each file that any child accepts is added to the
		// cursor and to the list handed to the compiler.
		for (f = cursor.first(); f != null; f = cursor.fileAt(i++)) {
			if (cursor.isVisited(f)) {
				continue;
			}
			boolean mismatch = false;
			if (groupByName) {
				String presentation = null;
				if (pattern != null) {
					Matcher m = pattern.matcher(f.getName());
					if (m.matches()) {
						if (m.groupCount() >= 1) {
							presentation = m.group(1);
						} else {
							presentation = m.group(0);
						}
					} else {
						mismatch = true;
					}
				} else {
					presentation = baseName(f);
				}
				if (outputName != null) {
					if (caseSensitive) {
						if (!outputName.equals(presentation)) {
							break;
						}
					} else {
						if (!outputName.equalsIgnoreCase(presentation)) {
							break;
						}
					}
				} else {
					outputName = presentation;
				}
			}
			if (!mismatch) {
				boolean matched = false;
				for (int ci = 0; ci < children.size(); ci++) {
					if (((MatchCondition) children.get(ci)).matches(compiler,
							new SingleFileIterator(f))) {
						matched = true;
						break;
					}
				}
				if (matched) {
					cursor.add(f);
					files.add(f);
				}
			}
		}
		if (producesOutput()) {
			// process collection
			String outputFilename = null;
			// The output path sits in the first file's parent directory. It uses the configured
			// output name, else the group key; without grouping it is the directory itself.
			if (this.outputName != null) {
				outputFilename = ((File) files.get(0)).getParent()
						+ FileSystemCompiler.SEPARATOR + this.outputName;
			} else if (groupByName) {
				outputFilename = ((File) files.get(0)).getParent()
						+ FileSystemCompiler.SEPARATOR + outputName;
			} else {
				outputFilename = ((File) files.get(0)).getParent();
			}
			Collector spool = new Collector();
			if (!ListUtil.isNullOrEmpty(files)) {
				MatchCondition.fillCollector(this, (File) files.get(0), spool);
			}
			compiler.compileFileList(this, outputFilename, files, options, spool,
					silent, echoCommands);
		}
		// Reports success whether or not this condition produces output.
		return true;
	}
}
