package org.alrania.integration.activity.client.files;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.Lists;

import java.io.File;
import java.util.List;

import org.alrania.util.csv.CsvFile;
import org.alrania.util.csv.Record;

/**
 * Contains the locally stored file, along with a (partial) CsvFile
 * representation. If the CsvFile is partial, the complete flag will be false and
 * the information contained in the CsvFile is indicative only. The object may
 * contain at most the first 100 lines of the original CsvFile.
 */
public final class ResultFileSummary {    
    private final File localFile;
    /**
     * Not final because appendEmptyColumn replaces it with a widened copy.
     */
    private CsvFile csvFileRepresentation;
    private final boolean complete;
    
    /**
     * @param localFile The file that corresponds to the CsvFile passed into the constructor 
     * @param csvFileRepresentation The summary, may be partial
     * @param complete Whether the CsvFile represents a full or a partial representation of the file
     */
    public ResultFileSummary(File localFile, CsvFile csvFileRepresentation, boolean complete) {
        this.localFile = localFile;
        // Only the CsvFile is required; localFile may be null.
        this.csvFileRepresentation = checkNotNull(csvFileRepresentation);
        this.complete = complete;
    }
    
    public File getLocalFile() {
        return localFile;
    }
    
    public CsvFile getCsvFileRepresentation() {
        return csvFileRepresentation;
    }
    
    /**
     * Appends an empty column to this file's CSV representation to allow for a visual
     * dividing line between this file and another.
     */
    public void appendEmptyColumn() {
        // An empty representation is left unchanged, so no column is added to it.
        if(isEmpty()) {
            return;
        }
        // A single space fills the new column in the header and in every record. For example, a
        // header a,b becomes a,b," ".
        Record header = csvFileRepresentation.getHeader().append(" ");
        List<Record> newRecords = Lists.newArrayList();
        for(Record rec : csvFileRepresentation.getRecords()) {
            newRecords.add(rec.append(" "));
        }
        // Each call adds another column, so calling twice adds two divider columns.
        csvFileRepresentation = new CsvFile(header, newRecords);
    }
    
    public boolean isEmpty() {
        return csvFileRepresentation.isEmpty();
    }
    
    public boolean isComplete() {
        return complete;
    }
    
    /**
     * Counts only the records held here. When isComplete is false, the file has more rows than
     * this.
     */
    public int getNumberOfRows() {
        return csvFileRepresentation.getNumberOfRecords();
    }
}
