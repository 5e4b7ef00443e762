package org.alrania.io;

import java.io.Writer;

/**
 * A {@link Writer} that does nothing with the data provided to it.
 */
public final class NullWriter extends Writer {

  /**
   * Discards the data without checking off and len against cbuf.
   */
  @Override
  public void write(final char[] cbuf, final int off, final int len) {
    // Do nothing
  }

  @Override
  public void flush() {
    // Do nothing
  }

  @Override
  public void close() {
    // Do nothing
  }
}
