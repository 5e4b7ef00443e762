/*
 * Loads Properties from a file, a classpath resource or a string. The file and resource variants
 * both go through read(InputSupplier), which opens the stream, loads it and closes it in finally.
 */
package org.alrania.util.properties;

import com.google.common.io.Closeables;
import com.google.common.io.Files;
import com.google.common.io.InputSupplier;
import com.google.common.io.Resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Properties;

public class PropertiesReader {

	public static Properties read(File file) throws IOException {
		InputSupplier<? extends InputStream> supplier = Files.newInputStreamSupplier(file);
		return read(supplier);
	}

	public static Properties read(InputSupplier<? extends InputStream> supp) throws IOException {
		InputStream input = supp.getInput();
		try {
			Properties props = new Properties();
			props.load(input);
			return props;
		} finally {
			// A failure while closing is swallowed, but a failure during load still propagates.
			Closeables.closeQuietly(input);
		}
	}

	public static Properties readResource(String resource) throws IOException {
		// Guava's getResource throws IllegalArgumentException when the resource is not on the
		// classpath.
		InputSupplier<? extends InputStream> supplier = Resources.newInputStreamSupplier(Resources.getResource(resource));
		return read(supplier);
	}

	public static Properties readFromString(String in) {
		StringReader reader = new StringReader(in);
		Properties props = new Properties();
		try {
			// The Reader overload reads characters directly, so no byte encoding applies here.
			props.load(reader);
			return props;
		} catch (IOException e) {
			// Should not happen from a StringReader
			throw new RuntimeException(e);
		}

	}
	
	private PropertiesReader() {
	}
}
