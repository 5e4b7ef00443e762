/*
 * Writes records as lines of fields joined by the delimiter, through a BufferedWriter opened from
 * a Guava OutputSupplier. open must be called before any write, and close is safe if open never
 * ran. Fields are written exactly as given. Any qualifying must be done by the caller, for example
 * with CSVUtils.encode.
 */
package org.alrania.integration.structure.reader;

import com.google.common.io.Files;
import com.google.common.io.OutputSupplier;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.List;

public class CSVWriter implements Closeable {
	private final OutputSupplier<? extends Writer> outputSupplier;
	private final char qualifier;
	private final char delimiter;

	private BufferedWriter writer;

	public CSVWriter(OutputSupplier<? extends Writer> outputSupplier, char qualifier, char delimiter) {
		this.outputSupplier = outputSupplier;
		this.qualifier = qualifier;
		this.delimiter = delimiter;
	}

	public CSVWriter(String file, Charset encoding, char qualifier, char delimiter) {
		this(Files.newWriterSupplier(new File(file), encoding), qualifier, delimiter);
	}

	public void open() throws IOException {
		// Each call asks the supplier for a new underlying Writer.
		writer = new BufferedWriter(outputSupplier.getOutput());
	}

	@Override
	public void close() throws IOException {
		if (writer != null) {
			writer.close();
		}
	}

	public void writeRecord(List<String> fields) throws IOException {
		int n = 0;
		for (String field : fields) {
			// A delimiter goes before every field except the first.
			if (n++ > 0) {
				writer.write(delimiter);
			}
			writer.write(field);
		}

		// An empty list writes nothing at all, not even a line break. newLine uses the platform
		// line separator.
		if (fields.size() > 0) {
			writer.newLine();
		}
	}
	
	/**
	 * Labels each field with its 1-based position, so `x`, `y` with `,` gives `[1]{x},[2]{y}`.
	 */
	public void writeRecordForTest(List<String> fields) throws IOException {
		int n = 0;
		for (String field : fields) {
			if (n++ > 0) {
				writer.write(delimiter);
			}
			writer.write('[');
			writer.write(Integer.toString(n));
			writer.write(']');
			writer.write('{');
			writer.write(field);
			writer.write('}');
		}

		if (fields.size() > 0) {
			writer.newLine();
		}
	}
}
