/*
 * Builds MappingTreeStructure instances from a file or from an in-memory string. The file variant
 * opens the file again on every getReader call and gunzips it when the extension is gz, so a
 * caller can read the content more than once; every reader it returns belongs to the caller, who
 * must close it. The string variant wraps the text as it is and never reports itself out of date.
 * Neither variant supplies a root CROM, and both return the default header.
 */
package org.alrania.integration.structure.mapping;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.io.CharStreams;
import com.google.common.io.Closeables;
import com.google.common.io.Files;
import com.google.common.io.InputSupplier;
import com.google.common.io.LineReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROMHeader;
import org.alrania.io.FileUtils;

/**
 * Factory methods for creating MappingTreeStructure instances.
 * 
 *
 */
public final class MappingTreeStructureFactory {

	/**
	 * Uses UTF-8 when no charset is given.
	 */
	public static MappingTreeStructure fromFile(File file) {
		return fromFile(file, Charsets.UTF_8);
	}
	
	public static MappingTreeStructure fromFile(File file, Charset charset) {
		return new FileBasedMappingTreeStructure(file, charset);
	}
	
	public static MappingTreeStructure fromString(String s) {
		return new StringBasedMappingTreeStructure(s);
	}
	
	private static class FileBasedMappingTreeStructure implements MappingTreeStructure {

		private final File file;
		private final Charset charset;

		public FileBasedMappingTreeStructure(File file, Charset charset) {
			this.file = Preconditions.checkNotNull(file, "file");
			this.charset = Preconditions.checkNotNull(charset, "charset");
		}

		@Override
		public CROM getRoot() {
			// Always null; the CROM has to be built by parsing getReader's content.
			return null;
		}

		@Override
		public Reader getReader() throws IOException {
			
			final Reader reader;
			if (isZipped()) {
				reader = getReaderFromZippedFile();
				
			} else {
				reader = new InputStreamReader(new FileInputStream(file), charset);
			}
			return reader;
		}
		
		private boolean isZipped() {
			// The extension check ignores case, so both "map.gz" and "map.GZ" are read as gzip.
			return "gz".equals(StringUtils.lowerCase(FileUtils.getExtension(file)));
		}

		private Reader getReaderFromZippedFile() throws IOException {
			
			boolean ok = false;
			GZIPInputStream in = null;
			
			try {
				in = new GZIPInputStream(new BufferedInputStream(new FileInputStream(file)));
				ok = true;
				// On success the returned reader owns the gzip stream, so closing the reader
				// closes the file.
				return new InputStreamReader(in, charset);
				
			} finally {
				
				if (!ok){
					Closeables.closeQuietly(in);
				}
			}
		}

		@Override
		public String getString() {
			try {
				
				final String result;
				if (isZipped()) {
					result = unzipToString();
					
				} else {
					result = Files.toString(file, charset);
				}
				return result;
				
			} catch (IOException e) {
				e.printStackTrace();
				return "";
			}
		}

		private String unzipToString() throws IOException {
			assert isZipped();
			
            // The supplier opens the file again when asked, and CharStreams.toString closes what
            // it opened.
            final InputSupplier<Reader> readerSupplier = new InputSupplier<Reader>() {

				@Override
				public Reader getInput() throws IOException {
					return getReaderFromZippedFile();
				}
            };
			return CharStreams.toString(readerSupplier);
		}
		
		/** Return true if this is an old version */
		public boolean outOfDate()
		{	
			Reader reader = null;
			
			try {
				reader = getReader();
				final LineReader lineReader = new LineReader(reader);
				
				// Only the first line, or the second if the first is an XML declaration, is
				// examined, so the JTR tag with its attributes must sit on one line.
				String line = lineReader.readLine();
				if (StringUtils.startsWith(line, "<?xml ")) {
					line = lineReader.readLine();
				}

				// Content that does not start with a JTR tag counts as out of date.
				if (line == null || !line.startsWith("<JTR ")) {
					// Nothing else to do
					return true;
				}

				// Only DB structures are versioned here; any other Type, or a missing one (which
				// yields ""), is reported current.
				if (!getValue(line, "Type").equals("DB")) {
					// Nothing else to do
					return false;

				}
				
				final String v = getValue(line, "Version");
				if(v.isEmpty()) {
					return true;
				}

				// For example, Version "1" gives 1 < 2, so the file is out of date, while "2" is
				// current; a non-numeric version throws an uncaught NumberFormatException.
				return Integer.parseInt(v) < MappingStructureVersions.DB_VERSION;
				
			} catch(IOException e) {
				e.printStackTrace();
				// I/O failures are printed and reported as not out of date.
				return false;
				
			} finally {
				Closeables.closeQuietly(reader);
			}

		}
		
		/**
		 * Finds the quoted value of an attribute by splitting on space, '=' and '"', with the
		 * delimiters kept as tokens. For example, `<JTR Type="DB" Version="2">` with key Version
		 * steps through "Version", "=", "\"", "2", "\"" and returns "2". It returns "" when the
		 * key is absent or its value is not quoted.
		 */
		private static String getValue(String line, String key) {

			final int inField = 0;
			final int foundEqual = 1;
			final int inValue = 2;
			
			int status = inField;
			
			String value = "";
			
			final StringTokenizer st = new StringTokenizer(line, " =\"", true);
			while(st.hasMoreTokens()) {
				final String s = st.nextToken();
				
				switch(status) {
				case inField:
					if(s.equals(key)) {
						status = foundEqual;
						// next is expected to be '='
					}
					break;
					
				case foundEqual:
					if (s.equals("=")) {
						status = inValue;
						
					} else if (s.equals(" ")) {
						// intermediate whitespace is allowed
						
					} else {
						// Any token other than '=' or a space after the key means that token was
						// not an attribute name, so the search starts over.
						status = inField; // restart search
					}
					break;
					
				case inValue:
					// A token starting with '"' can only be the quote delimiter itself; the tokens
					// up to the next quote are joined, spaces and '=' included, to form the value.
					if(s.charAt(0) == '"') {
						// in text mode
						final StringBuilder va = new StringBuilder();
						
						while(st.hasMoreTokens()) {
							final String s1 = st.nextToken();
							if(s1.charAt(0) == '"') break;
							
							va.append(s1);
						}
						value = va.toString();
						return value;
						
					} else {
						// intermediate whitespace is allowed
						if (s.equals(" ")) {
							// Continues the token loop, skipping spaces between '=' and the
							// opening quote.
							continue;
						}
						
						return "";
					}
				}
			}
			
			return value;
		}
		
		@Override
		public CROMHeader getHeader() {
			// The default header is returned without reading the file.
			return CROMHeader.DEFAULT_HEADER;
		}
	}
	
	private static final class StringBasedMappingTreeStructure implements MappingTreeStructure {

		private final String s;

		public StringBasedMappingTreeStructure(String s) {
			Preconditions.checkNotNull(s, "s");
			this.s = s;
		}

		@Override
		public CROM getRoot() {
			return null;
		}

		@Override
		public Reader getReader() {
			return new StringReader(s);
		}

		@Override
		public String getString() {
			return s;
		}

		@Override
		public boolean outOfDate() {
			// A string is never reported out of date, whatever its content says.
			return false;
		}

		@Override
		public CROMHeader getHeader() {
			return CROMHeader.DEFAULT_HEADER;
		}
	}
	
	private MappingTreeStructureFactory() {}
}
