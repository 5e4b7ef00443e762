package org.alrania.io;

/**
 * Partial implementation of {@link ByteTransferCallback} that produces progress updates at a
 * consistent interval and leaves the overhead required to produce them to subclasses.
 */
public abstract class ProgressUpdateByteTransferCallback implements ByteTransferCallback {

  /**
   * Milliseconds between updates. A negative value turns updates off entirely.
   */
  private long progressUpdateInterval = 500L;
  private long lastProgressUpdate;

  public final void setProgressUpdateInterval(final long progressUpdateInterval) {
    this.progressUpdateInterval = progressUpdateInterval;
  }

  @Override
  public void started() {
    // Do nothing
  }

  /**
   * {@inheritDoc}
   * 
   * <p>
   * Progress update is implemented in terms of {@link #handleProgressUpdate(long, long, long)}.
   */
  @Override
  public final void update(final long bytesSoFar) {
    if (this.progressUpdateInterval < 0) {
      return;
    }
    final long now = System.currentTimeMillis();
    // A zero timestamp means no call has been seen yet, so the first call only starts the clock.
    // With 500 ms, calls at 0, 400 and 501 ms give a single update, at 501.
    if (this.lastProgressUpdate == 0L) {
      this.lastProgressUpdate = now;
    } else if ((now - this.lastProgressUpdate) > this.progressUpdateInterval) {
      handleProgressUpdate(bytesSoFar, bytesSoFar, estimateSecondsLeft(bytesSoFar));
      this.lastProgressUpdate = now;
    }
  }

  protected abstract long estimateSecondsLeft(long bytesSoFar);

  protected abstract void handleProgressUpdate(long bytesSoFar, long progress, long secsRemaining);
}
