/*
 * Forwards byte progress from a transfer to its download task's counter; it never reports
 * cancellation and ignores step and index events.
 */
package app.core;

class AssetProgressListener implements ProgressListener2
{
  final AssetDownloadTask2 export;

  AssetProgressListener(AssetDownloadTask2 export) 
  {
    this.export = export;
  }

  @Override
  public boolean isCancelled() 
  {
    return false;
  }

  @Override
  public void onStep(int index, long items) 
  {
  }

  @Override
  public void onIndex(int count) 
  {
  }

  @Override
  public void onBytes(long count) 
  {
    export.addDownloadedBytes(count);
  }
}
