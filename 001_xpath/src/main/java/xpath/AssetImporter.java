/*
 * Decides whether a local file must be sent to the server as an asset and, if so, builds the
 * request that creates or updates it. importAsset first asks the server for the stored checksum at
 * the target path and compares it with the length and checksum transform carried in the consume
 * options, stopping with null when they match. Otherwise it merges option metadata into the import
 * settings, looks up the store for the namespace, and builds asset.create when no asset was found,
 * or asset.set when one was found or the settings carry a collection id. A refused connection in
 * either server lookup surfaces as TransientFailure.
 */
package xpath;

import app.core.ServerConnection;
import arc.xml.XmlDoc;
import arc.xml.XmlStringWriter;

import arc.exception.TransientFailure;
import arc.file.matching.ConstructMetadata;
import arc.message.DimeRecord.ExInvalidDIMEFormat;
import arc.mf.client.ServerClient.ExAuthenticationFailure;
import arc.mf.client.ServerClient.ExAuthenticationFailureAttemptsRemain;
import arc.mf.client.ServerClient.ExAuthenticationFailureLocked;
import arc.mf.client.ServerClient.ExAuthenticationFailureZeroAttemptsRemain;
import arc.mf.client.ServerClient.ExAuthenticationPasswordExpired;
import arc.mf.client.ServerClient.ExLoginIdentityFailure;
import arc.mf.client.ServerClient.ExNoLicence;
import arc.mf.client.ServerClient.ExNotAuthorized;
import arc.mf.client.ServerClient.ExNotConnected;
import arc.mf.client.ServerClient.ExOutputMismatch;
import arc.mf.client.ServerClient.ExServer;
import arc.mf.client.ServerClient.ExSessionInvalid;
import arc.xml.XmlDoc.ExInvalidPathSyntax;
import arc.xml.XmlDocMaker.ExNoRootNode;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath.ExInvalid;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Iterator;
import java.util.List;

public class AssetImporter {

    /**
     * Returns null when the server copy already matches, otherwise a ServiceRequest wrapping the
     * create or set arguments.
     */
    public static ServiceRequest importAsset( //
            ServerConnection server, //
            Construct construct, //
            ImportSettings params, //
            String path, //
            ConsumeOptions options //
    ) throws TransientFailure, ExInvalidDIMEFormat, ExAuthenticationFailure,
            ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked,
            ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired,
            ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected,
            ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExNoRootNode,
            ExSyntaxError, ExInvalid, IOException {

        // For example, description "report" makes the checksum lookup and match test use "report";
        // a null or empty description keeps path. createOrSetAsset still receives the original
        // path.
        String assetPath = StringUtils2.isNotEmpty(options.getDescription()) ? options
                .getDescription() : path;
        // A null result means the server reported no asset at the path; that forces an import and,
        // through the create flag below, selects asset.create.
        AssetChecksum checksum = fetchChecksum(server, assetPath, params);
        if (!needsImport(assetPath, options, checksum)) {
            return null;
        }
        // buildMetadata works on settings.copy() when the options add a namespace, description or
        // metadata, so option fields are written into the copy rather than into params.
        ImportSettings mdOv = buildMetadata(construct, options, params);
        // create is true only when no checksum record came back or it is not present;
        // createOrSetAsset still switches it off when the settings hold a collection id.
        return createOrSetAsset(server, mdOv, path,
                checksum == null || !checksum.isPresent(),
                construct.isReference(), construct.isIncludeTypes(), options);
    }

