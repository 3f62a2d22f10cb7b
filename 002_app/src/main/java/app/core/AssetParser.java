package app.core;

import arc.xml.XmlStringWriter;

import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.IOException;
import java.util.TreeMap;

/**
 * Utility class used to parse various bits of an asset's information out of the
 * asset record returned from a server.
 */
public class AssetParser {

    /**
     * Parse the relevant parts of the server's content information for this
     * particular object, and encapsulate them as an in-memory object.
     * 
     * @param connection
     *            The server connection, used to look up archived content.
     * @param mimeTypes
     *            A cache of mime-type strings by asset id, may be null.
     * @param contentMeta
     *            The server-specific content information block.
     */
    public static Chunk parseAssetInfo(ServerConnection connection, TreeMap mimeTypes, XmlDoc.Element contentMeta)
            throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {

        Chunk chunk = null;

        if (contentMeta != null) {

            final MimeType mimeType;
            final StringValue contentType;
            final int storeType;

            // Extract the mime type

            contentType = new StringValue(contentMeta.value("type", "content/unknown"), contentMeta.value("type/@ext"));

            // Get the content size

            final long contentSize = contentMeta.longValue("size", 0L);

            // See if the content is in an archive store

            storeType = AssetParser.parseStoreType(contentMeta.value("store/@type", (String) null));
            mimeType = storeType == 7
                    ? AssetParser.resolveContentType(connection, mimeTypes, contentMeta.value("archive-store/asset", (String) null))
                    : null;

            chunk = new Chunk(contentType, contentSize, mimeType == null ? storeType : 3, mimeType);
        }

        return chunk;
    }

    public static MimeType resolveContentType(ServerConnection connection, TreeMap mimeTypes, String asset) throws DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure, ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked, ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired, ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized, ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer, ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, ExSyntaxError, XPath.ExInvalid, IOException {

        if (ListJoiner.notEmpty(asset)) {

            String mimeType = mimeTypes == null ? null : (String) mimeTypes.get(asset);

            if (ListJoiner.empty(mimeType)) {

                final XmlStringWriter args = new XmlStringWriter();

                args.add("where", "id=" + asset);
                args.add("action", "get-value");
                args.add("xpath", new String[] { "ename", "type" }, "type");
                args.add("xpath", new String[] { "ename", "ext" }, "content/type");
                final XmlDoc.Element response = connection.invoke(null, "asset.query", args.build());

                if (response != null) {

                    mimeType = response.value("asset/type", "content/unknown");

                    if (mimeTypes != null) {
                        mimeTypes.put(asset, mimeType);
                    }

                    return new SimpleMimeType(mimeType);
                }

            } else {
                return new SimpleMimeType(mimeType);
            }
        }

        return null;
    }

    /**
     * translate the flat store type string into an int.
     * 
     * @param storeType
     *            The string representation extracted from the content store
     *            field in the asset meta data.
     * @return
     */
    public static int parseStoreType(String storeType) {

        if (ListJoiner.empty(storeType)) {

            return 7;

        } else if (ListJoiner.equal(storeType, "database")) {

            return 1;

        } else if (ListJoiner.equal(storeType, "file-system")) {

            return 2;

        } else if (ListJoiner.equal(storeType, "dmf-file-system")) {

            return 4;

        } else if (ListJoiner.equal(storeType, "amazon-s3")) {

            return 5;

        } else if (ListJoiner.equal(storeType, "remote")) {

            return 6;

        } else {

            return 7;
        }
    }
}
