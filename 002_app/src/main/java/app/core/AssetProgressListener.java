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
  public void onProgress(int index, long items) 
  {
  }

  @Override
  public void onCount(int count) 
  {
  }

  @Override
  public void onBytesProcessed(long count) 
  {
    export.addDownloadedBytes(count);
  }
}