    /*
     * Combines the options' metadata with the metadata of the import settings.
     */
    private static ImportSettings buildMetadata(Construct construct,
            ConsumeOptions options, ImportSettings overrideParams)
            throws ExInvalidPathSyntax, ExSyntaxError, ExInvalid {

        // With no metadata template on the construct, or no options, the settings are returned
        // exactly as given, skipping even the normalisation at the end.
        ConstructMetadata assetTemplate = construct.getMetadata();
        if (assetTemplate == null) {
            return overrideParams;
        }
        if (options == null) {
            return overrideParams;
        }
        // A settings copy is made only when the options contribute something; otherwise control
        // falls to the final normalisation with params unchanged.
        if (options.hasMetadata() || options.getNamespace() != null
                || options.getDescription() != null) {
            if (overrideParams == null) {
                overrideParams = new ImportSettings();
            } else {
                overrideParams = overrideParams.copy();
            }
            // Option namespace and description override the values in the settings copy.
            if (options.getNamespace() != null) {
                overrideParams.setNamespace(options.getNamespace());
            }
            if (options.getDescription() != null) {
                overrideParams.setDescription(options.getDescription());
            }
            // Verbose templates rebuild the meta element from scratch using per-element merge
            // modes; the non-verbose branch below just appends every option element to the
            // existing meta.
            if (assetTemplate.isVerbose()) {
                if (options.hasMetadata()) {
                    // The existing meta is saved before an empty one replaces it, so its children
                    // can be merged back in after the option elements.
                    XmlDoc.Element assetMd = overrideParams.getChildDoc();
                    XmlDoc.Element mdOv = new XmlDoc.Element("meta");
                    overrideParams.setChildDoc(mdOv,overrideParams.isMergeChildren());
                    // Merge modes: 1 merges into an existing element, 2 is added
                    // after all others, 3 replaces existing elements.
                    /*
                     * meta from the options
                     */
                    for (Iterator i = options.getMetaList().iterator(); i
                            .hasNext();) {
                        final XmlDoc.Element md = (XmlDoc.Element) i.next();
                        final int mm = md.getMergeMode();

                        // Mode 2 option elements are held back here and appended by the last loop,
                        // so they come after everything else.
                        if (mm == 2) {
                            continue;
                        }
                        // Only the first element with the same name is looked up; when none
                        // exists, the option element is added whatever its mode.
                        final XmlDoc.Element omd = mdOv.getChild(md.getName());
                        if (omd == null) {
                            mdOv.addChild(md);
                            continue;
                        }
                        if (mm == 1) {
                            omd.merge(md);
                            continue;
                        }
                        // Every same-named element already in the new meta is removed first, so
                        // the added element becomes the only one of that name. An option element
                        // whose mode is none of 1, 2 or 3 is dropped when a same-named element is
                        // already present.
                        if (mm == 3) {
                            List olds = mdOv.getChildren(md.getName());
                            if (olds != null) {
                                for (Iterator ii = olds.iterator(); ii.hasNext();) {
                                    XmlDoc.Element old = (XmlDoc.Element) ii.next();
                                    mdOv.removeChild(old);
                                }
                            }
                            mdOv.addChild(md);
                        }
                    }
                    /*
                     * meta already held by the import settings
                     */
                    if (assetMd != null && assetMd.getChildren() != null) {
                        // Elements the settings already held are applied second, so on a name
                        // clash they act on the option elements: for example, a held mode-3
                        // element named x removes option element x and takes its place.
                        XmlDoc.Element mdAh = null;
                        for (Iterator j = assetMd.getChildren().iterator(); j
                                .hasNext();) {
                            XmlDoc.Element md = (XmlDoc.Element) j.next();
                            mdAh = mdOv.getChild(md.getName());
                            if (mdAh == null) {
                                mdOv.addChild(md);
                                continue;
                            }
                            final int mm = md.getMergeMode();
                            if (mm == 1) {
                                mdAh.merge(md);
                                continue;
                            }
                            // Unlike the option loop, a held mode-2 element is appended at once,
                            // so it lands before the option mode-2 elements added below.
                            if (mm == 2) {
                                mdOv.addChild(md);
                                continue;
                            }
                            if (mm == 3) {
                                List olds = mdOv.getChildren(md.getName());
                                if (olds != null) {
                                    for (Iterator ii = olds.iterator(); ii
                                            .hasNext();) {
                                        XmlDoc.Element old = (XmlDoc.Element) ii.next();
                                        mdOv.removeChild(old);
                                    }
                                }
                                mdOv.addChild(md);
                            }
                        }
                    }
                    /*
                     * Supplemental items from the options go last.
                     */

                    for (Iterator i = options.getMetaList().iterator(); i
                            .hasNext();) {
                        // Second pass over the same option list: only mode-2 elements are taken,
                        // and they are appended after all merged and held elements.
                        final XmlDoc.Element md = (XmlDoc.Element) i.next();
                        final int mm = md.getMergeMode();
                        if (mm == 2) {
                            mdOv.addChild(md);
                        }
                    }
                }
            } else {
                if (options.hasMetadata()) {
                    // Option elements are appended as they are, with no merge modes; an empty meta
                    // element is created first when the settings have none.
                    XmlDoc.Element mdOv = overrideParams.getChildDoc();
                    if (mdOv == null) {
                        mdOv = new XmlDoc.Element("meta");
                        overrideParams.setChildDoc(mdOv,overrideParams.isMergeChildren());
                    }
                    mdOv.addChildren(options.getMetaList());
                }
            }
        }
        // The meta is normalised whichever branch ran, including when no option contributed and
        // params came through untouched.
        if (overrideParams != null && overrideParams.getChildDoc() != null) {
            overrideParams.getChildDoc().normalize();
        }
        return overrideParams;
    }

