/*
 * Decides whether a local file has to be sent to the server as an asset and, if so, builds the
 * create or update request for it. saveAsset first asks the server for the checksum of the asset
 * at the target path. needsUpdate compares that checksum and the length with the collector's data,
 * and saveAsset returns null when they match. Otherwise the collector's metadata is merged into
 * the import options (on a copy, when anything changes), and buildSaveRequest picks asset.create
 * when no asset was found, or asset.set when one was or a source id is given. A ConnectException
 * in either server call is rethrown as TransientFailure.
 */
package app.core;

import arc.xml.XmlStringWriter;

import arc.exception.TransientFailure;
import arc.file.matching.ConstructMetadata;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.net.ConnectException;
import java.util.List;

public class AssetSaver {
	
	/**
	 * Returns null when the server already holds matching content, and otherwise the request from
	 * buildSaveRequest. The checksum query runs on the unmerged options, before any metadata
	 * merging, and a null or not-existing result is what makes the request a create.
	 */
	public static ServiceRequest saveAsset(
			ServerConnection conn, MatchCondition condition, ImportOptions options,
			String localPath, Collector collector) throws TransientFailure,
				DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
				ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, 
				ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, 
				ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, 
				ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, 
				XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, ExSyntaxError, XPath.ExInvalid, IOException {
		
		// Determine path target
		String path = localPath;
		// When the collector carries a parent path that passes ListJoiner.hasText, the server is
		// checked under that path instead of the local one.
		if (ListJoiner.hasText(collector.getParentPath())) {
			path = collector.getParentPath();
		}
		
		// Check to see what's up..
		ChecksumResult csum = checkAsset(conn, path, options);
		// needsUpdate treats a missing result as changed, so the call only ends here for an
		// existing asset whose length and computed checksum both match.
		if (!needsUpdate(path, collector, csum)) {
			// Don't need to do update, so we're done
			return null;
		}
		
		// Merge metadata if necessary
		ImportOptions merged = mergeMeta(condition, collector, options);
		
		// Process
		return buildSaveRequest(conn, merged, localPath, csum == null || !csum.isExists(),
				condition.isByReference(), condition.isCollectorInfo(), collector);

	}

	/**
	 * Returns the options to use for the save, with the collector's parent path and metadata
	 * applied. Before any change, the options are replaced by copy(), or by a new instance when
	 * null. When nothing applies, the argument comes back as it was given, possibly null.
	 */
	private static ImportOptions mergeMeta(MatchCondition condition,
			Collector collector, ImportOptions options) throws XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid {
		
		// Check for metadata support
		ConstructMetadata meta = condition.getMetadata();
		
		if (meta == null) {
			// The parent path still applies without metadata support
			if (collector != null && collector.getParentPath()!=null) {
				// The parent path is set on copy() of the options, or on a new instance, rather
				// than on the argument itself.
				options = options == null ? new ImportOptions() : options.copy();
				options.setParentPath(collector.getParentPath());
			}
			return options;
		}
		
		// Check if there any metadata-related items to merge
		if (collector == null) {
			return options;
		}
		
		// Only a collector with metadata or a parent path causes a copy; otherwise the options go
		// straight to cleanUp below.
		if (collector.hasMetadata() || collector.getParentPath()!=null) {
			
			// Create a copy
			if (options == null) {
				options = new ImportOptions();
			} else {
				options = options.copy();
			}
			
			// Override the parent path, if necessary (the collector's path is the local file's)
			if (collector.getParentPath()!=null) {
				options.setParentPath(collector.getParentPath());
			}
			
			// Handle whether to do in-place metadata or separate
			if (meta.getExtracted()) {
				// Separate; if the incoming dataset has metadata, we need to merge
				// it
				if (collector.hasMetadata()) {
					// The old content is kept aside and an empty "meta" element takes its place,
					// with the same compression flag. The old children are merged back in during
					// the second pass.
					XmlDoc.Element optionContent = options.getContent();
					XmlDoc.Element newContent = new XmlDoc.Element("meta");
					options.setContent(newContent, options.isCompressed());
					
					// Add metadata items from external XML first (merge modes: 1 merge, 2 add last, 3 replace).
					for (XmlDoc.Element md : collector.getMetadataItems()) {
						// Mode 2 items are held back until the final loop so that they follow
						// everything else. A collector item with an existing same-named element
						// and a mode other than 1 or 3 is not added at all.
						int mode = md.getMergeMode();
						if (mode == 2) {
							continue;
						}
						
						XmlDoc.Element existing = newContent.childNamed(md.getName());
						if (existing == null) {
							newContent.addChild(md);
						} else {
							if (mode == 1) {
								existing.mergeFrom(md);
							} else if (mode == 3) {
								// Removes every element with this name, not just the first, so md
								// is the only one left with that name.
								List<XmlDoc.Element> todelete = newContent.children(md.getName());
								if (todelete != null) {
									for (XmlDoc.Element rem : todelete) {
										newContent.removeChild(rem);
									}
								}
								newContent.addChild(md);
							}
						}
					}
					
					// Merge again, with higher priority (for local meta)
					if (optionContent != null && optionContent.getChildren() != null) {
						// Option content wins over collector metadata because it is applied
						// second. Example: a collector "title" in mode 1 and an option "title" in
						// mode 3; the first pass adds the collector's title, then this pass
						// removes it and adds the option's title.
						for (XmlDoc.Element ele : optionContent.getChildren()) {
							XmlDoc.Element existing = newContent.childNamed(ele.getName());
							if (existing == null) {
								newContent.addChild(ele);
							} else {
								int mode = ele.getMergeMode();
								if (mode == 1) {
									existing.mergeFrom(ele);
								} else if (mode == 2) {
									// Unlike the first pass, mode 2 appends at once here, next to
									// the same-named element already present.
									newContent.addChild(ele);
								} else if (mode == 3) {
									List<XmlDoc.Element> todelete = newContent.children(ele.getName());
									if (todelete != null) {
										for (XmlDoc.Element rem : todelete) {
											newContent.removeChild(rem);
										}
									}
									newContent.addChild(ele);
								}
							}
						}
					}
					
					// Add the mode 2 items last
					for (XmlDoc.Element md : collector.getMetadataItems()) {
						// Appended after all other items, including the option content, so
						// collector mode 2 items always end up last.
						if (md.getMergeMode() == 2) {
							newContent.addChild(md);
						}
					}
				}
			} else {
				// Merged generally into the main content XML
				if (collector.hasMetadata()){
					// Inline mode: collector items are added to the existing content as they are,
					// with no merge modes, and a "meta" element is created when there is none.
					XmlDoc.Element optionContent = options.getContent();
					if (optionContent == null) {
						optionContent = new XmlDoc.Element("meta");
						options.setContent(optionContent, options.isCompressed());
					}
					optionContent.addChildren(collector.getMetadataItems());
				}
			}
		}
		
		// cleanUp runs on whatever content the options end up with, including content that was
		// never merged.
		if (options != null && options.getContent() != null) {
			options.getContent().cleanUp();
		}
		return options;
	}
	
