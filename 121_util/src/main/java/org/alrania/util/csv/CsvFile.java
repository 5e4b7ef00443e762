/*
 * Holds a delimited file in memory as a header Record plus a growable list of data Records.
 * Factory.build reads records one at a time with CsvUtils.readRecord through a PushbackReader,
 * takes the first as the header, and stops at the record limit. It then sets a flag saying whether
 * the input ran out. The Factory keeps that state, so isFileComplete describes only its most
 * recent build.
 */
package org.alrania.util.csv;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

/**
 * A delimited file in memory: a header record and the data records under it.
 */
public final class CsvFile {
    private final Record header;
    private final List<Record> records;

    public CsvFile(Record header) {
        this(header, ImmutableList.<Record>of());
    }

    public CsvFile(Record header, List<Record> records) {
        this.header = checkNotNull(header);
        // Copies the given records, so the caller's list and this file stay independent and
        // addRecord works even when an immutable list was passed in.
        this.records = Lists.newArrayList(records);
    }

    /**
     * A file with no header and no records.
     */
    public static CsvFile empty() {
        // The header has zero values, and isEmpty relies on that.
        return new CsvFile(new Record(ImmutableList.<String>of()));
    }

    public static Factory newFactory() {
        return new Factory();
    }

    public Record getHeader() {
        return header;
    }

    public List<Record> getRecords() {
        // A read-only view that follows later calls to addRecord; it is not a snapshot.
        return Collections.unmodifiableList(records);
    }

    public void addRecord(Record record) {
        records.add(checkNotNull(record));
    }

    public int getNumberOfRecords() {
        return records.size();
    }

    /**
     * True when there is neither a header value nor a record.
     */
    public boolean isEmpty() {
        // A file with an empty header but some records is not empty.
        return header.size() == 0 && records.isEmpty();
    }

    /**
     * Reads a file whose first record is the header. Defaults: {@link CSVParams#DEFAULT}, the
     * platform encoding, and no limit on the number of records.
     */
    public static final class Factory {
        private CSVParams params = CSVParams.DEFAULT;
        private Charset encoding = Charset.defaultCharset();
        private int maxRecords = Integer.MAX_VALUE;
        /**
         * Set to false when reading starts and to true only when the reader runs out.
         */
        private boolean fileComplete;

        private Factory() {
        }

        public Factory withCsvParams(CSVParams params) {
            this.params = checkNotNull(params);
            return this;
        }

        public Factory withEncoding(Charset encoding) {
            this.encoding = checkNotNull(encoding);
            return this;
        }

        /**
         * Reads at most count records after the header.
         */
        public Factory limitRecordCountTo(int count) {
            this.maxRecords = count;
            return this;
        }

        public CsvFile build(File file) throws IOException {
            // The PushbackReader lets readRecord put back the character after a lone CR.
            // Try-with-resources closes the file on every exit, including the early return at the
            // limit.
            try (PushbackReader in = new PushbackReader(new InputStreamReader(new FileInputStream(file), encoding))) {
                List<String> values = CsvUtils.readRecord(in, params);
                // Empty input gives a file with no header values and no records.
                CsvFile csv = values == null ? empty() : new CsvFile(new Record(values));
                fileComplete = false;
                while ((values = CsvUtils.readRecord(in, params)) != null) {
                    // The limit is checked only once a further record has been read. With a limit
                    // of 2 and exactly 2 data records, the loop ends normally and fileComplete
                    // becomes true.
                    if (csv.getNumberOfRecords() == maxRecords) {
                        return csv;
                    }
                    csv.addRecord(new Record(values));
                }
                fileComplete = true;
                return csv;
            }
        }

        /**
         * Whether the last {@link #build} read the whole file, rather than stopping at the
         * record limit.
         */
        public boolean isFileComplete() {
            return fileComplete;
        }
    }
}
