package org.alrania.json.parser;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.google.common.io.InputSupplier;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonLocation;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Streaming JSON parser.
 */
public final class StreamingJsonParser implements Closeable {
	
	/**
	 * Parses the given JSON.
	 * 
	 * @param json JSON text to parse
	 * @return streaming parser
	 * @throws IOException if an I/O failure occurs
	 */
	public static StreamingJsonParser parseJson(final String json) throws IOException {
		final InputSupplier<? extends InputStream> inSupplier = new InputSupplier<InputStream>() {
			@Override public InputStream getInput() throws IOException {
				// Encoding to UTF-8 bytes keeps non-ASCII text intact for Jackson's encoding
				// detection. A null json fails here with a NullPointerException, because the
				// constructor calls getInput at once.
				return new ByteArrayInputStream(json.getBytes(Charsets.UTF_8));
			}
		};
		return new StreamingJsonParser(inSupplier);
	}
	
	/**
	 * Parses JSON from the given file.
	 * 
	 * @param file file containing JSON
	 * @return streaming parser
	 * @throws IOException if an I/O failure occurs
	 */
	public static StreamingJsonParser parseFile(final File file) throws IOException {
		// The file is opened only when the constructor calls getInput, so a missing or unreadable
		// file surfaces as an IOException from the constructor.
		final InputSupplier<? extends InputStream> inSupplier = Files.newInputStreamSupplier(file);
		return new StreamingJsonParser(inSupplier);
	}
	
	private final JsonParser impl;
	private final InputStream inStream;
	
	/**
	 * Constructs a JSON parser.
	 * 
	 * @param inSupplier input supplier
	 * @throws IOException if an I/O failure occurs
	 */
	public StreamingJsonParser(final InputSupplier<? extends InputStream> inSupplier) throws IOException {
		// The supplier is called only here, so each instance reads one stream of its own; the
		// stream must exist before the Jackson parser is built on it.
		inStream = inSupplier.getInput();
		impl = new JsonFactory().createJsonParser(inStream);
	}
	
	/**
	 * Closes the stream this instance took from its supplier.
	 */
	@Override public void close() throws IOException {
		inStream.close();
	}

	/**
	 * Retrieves the next token.
	 * 
	 * @return next token
	 * @throws JsonParseException if a parsing error occurs
	 * @throws IOException if an I/O failure occurs
	 * 
	 * @see org.codehaus.jackson.JsonParser#nextToken()
	 */
	public JsonToken nextToken() throws JsonParseException, IOException {
		// Returns null once the input is exhausted, so loops should stop on null.
		return impl.nextToken();
	}

	/**
	 * Retrieves the current token name.
	 * 
	 * @return current token name
	 * @throws JsonParseException if a parsing error occurs
	 * @throws IOException if an I/O failure occurs
	 * 
	 * @see org.codehaus.jackson.JsonParser#getCurrentName()
	 */
	public String getCurrentName() throws JsonParseException, IOException {
		return impl.getCurrentName();
	}

	/**
	 * Returns the value at the current token.
	 * 
	 * @return value at current token
	 * @throws JsonParseException if a parsing error occurs
	 * @throws IOException if an I/O failure occurs
	 * 
	 * @see org.codehaus.jackson.JsonParser#getText() 
	 */
	public String getText() throws JsonParseException, IOException {
		return impl.getText();
	}

	/**
	 * Returns the numeric value at the current token.
	 * 
	 * @return numeric value at current token
	 * @throws JsonParseException if a parsing error occurs
	 * @throws IOException if an I/O failure occurs
	 * 
	 * @see org.codehaus.jackson.JsonParser#getNumberValue() 
	 */
	public Number getNumberValue() throws JsonParseException, IOException {
		// Throws JsonParseException when the current token is not a number.
		return impl.getNumberValue();
	}

	/**
	 * Returns the boolean value at the current token.
	 * 
	 * @return boolean value at current token
	 * @throws JsonParseException if a parsing error occurs
	 * @throws IOException if an I/O failure occurs
	 * 
	 * @see org.codehaus.jackson.JsonParser#getBooleanValue() 
	 */
	public boolean getBooleanValue() throws JsonParseException, IOException {
		return impl.getBooleanValue();
	}

	/**
	 * Returns the current parse location.
	 * 
	 * @return current location
	 * 
	 * @see org.codehaus.jackson.JsonParser#getCurrentLocation() 
	 */
	public JsonLocation getCurrentLocation() {
		return impl.getCurrentLocation();
	}
}