	/**
	 * Returns null when the server reports no asset at the path. When the asset exists but no
	 * checksum is given, it returns a result with only exists set. Otherwise it returns the
	 * checksum and the length.
	 */
	private static ChecksumResult checkAsset(ServerConnection conn, String path,
			ImportOptions options) throws TransientFailure,
				DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
				ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
				ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
				ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
				ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
				ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid,
				IOException {
		
		// Determine listing
		path = FileUtils.toUnixSeparators(path);
		
		// options is used without a null check, so this method needs non-null options.
		String base = options.getEffectivePath();
		
		if (options.hasNamespace()) {
			// Same path steps as in buildSaveRequest: Unix separators, then a trailing "/" for
			// namespace imports, then a join with the effective base path.
			path = Strings.ensureSuffix(path, "/");
		}
		
		String fullPath = Strings.join(base, path, "/");
		String parent = options.getParentPath();
		// With a parent path, the last element of the joined path is swapped for the parent, and
		// the namespace part from Strings.split is kept.
		if (parent!=null) {
			PathSplit split = Strings.split(fullPath, '/', true);
			fullPath = Strings.join(split.namespace, parent, "/");
		}
		XmlStringWriter args = new XmlStringWriter();
		args.add("id", "path=" + fullPath);
		
		try {
			// A ConnectException from this call becomes a TransientFailure; other IOExceptions
			// pass through as they are.
			XmlDoc.Element csum = conn.invoke("asset.check.sum.get", args.build());
			
			String baseStr = csum.getValue("csum");
			
			// With no csum value, the exists flag decides between the exists-only result and null.
			if (baseStr == null) {
				if (csum.getBoolean("exists", false)) {
					return new ChecksumResult(true);
				} else {
					return null;
				}
			}
			
			// The checksum arrives as hex text; for example, "1a2b" parses to 6699.
			long base10 = Long.parseLong(baseStr, 16);
			long length = csum.getLong("csum/@length");
			
			return new ChecksumResult(base10, length);
			
		} catch (ConnectException e) {
			throw new TransientFailure(e);
		}
	}
	
