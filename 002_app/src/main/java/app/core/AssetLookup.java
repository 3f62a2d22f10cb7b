package app.core;

import arc.xml.XmlStringWriter;

import arc.mf.client.ServerClient;

import java.io.IOException;

/**
 * The request for an existing asset that an entry stands for (an entry that
 * is not saved because its content is not known).
 */
public class AssetLookup {

	/**
	 * A request that describes the asset at the entry's path below the import's namespace.
	 */
	public static ServiceRequest find(ServerConnection conn, ImportOptions options, String assetName)
			throws ServerClient.ExNotConnected, IOException {
		String path = Strings.join(options.getEffectivePath(), FileUtils.toUnixSeparators(assetName), "/");
		XmlStringWriter args = new XmlStringWriter();
		args.add("id", "path=" + path);
		return new ServiceRequest(conn, "asset.get", args.build(), 0);
	}
}
