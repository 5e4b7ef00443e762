/*
 * Reads a local CSV result file, using the given encoding and CSV parameters, into a
 * ResultFileSummary. The summary holds at most the first 100 records and a flag telling whether
 * the whole file was read. As a Callable, it can be handed to an executor.
 */
package org.alrania.integration.activity.client.files;

import static com.google.common.base.Preconditions.checkArgument;

import java.io.File;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;

import org.alrania.integration.common.server.file.OperationFile;
import org.alrania.util.csv.CSVParams;
import org.alrania.util.csv.CsvFile;

public final class ResultFileParser implements Callable<ResultFileSummary> {
    private final File localFile;
    private final Charset encoding;
    private final CSVParams csvParams;
    
    public ResultFileParser(OperationFile opFile, CSVParams csvParams) {
        this(opFile.asLocalFile(), opFile.getEncoding(), csvParams);
        // The check has to follow this(...), which must be the first statement; a file that is not
        // present locally makes the constructor throw IllegalArgumentException.
        checkArgument(opFile.existsLocally(), "opFile must be a local file.");
    }
    
    public ResultFileParser(File localFile, Charset encoding, CSVParams csvParams) {
        this.localFile = localFile;
        this.encoding = encoding;
        this.csvParams = csvParams;
    }
    
    @Override
    public ResultFileSummary call() throws Exception {
        CsvFile.Factory factory = CsvFile.newFactory()
                .withCsvParams(csvParams)
                .withEncoding(encoding)
                .limitRecordCountTo(100);
        CsvFile file = factory.build(localFile);
        // Read from the factory after build, once the 100-record limit has been applied to this
        // file.
        boolean fileComplete = factory.isFileComplete();

        return new ResultFileSummary(localFile, file, fileComplete);
    }
}