	/**
	 * Returns true (send) unless all of these hold: the asset exists, its length equals the
	 * collector's, a processor is available, and that processor's value for the server length
	 * equals the server checksum. An exists-only result has length 0, so for example a 1024-byte
	 * local file counts as changed.
	 */
	private static boolean needsUpdate(String localPath, Collector collector, ChecksumResult csum) throws IOException {
		if (csum != null && csum.isExists()) {
			// It exists
			if (csum.getLength() != collector.getLength()) {
				// Turns out it's different
				return true;
			} else {
				// Else we need to compute the checksum to see
				LongProcessor processor = collector.getProcessor();
				// Without a processor the content can't be compared, so the file is sent.
				if (processor == null) {
					return true;
				}
				
				long c = processor.process(csum.getLength());
				if (c != csum.getChecksum()) {
					// We need to update
					return true;
				}
			}
		} else {
			return true;
		}
		
		// We don't need to update it (didn't fit any conditions)
		return false;
	}
	
	/**
	 * Asks the server for the store of the options' path, or of "/" when there is none. The value
	 * may be null, and then both branches of buildSaveRequest leave out store.
	 */
	private static String lookupStoreName(ServerConnection conn, ImportOptions options) throws TransientFailure,
				DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
				ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
				ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
				ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
				ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
				ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid,
				IOException {
		
		String path = options != null && options.getPath() != null ?
				options.getPath() : "/";
		
		XmlStringWriter req = new XmlStringWriter();
		req.add("namespace", path);
		
		try {
			XmlDoc.Element res = conn.invoke("asset.namespace.store.name", req.build());
			return res.getValue("store");
		} catch (ConnectException e) {
			throw new TransientFailure(e);
		}
	}
	
