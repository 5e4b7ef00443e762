/*
 * Estimates the seconds left in a transfer of a fixed total byte count. It keeps an exponential
 * moving average of the transfer rate, updated with each progress report. start() must be called
 * before update(). estimateSecondsLeft() reads the averaged rate and the last recorded byte count.
 */
package org.alrania.io;

import com.google.common.base.Preconditions;

import org.alrania.system.ArgCheck;

public final class TimeLeftEstimator {

  private final long totalBytes;

  private long lastUpdate;

  private long bytesSoFar;

  private double averageBytesPerSeconds = -1;

  private final double smoothingFactor = 0.01;

  public TimeLeftEstimator(final long totalBytes) {
    this.totalBytes = ArgCheck.checkPositive(totalBytes);
  }

  public void start() {
    this.lastUpdate = System.currentTimeMillis();
    this.bytesSoFar = 0L;
    this.averageBytesPerSeconds = -1;
  }

  public void update(final long bytesSoFar) {
    Preconditions.checkState(this.lastUpdate > 0L, "Must call start first");
    final long recentBytes = bytesSoFar - this.bytesSoFar;
    ArgCheck.checkNotNegative(recentBytes);
    final long now = System.currentTimeMillis();
    final long elapsedTime = now - this.lastUpdate;
    // When no milliseconds have passed, nothing is recorded, so those bytes are counted in the
    // next interval instead.
    if (elapsedTime == 0L) {
      return;
    }
    final double elapsedSeconds = (double) elapsedTime / 1000D;
    final double recentRate = recentBytes / elapsedSeconds;
    if (this.averageBytesPerSeconds < 0) {
      this.averageBytesPerSeconds = recentRate;
    } else {
      // The new rate gets 1% weight and the old average 99%. For example, an average of 1000 B/s
      // and a recent rate of 2000 B/s gives 20 + 990 = 1010 B/s.
      this.averageBytesPerSeconds =
          (this.smoothingFactor * recentRate) + ((1 - this.smoothingFactor)
              * this.averageBytesPerSeconds);
    }
    this.bytesSoFar = bytesSoFar;
    this.lastUpdate = now;
  }

  public long estimateSecondsLeft() {
    if (this.averageBytesPerSeconds < 0) {
      return -1L;
    }
    final long bytesLeft = this.totalBytes - this.bytesSoFar;
    if (bytesLeft <= 0) {
      return 0L;
    }
    // Truncates toward zero. For example, 5050 bytes left at 1010 B/s gives 5 seconds.
    return (long) (bytesLeft / this.averageBytesPerSeconds);
  }
}
