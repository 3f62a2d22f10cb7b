package app.core;

public class CountingConsumer implements Options {

  private long count = 0L;

  public long getCount() {
    return count;
  }

  @Override
  public boolean consume(MatchCondition construct,
      String path, Collector task, EntrySource remote) {
    // increase count
    count++;

    return false;
  }

  @Override
  public void finish() {
    // nothing to do, nothing to provide
  }
}
