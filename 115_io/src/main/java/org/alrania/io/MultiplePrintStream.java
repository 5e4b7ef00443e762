/*
 * Duplicates everything written to it, sending each print, println, printf, format, append and
 * write call first to a private main stream and then to every stream in a caller-supplied array,
 * in array order. Each constructor builds the superclass and the main stream from the same target,
 * but the overridden methods write only through the main stream. The superclass is touched only at
 * the end of close(). With two additional streams, a single println("x") produces three separate
 * println calls, one per stream.
 */
package org.alrania.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class MultiplePrintStream extends PrintStream {

  /**
   * Receives every forwarded call before the additional streams do, and its error flag alone
   * decides what checkError() reports.
   */
  private final PrintStream mainStream;

  /**
   * Stored as given, not copied, so later changes to the caller's array elements change where
   * output goes. A null array makes every forwarding method throw NullPointerException. An empty
   * array sends output only to the main stream.
   */
  private final PrintStream[] additionalStreams;

  public MultiplePrintStream(final File file, final String csn, final PrintStream[] additionalStreams)
      throws FileNotFoundException, UnsupportedEncodingException {
    // The superclass and mainStream each open the file separately, so the file has two underlying
    // output streams. Output reaches the file only through mainStream; the superclass stream is
    // only closed.
    super(file, csn);
    this.mainStream = new PrintStream(file, csn);
    this.additionalStreams = additionalStreams;
  }

  public MultiplePrintStream(final File file, final PrintStream[] additionalStreams)
      throws FileNotFoundException {
    super(file);
    this.mainStream = new PrintStream(file);
    this.additionalStreams = additionalStreams;
  }

  public MultiplePrintStream(final OutputStream out, final boolean autoFlush, final String enc,
      final PrintStream[] additionalStreams) throws UnsupportedEncodingException {
    // The superclass and mainStream wrap the same OutputStream with the same autoflush and
    // encoding settings. Closing either one closes out.
    super(out, autoFlush, enc);
    this.mainStream = new PrintStream(out, autoFlush, enc);
    this.additionalStreams = additionalStreams;
  }

  public MultiplePrintStream(final OutputStream out, final boolean autoFlush,
      final PrintStream[] additionalStreams) {
    super(out, autoFlush);
    this.mainStream = new PrintStream(out, autoFlush);
    this.additionalStreams = additionalStreams;
  }

  public MultiplePrintStream(final OutputStream out, final PrintStream[] additionalStreams) {
    super(out);
    this.mainStream = new PrintStream(out);
    this.additionalStreams = additionalStreams;
  }

  public MultiplePrintStream(final String fileName, final String csn,
      final PrintStream[] additionalStreams) throws FileNotFoundException,
      UnsupportedEncodingException {
    super(fileName, csn);
    this.mainStream = new PrintStream(fileName, csn);
    this.additionalStreams = additionalStreams;
  }

  public MultiplePrintStream(final String fileName, final PrintStream[] additionalStreams)
      throws FileNotFoundException {
    super(fileName);
    this.mainStream = new PrintStream(fileName);
    this.additionalStreams = additionalStreams;
  }

  /**
   * Each append variant returns this, not the delegate, so chained calls keep going through every
   * stream.
   */
  @Override
  public PrintStream append(final char c) {
    this.mainStream.append(c);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.append(c);
    }
    return this;
  }

  @Override
  public PrintStream append(final CharSequence csq, final int start, final int end) {
    this.mainStream.append(csq, start, end);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.append(csq, start, end);
    }
    return this;
  }

  @Override
  public PrintStream append(final CharSequence csq) {
    this.mainStream.append(csq);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.append(csq);
    }
    return this;
  }

  @Override
  public boolean checkError() {
    // Only the main stream's error flag is returned. PrintStream.checkError also flushes each
    // stream, so calling it on the additional streams still flushes them even though their flags
    // are dropped.
    final boolean result = this.mainStream.checkError();
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.checkError();
    }
    return result;
  }

  @Override
  public void close() {
    // Closes mainStream, then each additional stream in array order, then the superclass. A
    // RuntimeException from one stream stops the later ones from being closed.
    this.mainStream.close();
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.close();
    }
    super.close();
  }

  @Override
  public void flush() {
    this.mainStream.flush();
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.flush();
    }
  }

  @Override
  public PrintStream format(final Locale l, final String format, final Object... args) {
    // The same locale, format and args array go to every stream, and each one formats them on its
    // own. An argument's toString therefore runs once per stream: three times with two additional
    // streams.
    this.mainStream.format(l, format, args);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.format(l, format, args);
    }
    return this;
  }

  @Override
  public PrintStream format(final String format, final Object... args) {
    this.mainStream.format(format, args);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.format(format, args);
    }
    return this;
  }

  @Override
  public void print(final boolean b) {
    this.mainStream.print(b);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.print(b);
    }
  }

  @Override
  public void print(final char c) {
    this.mainStream.print(c);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.print(c);
    }
  }

  @Override
  public void print(final char[] s) {
    // A null char array makes the main stream throw before any additional stream is reached, so
    // nothing is printed anywhere.
    this.mainStream.print(s);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.print(s);
    }
  }

  @Override
  public void print(final double d) {
    this.mainStream.print(d);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.print(d);
    }
  }

  @Override
  public void print(final float f) {
    this.mainStream.print(f);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.print(f);
    }
  }

  @Override
  public void print(final int i) {
    this.mainStream.print(i);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.print(i);
    }
  }

  @Override
  public void print(final long l) {
    this.mainStream.print(l);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.print(l);
    }
  }

  @Override
  public void print(final Object obj) {
    this.mainStream.print(obj);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.print(obj);
    }
  }

  @Override
  public void print(final String s) {
    this.mainStream.print(s);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.print(s);
    }
  }

  @Override
  public PrintStream printf(final Locale l, final String format, final Object... args) {
    this.mainStream.printf(l, format, args);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.printf(l, format, args);
    }
    return this;
  }

  @Override
  public PrintStream printf(final String format, final Object... args) {
    this.mainStream.printf(format, args);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.printf(format, args);
    }
    return this;
  }

  @Override
  public void println() {
    this.mainStream.println();
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.println();
    }
  }

  @Override
  public void println(final boolean x) {
    this.mainStream.println(x);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.println(x);
    }
  }

  @Override
  public void println(final char x) {
    this.mainStream.println(x);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.println(x);
    }
  }

  @Override
  public void println(final char[] x) {
    this.mainStream.println(x);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.println(x);
    }
  }

  @Override
  public void println(final double x) {
    this.mainStream.println(x);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.println(x);
    }
  }

  @Override
  public void println(final float x) {
    this.mainStream.println(x);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.println(x);
    }
  }

  @Override
  public void println(final int x) {
    this.mainStream.println(x);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.println(x);
    }
  }

  @Override
  public void println(final long x) {
    this.mainStream.println(x);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.println(x);
    }
  }

  @Override
  public void println(final Object x) {
    this.mainStream.println(x);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.println(x);
    }
  }

  @Override
  public void println(final String x) {
    this.mainStream.println(x);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.println(x);
    }
  }

  @Override
  public void write(final byte[] buf, final int off, final int len) {
    // The same buf, off and len go to each stream, and the bytes are not re-encoded, unlike the
    // print methods, which encode with each stream's own charset.
    this.mainStream.write(buf, off, len);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.write(buf, off, len);
    }
  }

  @Override
  public void write(final int b) {
    this.mainStream.write(b);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.write(b);
    }
  }

  @Override
  public void write(final byte[] buf) throws IOException {
    this.mainStream.write(buf);
    for (final PrintStream aStream : this.additionalStreams) {
      aStream.write(buf);
    }
  }
}