	/**
	 * Builds asset.create when isNew is still true after the source id check, and asset.set
	 * otherwise. compress is 1 only for a non-reference save with collectorInfo set, e.g.
	 * byReference false and collectorInfo true.
	 */
	private static ServiceRequest buildSaveRequest(ServerConnection conn,
			ImportOptions options, String localPath, boolean isNew, boolean byReference,
			boolean collectorInfo, Collector collector)
			throws TransientFailure, DimeRecord.ExInvalidDIMEFormat,
				ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain,
				ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain,
				ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure,
				ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected,
				ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid,
				XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, ExSyntaxError,
				XPath.ExInvalid, IOException {
		
		String base = options.getEffectivePath();
		
		String parent = options.getParentPath();
		
		String filePath = FileUtils.toUnixSeparators(localPath);
		
		if (options.hasNamespace()) {
			filePath = Strings.ensureSuffix(filePath, "/");
		}
		
		// Special case if updating and the parent is specified
		String fullPath;
		// isNew here is still the caller's value; a source id only forces the update branch
		// afterwards, where the id takes the place of this path. An existing asset with a parent
		// path is addressed under base joined with the parent instead of the file path.
		if (isNew || parent == null) {
			fullPath = Strings.join(base, filePath, "/");
		} else {
			fullPath = Strings.join(base, parent, "/");
		}
		
		// Determine guessed type
		String ext = FileUtils.getExtension(filePath);
		
		// Check ID
		if (options.hasSourceId()) {
			// Update instead of create
			isNew = false;
		}
		
		// Determine if we need compression
		int compress = !byReference && collectorInfo ? 1 : 0;
		
		// Look up store name
		String storeName = lookupStoreName(conn, options);
		
		// Determine type of save
		if (isNew) {
			// CREATE
			PathSplit split = Strings.split(fullPath, '/', true);
			
			// Determine the request arguments
			XmlStringWriter args = new XmlStringWriter();
			
			// Set the namespace
			if (split.namespace != null) {
				// Only sent when the split found a namespace part.
				args.add("namespace", new String[] { "create", "true" }, split.namespace);
			}
			
			// Name of the import; if auto-create, use the last path element
			if (parent == null && options.isAutoCreate()) {
				// With auto-create and no parent, the asset is named after the last path element;
				// with neither, no name argument is sent.
				parent = split.name;
			}
			if (parent != null) {
				args.add("name", parent);
			}
			
			if (storeName != null) {
				args.add("store", storeName);
			}
			
			if (options != null) {
				// Optional arguments from provided options
				if (options.getContentType() != null) {
					args.add("type", options.getContentType());
				}
				if (options.getChecksum() != null) {
					args.add("model", options.getChecksum());
				}
				if (options.getAssetId() > 0) {
					args.add("pid", options.getAssetId());
				}
				if (options.getLabel() != null) {
					args.add("description", options.getLabel());
				}
				// Each option is sent under the argument name written here, which differs from its
				// getter's name. Of these flags, the update branch sends only pgen, gen-csum and
				// analyze.
				if (options.isOverwrite()) {
					args.addFlag("collection", true);
				}
				if (options.isVerify()) {
					args.addFlag("licence", true);
				}
				if (!options.isIncludeHidden()) {
					args.addFlag("pgen", false);
				}
				if (!options.isFollowLinks()) {
					args.addFlag("gen-csum", false);
				}
				// Unlike the update branch, analyze is always sent here, as true or false
				// following isPreserveTimes.
				args.addFlag("analyze", options.isPreserveTimes());
				
				if (!options.isStrictMode()) {
					args.add("index", "meta");
				}
				
				// Content
				if (options.getMetadata() != null) {
					args.addAll(options.getMetadata());
				}
				// In a create, allow-incomplete-meta and allow-invalid-meta go out only when there
				// is content; the update branch sends them regardless.
				if (options.getContent() != null) {
					// Incomplete meta
					if (options.isSkipExisting()) {
						args.add("allow-incomplete-meta", "true");
					}
					// Invalid meta
					if (options.isDryRun()) {
						args.add("allow-invalid-meta", "true");
					}
					args.addAll(options.getContent());
				}
				if (options.getAttachment() != null) {
					args.addAll(options.getAttachment());
				}
			}
			
			// Add collector fields
			if (collector.getType() != null) {
				// The collector type is sent as "type" only if the options do not give one
				if (options.getContentType() == null) {
					args.add("type", collector.getType());
				}
				// lctype carries the collector type whether or not the options supplied one.
				args.add("lctype", collector.getType());
			}
			// collectorInfo gates the capture fields and extras for creates. The update branch
			// sends ctype, cext and extras without checking it.
			if (collectorInfo) {
				if (collector.getCtype()!=null) {
					args.add("ctype", collector.getCtype());
				}
				if (ext != null) {
					args.add("cext", ext);
				}
				if (collector.getCaptureTime() != null) {
					args.add("castime", collector.getCaptureTime());
				}
				if (collector.getCaptureEndTime() != null) {
					args.add("caetime", collector.getCaptureEndTime());
				}
				// Merge extra
				if (collector.getExtras() != null) {
					// Extras write their own arguments into the same writer, after the fields
					// above.
					collector.getExtras().apply(args);
				}
			}
			
			// Add URL
			if (byReference) {
				// Sends a url argument with by=reference; for example, a file /data/a.txt gives
				// file:/data/a.txt. compress is always 0 here.
				args.add("url", new String[] { "by", "reference"}, String.format("file:%s", collector.getFile()));
			}
			
			return new ServiceRequest(conn, "asset.create", args.build(), compress);
		} else {
			// UPDATE
			XmlStringWriter args = new XmlStringWriter();
			// Identify the asset
			if (options != null && options.hasSourceId()) {
				// A source id names the asset directly; otherwise it is addressed as
				// path=fullPath.
				args.add("id", options.getSourceId());
			} else {
				args.add("id", "path=" + fullPath);
			}
			
			if (options != null) {
				// Optional arguments from provided options
				if (options.getContentType() != null) {
					args.add("type", options.getContentType());
				}
				if (options.getLabel() != null) {
					args.add("description", options.getLabel());
				}
				if (!options.isIncludeHidden()) {
					args.addFlag("pgen", false);
				}
				if (!options.isFollowLinks()) {
					args.addFlag("gen-csum", false);
				}
				// analyze is only sent to turn it off; when preserve-times is set, the argument is
				// left out.
				if (!options.isPreserveTimes()) {
					args.addFlag("analyze", false);
				}
				
				// Content
				if (options.getMetadata() != null) {
					args.addAll(options.getMetadata());
				}
				if (options.getContent() != null) {
					// Compressed is treated as replace all
					if (options.isCompressed()) {
						args.addFlag("replace-all-meta", true);
					}
					args.addAll(options.getContent());
				}
				if (options.isSkipExisting()) {
					args.add("allow-incomplete-meta", "true");
				}
				if (options.isDryRun()) {
					args.add("allow-invalid-meta", "true");
				}
			}
			
			
            // Unlike a create, the collector type goes only as lctype, never as type.
            if (collector.getType() != null) {
                args.add("lctype", collector.getType());
            }
			if (collector.getCtype() != null) {
				args.add("ctype", collector.getCtype());
			}
			
			// Store name
			if (storeName != null) {
				args.add("store", storeName);
			}
			// Extension
			if (ext != null) {
				args.add("cext", ext);
			}
			// Tag
			if (options.getTag() != null) {
				// The tag is sent, as comment, only on updates.
				args.add("comment", options.getTag());
			}

			// Merge extras
			if (collector.getExtras() != null){
				collector.getExtras().apply(args);
			}

			// Add URL
			if (byReference) {
				args.add("url", new String[] { "by", "reference" }, String.format("file:%s", collector.getFile()));
			}

			return new ServiceRequest(conn, "asset.set", args.build(), compress);
		}
	}
}
