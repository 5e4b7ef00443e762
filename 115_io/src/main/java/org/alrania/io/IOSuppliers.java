package org.alrania.io;

import com.google.common.base.Preconditions;
import com.google.common.io.InputSupplier;
import com.google.common.io.OutputSupplier;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.alrania.system.ArgCheck;

/**
 * Factories for Guava suppliers; each call to getInput() or getOutput() opens a new stream that
 * the caller must close.
 */
public final class IOSuppliers {

	/**
	 * Similar to some usual methods in Google collections and Guava.
	 * 
	 * <p>
	 * You obtain an <code>InputStream</code> of the HTTP response.
	 * 
	 * @param url where to open a connection
	 * @return never <code>null</code>
	 */
	public static InputSupplier<InputStream> newInputStreamSupplier(final String url) {
		// -1 means no connect timeout is set, so the URLConnection default applies.
		return new UrlInputStreamSupplier(url, -1);
	}

	/**
	 * Similar to some usual methods in Google collections and Guava.
	 * 
	 * <p>
	 * You obtain an <code>InputStream</code> of the HTTP response.
	 * 
	 * @param url where to open a connection
	 * @param timeoutInMs timeout in ms
	 * @return never <code>null</code>
	 */
	public static InputSupplier<InputStream> newInputStreamSupplier(
			final String url,
			final int timeoutInMs) {
		// Zero and negative values are rejected here, so the no-timeout case is reached only
		// through the one-argument overload.
		return
			new UrlInputStreamSupplier(
					url,
					ArgCheck.checkPositive(timeoutInMs));
	}
	
	public static InputSupplier<BufferedInputStream> newBufferedInputStreamSupplier(
			final InputSupplier<? extends InputStream> unbufferedInStream) {
		return new BufferedInputStreamSupplier(unbufferedInStream);
	}
	
	public static OutputSupplier<BufferedOutputStream> newBufferedOutputStreamSupplier(
			final OutputSupplier<? extends OutputStream> unbufferedOutStream) {
		return new BufferedOutputStreamSupplier(unbufferedOutStream);
	}

	/**
	 * Supplies an input stream of an urlConnection.
	 */
	private static class UrlInputStreamSupplier implements InputSupplier<InputStream> {

		private final String url;
		private final int timeoutInMs;

		public UrlInputStreamSupplier(final String url, final int timeoutInMs) {
			this.url = ArgCheck.checkNotBlank(url);
			this.timeoutInMs = timeoutInMs;
		}

		@Override
		public InputStream getInput() throws IOException {
			// Only the connect timeout is configured; reading the response can still wait as long
			// as the connection's read timeout allows.
			if (timeoutInMs <= 0) {
				final URLConnection urlConn = new URL(url).openConnection();
				return urlConn.getInputStream();
			}
			else {
				final URLConnection urlConn = new URL(url).openConnection();
				urlConn.setConnectTimeout(timeoutInMs);
				return urlConn.getInputStream();
			}
		}
		
		@Override
		public String toString() {
			return "(" + url + ").openStream";
		}
		
	}

	private static class BufferedInputStreamSupplier implements InputSupplier<BufferedInputStream> {

		private final InputSupplier<? extends InputStream> unbufferedInStream;

		public BufferedInputStreamSupplier(
				final InputSupplier<? extends InputStream> unbufferedInStream) {
			this.unbufferedInStream = Preconditions.checkNotNull(unbufferedInStream);
		}

		@Override
		public BufferedInputStream getInput() throws IOException {
			// Wraps a freshly opened stream on every call; closing the buffered stream also closes
			// the underlying one.
			return new BufferedInputStream(unbufferedInStream.getInput());
		}

	}
	
	private static class BufferedOutputStreamSupplier
			implements OutputSupplier<BufferedOutputStream> {

		private final OutputSupplier<? extends OutputStream> unbufferedOutStream;

		public BufferedOutputStreamSupplier(
				final OutputSupplier<? extends OutputStream> unbufferedOutStream) {
			this.unbufferedOutStream = Preconditions.checkNotNull(unbufferedOutStream);
		}

		@Override
		public BufferedOutputStream getOutput() throws IOException {
			return new BufferedOutputStream(unbufferedOutStream.getOutput());
		}

	}

	private IOSuppliers() { }

}
