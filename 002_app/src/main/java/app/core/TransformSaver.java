package app.core;

import arc.exception.TransientFailure;
import arc.message.DimeRecord;
import arc.mf.client.ServerClient;
import arc.xml.XmlDoc;
import arc.xml.XmlDocMaker;
import arc.xml.xpath.ExSyntaxError;
import arc.xml.xpath.XPath;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Saves an entry whose content a construct transforms: the transform's output
 * (an XML document) becomes the asset's metadata, then the asset is saved as
 * {@link AssetSaver} saves any entry.
 */
public class TransformSaver {

	public static ServiceRequest saveAsset(ServerConnection conn, MatchCondition condition, ImportOptions options,
			Transformer transformer, String localPath, Collector collector) throws TransientFailure,
			DimeRecord.ExInvalidDIMEFormat, ServerClient.ExAuthenticationFailure,
			ServerClient.ExAuthenticationFailureAttemptsRemain, ServerClient.ExAuthenticationFailureLocked,
			ServerClient.ExAuthenticationFailureZeroAttemptsRemain, ServerClient.ExAuthenticationPasswordExpired,
			ServerClient.ExLoginIdentityFailure, ServerClient.ExNoLicence, ServerClient.ExNotAuthorized,
			ServerClient.ExNotConnected, ServerClient.ExOutputMismatch, ServerClient.ExServer,
			ServerClient.ExSessionInvalid, XmlDoc.ExInvalidPathSyntax, XmlDocMaker.ExNoRootNode, ExSyntaxError,
			XPath.ExInvalid, IOException {
		File file = new File(collector.getFile());
		StringWriter output = new StringWriter();
		try {
			transformer.setParameter("targetFilename", file.getName());
			transformer.transform(new StreamSource(file), new StreamResult(output));
		} catch (TransformerException e) {
			XmlDoc.ExParseError ex = new XmlDoc.ExParseError(e.getMessage(), e);
			ex.setSource("xslt");
			ex.setLocation(e.getLocationAsString());
			throw new IOException(ex);
		}
		XmlDoc.Element transformed = FormatParserFactory.create(FormatType.XML).parse(output.toString());
		Collector withMetadata = collector.copy();
		if (transformed != null && transformed.getChildren() != null) {
			List items = new ArrayList(transformed.getChildren());
			if (collector.hasMetadata()) {
				items.addAll(0, collector.getMetadataItems());
			}
			withMetadata.setMetadata(items);
		}
		return AssetSaver.saveAsset(conn, condition, options, localPath, withMetadata);
	}
}
