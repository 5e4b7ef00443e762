/*
 * Holds a string in its deflated, Base64-encoded form. compress builds one from plain text through
 * ZipUtils using UTF-8, and inflate or inflateTo turn it back into text or into a file. Equality,
 * hashing and toString all go by the encoded text alone.
 */
package org.alrania.util.zip;

import java.io.File;
import java.io.IOException;
import java.util.zip.DataFormatException;

public final class CompressedAndBase64EncodedString {
	
	public static CompressedAndBase64EncodedString compress(String s) throws IOException {
		return new CompressedAndBase64EncodedString(
				ZipUtils.deflateAndBase64EncodeString(s));
	}
	
	
	private final String data;
	
	/**
	 * Expects text that is already deflated and Base64 encoded, and stores it without checking it.
	 */
	public CompressedAndBase64EncodedString(String data) {
		this.data = data;
	}
	
	public String inflate() throws DataFormatException {
		return ZipUtils.base64DecodeAndInflateString(data);
	}
	
	/**
	 * 
	 * @param target the file to create if it doesn't exist,
	 * and where to write the string to.
	 */
	public void inflateTo(File target) throws IOException {
		ZipUtils.base64DecodeAndInflateToFile(data, target);
	}
	
	public String getCompressedRepresentation() {
		return data;
	}
	
	@Override
	public int hashCode() {
		// Two wrappers of the same plain text are equal only when their encoded forms match
		// character for character.
		return data.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		if(o == this) {
			return true;
		}
		if(o instanceof CompressedAndBase64EncodedString == false) {
			return false;
		}
		return data.equals(((CompressedAndBase64EncodedString)o).data);
	}
	
	@Override
	public String toString() {
		return data;
	}

}