    /**
     * Builds the server path the asset would have and asks asset.check.sum.get about it. Returns
     * null when there is no asset, a present record with no checksum when the asset exists without
     * a csum element, and otherwise the checksum and its length.
     */
    private static AssetChecksum fetchChecksum(ServerConnection server,
            String path, ImportSettings params) throws TransientFailure,
            ExInvalidDIMEFormat, ExAuthenticationFailure,
            ExAuthenticationFailureAttemptsRemain,
            ExAuthenticationFailureLocked,
            ExAuthenticationFailureZeroAttemptsRemain,
            ExAuthenticationPasswordExpired, ExLoginIdentityFailure,
            ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch,
            ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExSyntaxError,
            ExInvalid, IOException {
        /*
         * Compute asset path
         */
        // Normalize the path separators.
        String assetPath = FileUtils.normalizeSeparators(path);
        // createOrSetAsset derives its target from the same collection and path rules; a change
        // here that is not mirrored there would check one path and write another.
        String collection = params.getEffectiveCollectionPath();
        if (params.hasCollectionPath()) {
            assetPath = StringUtils.afterLastDelimiter(assetPath, "/");
        }
        String mediaPath = StringUtils.joinWithSeparator(collection, assetPath,
                "/");

        String desc = params.getDescription();
        if (desc != null) {
            // A description in the settings replaces the file part: the head of splitting
            // mediaPath at '/' is joined to the description.
            String ns = StringUtils.splitAt(mediaPath, '/', true).head;
            mediaPath = StringUtils.joinWithSeparator(ns, desc, "/");
        }

        XmlStringWriter w = new XmlStringWriter();
        w.add("id", "path=" + mediaPath);
        try {
            XmlDoc.Element r = server.call("asset.check.sum.get", w.toXmlString());
            String csumStr = r.getString("csum");
            // With no csum element, exists=true gives a present record with zero length and
            // checksum; a false or missing exists flag gives null.
            if (csumStr == null) {
                if (r.getBoolean("exists", false)) {
                    return new AssetChecksum(true);
                }
                return null;
            }
            // The checksum arrives as hexadecimal text, so "ff" parses to 255; the length comes
            // from the length attribute of the same csum element.
            long csum = Long.parseLong(csumStr, 16);
            long length = r.getLong("csum/@length");
            return new AssetChecksum(csum, length);
        } catch (ConnectException ce) {
            throw new TransientFailure(ce);
        }
    }

    /*
     * An import is needed unless the asset exists with the same length and
     * checksum.
     */
    private static boolean needsImport(String path, ConsumeOptions options,
            AssetChecksum checksum) throws IOException {
        // Any missing piece forces an import: no record, a record not present, a length mismatch,
        // or no transform to compute the local checksum with.
        if (checksum == null || !checksum.isPresent()) {
            return true;
        }
        // Length is compared before the transform runs, so a size change skips the checksum
        // computation.
        if (checksum.getLength() != options.getLength()) {
            return true;
        }
        LongTransform transform = options.getTransform();
        if (transform == null) {
            return true;
        }
        // The transform is given the server-side length, which equals options.getLength() here.
        // For example, a 4096-byte file whose server checksum is 0x1a2b is skipped only when
        // transform(4096) returns 0x1a2b.
        long csum = transform.transform(checksum.getLength());
        if (csum != checksum.getChecksum()) {
            return true;
        }
        return false;
    }

