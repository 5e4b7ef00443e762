/*
 * Writes Properties in the standard store format to a file, an OutputSupplier or a String, with no
 * header comment.
 */
package org.alrania.util.properties;

import com.google.common.io.Files;
import com.google.common.io.OutputSupplier;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.Properties;

public final class PropertiesWriter {
	
	public static void write(Properties props, File file) throws IOException {
		OutputSupplier<? extends OutputStream> supplier = Files.newOutputStreamSupplier(file);
		write(props, supplier);
	}

	public static void write(Properties props, OutputSupplier<? extends OutputStream> supp) throws IOException {
		OutputStream output = supp.getOutput();
		try {
			// With a null comment, store writes only its timestamp line before the entries.
			props.store(output, null);
		} finally {
			// Unlike PropertiesReader, this close is not quiet, so a close failure reaches the
			// caller.
			output.close();
		}
	}

	public static String writeToString(Properties props) {
		try {
			StringWriter out = new StringWriter();
			// The Writer overload of store writes characters rather than bytes.
			props.store(out, null);
			return out.toString();
		} catch (IOException e) {
			// Should never happen when writing out to a string
			throw new RuntimeException(e);
		}
	}
	
	private PropertiesWriter() {
	}
}
