package org.alrania.io;

import com.google.common.io.Files;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;

import org.alrania.lang.KongaStringUtils;
import org.alrania.system.SystemUtils;

/**
 * IO utility methods.
 * Exceptions are passed on to the caller.
 *
 * @see org.apache.commons.io.FileUtils
 * @see org.apache.commons.io.IOUtils
 */
public final class KongaIoUtils {

	public static final String LINE_BREAK = SystemUtils.LINE_SEPARATOR;

	/**
	 * Read once when the class loads, so later changes to the default charset are not seen here.
	 */
	private static final Charset DEFAULT_CHARSET = Charset.defaultCharset();

	/**
	 * Defensively checks if an I/O object is <code>!= null</code> before closing it.
	 * An exception thrown on close is printed, not passed on.
	 *
	 * @param ioObj a closeable object
	 * @return false if an exception has been thrown on close
	 */
	public static boolean close(final Closeable ioObj) {
		// Null is a no-op and counts as success, so this can run unguarded in finally blocks.
		if (ioObj != null) {
			try {
				ioObj.close();
			}
			catch (final IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}


	// =============================================================================================
	// Write shortcuts
	// =============================================================================================

	public static void write(
			final File file,
			final String content,
			final String encoding)
			throws IOException
	{
		write(file, content, Charset.forName(encoding));
	}

	public static void write(
			final File file,
			final String content,
			final Charset encoding)
			throws IOException
	{
		Files.write(content, file, encoding);
	}

	/**
	 * @param file file to be created
	 * @param content file content to be written
	 * @throws IOException if I/O error occurs
	 */
	public static void createAndWrite(
			final File file,
			final String content) throws IOException
	{
		// Null content produces an empty file with no line break.
		createAndWrite(file, new String[] { content != null ? content : "" }, false);
	}

	/**
	 * @param file file to be created
	 * @param content one String per line; array can be length 1, but still null not allowed;
	 *     null <code>String</code>s are allowed and treated like empty <code>String</code>s
	 * @param appendNewline whether a line break is written after the last line too
	 * @throws IOException if I/O error occurs
	 */
	public static void createAndWrite(
			final File file,
			final String[] content,
			final boolean appendNewline) throws IOException
	{
		createAndWrite(file, content, DEFAULT_CHARSET.name(), appendNewline);
	}

	public static void createAndWrite(
			final File file,
			final String[] content,
			final Charset encoding,
			final boolean appendNewline) throws IOException
	{
		createAndWrite(file, content, encoding.name(), appendNewline);
	}

	/**
	 * All I/O exceptions will be passed thru. File if existent will be overwritten.
	 *
	 * @param file file to be created
	 * @param content one String per line; array can be length 1, but still null not allowed;
	 *     null <code>String</code>s are allowed and treated like empty <code>String</code>s
	 * @param encoding the encoding for the content to be written
	 * @param appendNewline whether a line break is written after the last line too
	 * @throws IOException if file could not be created or the content could not be written out
	 */
	public static void createAndWrite(
			final File file,
			final String[] content,
			final String encoding,
			final boolean appendNewline) throws IOException
	{
		// FileOutputStream creates or truncates the file, so even an empty array leaves an empty
		// file.
		final BufferedWriter writer =
				new BufferedWriter(
						new OutputStreamWriter(
								new FileOutputStream(file),
								encoding));
		try {
			final int limit = content.length;
			int i = 0;
			for (String line : content) {
				if (line == null) {
					line = "";
				}
				writer.write(line);
				/* Prevent adding an additional empty line at the end. */
				if (appendNewline || ++i < limit) {
					writer.newLine();
				}
			}
		}
		finally {
			writer.close();
		}
	}

	// =============================================================================================
	// Read
	// =============================================================================================

	/**
	 *
	 * @param file
	 * @return content of file as array
	 * @throws IOException
	 */
	public static String[] readLines(final File file) throws IOException {
		return readLines(file, Charset.defaultCharset());
	}

	/**
	 *
	 * @param file
	 * @param encoding
	 * @return content of file as array
	 * @throws IOException
	 */
	public static String[] readLines(final File file, final String encoding)
			throws IOException
	{
		return readLines(file, Charset.forName(encoding));
	}

	/**
	 *
	 * @param file
	 * @param encoding
	 * @return content of file as array
	 * @throws IOException
	 */
	public static String[] readLines(final File file, final Charset encoding)
			throws IOException
	{
		final List<String> list = Files.readLines(file, encoding);
		return list.toArray(new String[list.size()]);
	}

	/**
	 * @param file
	 * @return flat file as one <code>String</code> in the default character set
	 * @throws IOException
	 */
	public static String read(final File file) throws IOException {
		return read(file, DEFAULT_CHARSET);
	}

	/**
	 * @param file
	 * @param encoding
	 * @return flat file as one <code>String</code> in the given character set
	 * @throws IOException
	 */
	public static String read(final File file, final String encoding)
			throws IOException
	{
		return read(file, Charset.forName(encoding));
	}

	public static String read(final File file, final Charset encoding)
			throws IOException
	{
		return Files.toString(file, encoding);
	}

	public static String read(
			final File inFile,
			final Charset encoding,
			final int maxNumberOfCharsToBeRead)
			throws IOException
	{
		final BufferedReader reader =
				new BufferedReader(
						new InputStreamReader(
								new FileInputStream(inFile),
								encoding));
		try {
			// The buffer is sized to the maximum, so a large limit allocates that many chars up
			// front.
			final char[] buf = new char[maxNumberOfCharsToBeRead];
			// A single read call may return fewer chars than are available, so the result is at
			// most the limit, not exactly it. End of file (-1) gives "".
			final int numberOfReadChars = reader.read(buf, 0, maxNumberOfCharsToBeRead);
			return numberOfReadChars > 0 ? new String(buf, 0, numberOfReadChars) : "";
		}
		finally {
			close(reader);
		}
	}

	public static String inputStreamToHexString(final InputStream inStream)
			throws IOException
	{
		// The buffer size only changes how many bytes are read per call, not the result.
		return inputStreamToHexString(inStream, 1024);
	}

	/**
	 * Reads the stream until it reports its end.
	 *
	 * @param inStream
	 * @param bufferSize
	 * @return hex representation of the stream content
	 * @throws IOException
	 */
	public static String inputStreamToHexString(
			final InputStream inStream,
			final int bufferSize)
			throws IOException
	{
		final StringBuilder builder = new StringBuilder();

		final byte[] buffer = new byte[bufferSize];
		int numberOfReadBytes = - 1;
		// Reads until -1; the stream is not closed here, so the caller keeps ownership.
		while ((numberOfReadBytes = inStream.read(buffer)) >= 0) {
			builder.append(KongaStringUtils.toHexString(buffer, 0, numberOfReadBytes));
		}

		return builder.toString();
	}

	private KongaIoUtils() { }

}
