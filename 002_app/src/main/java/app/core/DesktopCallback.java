/*
 * Opens a finished download's output directory on the desktop when run as a post action of the
 * task it holds.
 */
package app.core;

import arc.mf.dti.agent.ApplicationManager;

import java.io.IOException;

/**
 * Callback to open the downloaded output on the desktop.
 */
class DesktopCallback implements ThrowingTask {

	final AssetDownloadTask2 result;
	final DownloadToCacheService owner;
	
	DesktopCallback(DownloadToCacheService owner, AssetDownloadTask2 result) {
		this.owner = owner;
		this.result = result;
	}
	
	@Override
	public void run() throws ApplicationManager.ExNoDesktop, IOException {
		ApplicationManager.openFile(result.getOutputDir());
	}	
	
}
