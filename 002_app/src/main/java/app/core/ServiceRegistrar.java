/*
 * Registers eight services with the dispatcher: asset import, six download variants writing to the
 * cache, files, archives, shapefiles and KML, and cache clearing.
 */
package app.core;

public class ServiceRegistrar {

	public static void register() {
		// import service
		ServiceDispatcher.register(new ImportAssetService());
		
		// download services
		ServiceDispatcher.register(new DownloadToCacheService());
		ServiceDispatcher.register(new DownloadToFileService());
		ServiceDispatcher.register(new EcpDownloadService());
		ServiceDispatcher.register(new ArchiveDownloadService());
		ServiceDispatcher.register(new ShapefileDownloadService());
		ServiceDispatcher.register(new KmlDownloadService());
		
		// cache services
		ServiceDispatcher.register(new CacheClearService());
	}
	
}
