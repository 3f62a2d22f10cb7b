/*
 * Progress listener for archive copies that forwards each byte count to the owning task's download
 * total. It never requests cancellation and ignores step and index events.
 */
package app.core;

class DownloadProgressListener implements ProgressListener2 {
    
    final AssetArchiveDownloadTask owner;
    
    DownloadProgressListener(AssetArchiveDownloadTask owner) {
        
        this.owner = owner;
    }
    
    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void onStep(int nb, long total) {
       
    }

    @Override
    public void onIndex(int nb) {
        
    }

    @Override
    public void onBytes(long bytes) {
        
        owner.addDownloaded(bytes);
    }
}
