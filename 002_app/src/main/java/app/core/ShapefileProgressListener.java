/*
 * Forwards byte counts from the progress stream to ShapefileDownloadTask.addDownloaded. It never
 * reports cancellation and ignores index and step events.
 */
package app.core;

class ShapefileProgressListener implements ProgressListener2
{
    ShapefileProgressListener(ShapefileDownloadTask task) { this.owner = task; }

    @Override
    public boolean isCancelled() { return false; }

    @Override
    public void onBytes(long bytes) { this.owner.addDownloaded(bytes); }

    @Override
    public void onIndex(int index) {}

    @Override
    public void onStep(int count, long bytes) {}

    ShapefileDownloadTask owner;
}