    /**
     * Asks asset.namespace.store.name which store backs the settings' namespace, falling back to
     * "/" when params or its namespace is null. A null answer makes createOrSetAsset omit the
     * store element.
     */
    private static String fetchStoreName(ServerConnection server,
            ImportSettings params) throws TransientFailure,
            ExInvalidDIMEFormat, ExAuthenticationFailure,
            ExAuthenticationFailureAttemptsRemain,
            ExAuthenticationFailureLocked,
            ExAuthenticationFailureZeroAttemptsRemain,
            ExAuthenticationPasswordExpired, ExLoginIdentityFailure,
            ExNoLicence, ExNotAuthorized, ExNotConnected, ExOutputMismatch,
            ExServer, ExSessionInvalid, ExInvalidPathSyntax, ExSyntaxError,
            ExInvalid, IOException {

        String namespace = params != null && params.getNamespace() != null ? params
                .getNamespace() : "/";
        XmlStringWriter w2 = new XmlStringWriter();
        w2.add("namespace", namespace);
        try {
            XmlDoc.Element r2 = server.call("asset.namespace.store.name",
                    w2.toXmlString());
            return r2.getString("store");
        } catch (ConnectException ce) {
            throw new TransientFailure(ce);
        }
    }

    /**
     * Builds the XML arguments for asset.create or asset.set from the settings and options, and
     * wraps them, with the enrich flag, in a ServiceRequest.
     */
    private static ServiceRequest createOrSetAsset( //
            ServerConnection server, //
            ImportSettings params, //
            String path, //
            boolean create, //
            boolean reference, //
            boolean enrichMetadata, //
            ConsumeOptions options //
    ) throws TransientFailure, ExInvalidDIMEFormat, ExAuthenticationFailure,
            ExAuthenticationFailureAttemptsRemain, ExAuthenticationFailureLocked,
            ExAuthenticationFailureZeroAttemptsRemain, ExAuthenticationPasswordExpired,
            ExLoginIdentityFailure, ExNoLicence, ExNotAuthorized, ExNotConnected,
            ExOutputMismatch, ExServer, ExSessionInvalid, ExInvalidPathSyntax,
            ExNoRootNode, ExSyntaxError, ExInvalid, IOException {

        final String namespace = params.getEffectiveCollectionPath();
        String assetPath = null;
        String desc = params.getDescription();
        final String oPath = FileUtils.normalizeSeparators(path);
        // A collection path keeps only the last segment of the local path, matching the lookup in
        // fetchChecksum.
        if (params.hasCollectionPath()) {
            assetPath = StringUtils.afterLastDelimiter(oPath, "/");
        } else {
            assetPath = oPath;
        }
        String path2;
        // An update with a description targets namespace/description; a create always targets the
        // file path and sends the description as the asset name instead.
        if (!create && desc != null) {
            path2 = StringUtils.joinWithSeparator(namespace, desc, "/");
        } else {
            path2 = StringUtils.joinWithSeparator(namespace, assetPath, "/");
        }
        // The extension is taken from the local name, not from the description, so renaming
        // through a description does not change cext.
        String ext = FileUtils.extension(assetPath);

        // A collection id addresses an existing asset directly, so the call becomes asset.set even
        // when nothing was found at the path.
        if (params.hasCollectionId()) {
            create = false;
        }

        // enrich is 1 only for a non-reference import with type enrichment on; for example,
        // reference=true with enrichMetadata=true gives 0.
        int enrich = !reference && enrichMetadata ? 1 : 0;
        // Looked up for both branches, so every import costs one extra server call.
        String storeName = fetchStoreName(server, params);

        if (create) {
            // The head of path2 is sent as the namespace with create=true, so a missing parent
            // namespace is made on demand.
            SplitParts parent = StringUtils.splitAt(path2, '/', true);
            XmlStringWriter w = new XmlStringWriter();
            if (parent.head != null) {
                w.add("namespace", new String[] { "create", "true" }, parent.head);
            }

            // Without a description, the tail of path2 becomes the name only when the settings are
            // enabled; otherwise no name element is sent.
            if (desc == null) {
                if (params.isEnabled()) {
                    desc = parent.tail;
                }
            }
            if (desc != null) {
                w.add("name", desc);
            }
            if (storeName != null) {
                w.add("store", storeName);
            }
            if (params != null) {
                if (params.getLabel() != null) {
                    w.add("type", params.getLabel());
                }
                if (params.getDestination() != null) {
                    w.add("model", params.getDestination());
                }
                if (params.getAssetId() > 0) {
                    w.add("pid", params.getAssetId());
                }
                if (params.getSource() != null) {
                    w.add("description", params.getSource());
                }
                // Each setting is written under a fixed argument name, for example isOverwrite()
                // as collection; pgen and gen-csum are sent only to turn them off.
                if (params.isOverwrite()) {
                    w.addBoolean("collection", true);
                }
                if (params.isCompressed()) {
                    w.addBoolean("licence", true);
                }
                if (!params.isKeepTimestamps()) {
                    w.addBoolean("pgen", false);
                }
                if (!params.isIncludeHidden()) {
                    w.addBoolean("gen-csum", false);
                }
                // analyze is always sent on create, true or false, whereas asset.set sends it only
                // when false.
                w.addBoolean("analyze", params.isVerify());
                if (!params.isLocked()) {
                    w.add("index", "meta");
                }

                if (params.getProperties() != null) {
                    w.add(params.getProperties());
                }

                // The two allow-meta flags are sent on create only when there is meta to send;
                // asset.set sends them regardless.
                if (params.getChildDoc() != null) {
                    if (params.isFollowLinks()) {
                        w.add("allow-incomplete-meta", "true");
                    }
                    if (params.isDryRun()) {
                        w.add("allow-invalid-meta", "true");
                    }
                    w.add(params.getChildDoc());
                }
                if (params.getResultDoc() != null) {
                    w.add(params.getResultDoc());
                }
            }
            // The local type fills type only when the settings give no label, and it is always
            // sent as lctype.
            if (options.getLocalType() != null) {
                if (params.getLabel() == null) {
                    w.add("type", options.getLocalType());
                }
                w.add("lctype", options.getLocalType());
            }
            // Content type, extension, content times and extras are added on create only when type
            // enrichment is on; asset.set sends all of these except the content times
            // unconditionally.
            if (enrichMetadata) {
                if (options.getContentType() != null) {
                    w.add("ctype", options.getContentType());
                }
                if (ext != null) {
                    w.add("cext", ext);
                }
                if (options.getCaStartTime() != null) {
                    w.add("castime", options.getCaStartTime());
                }
                if (options.getCaEndTime() != null) {
                    w.add("caetime", options.getCaEndTime());
                }

                if (options.getExtras() != null) {
                    options.getExtras().applyTo(w);
                }
            }
            // The asset is linked to the local file by URL with by=reference; for example, file
            // path /data/a.bin gives file:/data/a.bin.
            if (reference) {
                w.add("url", new String[]{"by", "reference"},
                        String.format("file:%s",options.getFilePath()));
            }
            return new ServiceRequest(server, "asset.create", w.toXmlString(),
                    enrich);
        } else {
            XmlStringWriter w = new XmlStringWriter();
            // The asset is addressed by collection id when one is set, otherwise by the computed
            // path.
            if (params != null && params.hasCollectionId()) {
                w.add("id", params.getCollectionId());
            } else {
                w.add("id", "path=" + path2);
            }
            if (params != null) {
                if (params.getLabel() != null) {
                    w.add("type", params.getLabel());
                }
                if (params.getSource() != null) {
                    w.add("description", params.getSource());
                }

                if (!params.isKeepTimestamps()) {
                    w.addBoolean("pgen", false);
                }
                if (!params.isIncludeHidden()) {
                    w.addBoolean("gen-csum", false);
                }
                if (!params.isVerify()) {
                    w.addBoolean("analyze", false);
                }

                if (params.getProperties() != null) {
                    w.add(params.getProperties());
                }
                if (params.getChildDoc() != null) {
                    // With merge children on, the sent meta replaces all of the asset's meta
                    // rather than merging into it.
                    if (params.isMergeChildren()) {
                        w.addBoolean("replace-all-meta", true);
                    }
                    w.add(params.getChildDoc());
                }

                if (params.isFollowLinks()) {
                    w.add("allow-incomplete-meta", "true");
                }
                if (params.isDryRun()) {
                    w.add("allow-invalid-meta", "true");
                }
            }
            if (options.getLocalType() != null) {
                w.add("lctype", options.getLocalType());
            }
            if (options.getContentType() != null) {
                w.add("ctype", options.getContentType());
            }

            if (storeName != null) {
                w.add("store", storeName);
            }
            if (ext != null) {
                w.add("cext", ext);
            }
            // The filter is sent as comment, and only on update.
            if (params.getFilter() != null) {
                w.add("comment", params.getFilter());
            }
            if (options.getExtras() != null) {
                options.getExtras().applyTo(w);
            }
            if (reference) {
                w.add("url", new String[]{"by", "reference"},
                        String.format("file:%s", options.getFilePath()));
            }
            return new ServiceRequest(server, "asset.set", w.toXmlString(),
                    enrich);
        }
    }
}
