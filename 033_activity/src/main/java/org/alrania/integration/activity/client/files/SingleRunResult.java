/*
 * Pairs an operation log entry with its optional success and failure files, keyed by FileCategory
 * in an EnumMap. Only non-null files are stored, so hasFile reports which ones exist and getFile
 * returns null for a missing category.
 */
package org.alrania.integration.activity.client.files;

import com.google.common.collect.Maps;

import java.util.EnumMap;

import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.common.server.file.FileCategory;
import org.alrania.integration.common.server.file.OperationFile;
import org.alrania.integration.common.server.file.OperationFileOwner;

public final class SingleRunResult implements OperationFileOwner {
    
    private final OperationLogEntry logEntry;
    private final EnumMap<FileCategory, OperationFile> files = Maps.newEnumMap(FileCategory.class);
    
    /**
     * Either file may be null; passing only a failure file makes hasFile(SFDC_SUCCESS) false.
     */
    public SingleRunResult(OperationLogEntry logEntry, OperationFile opSuccessFile, OperationFile opFailureFile) {
        this.logEntry = logEntry;

        if (null != opSuccessFile)
            files.put(FileCategory.SFDC_SUCCESS, opSuccessFile);
        if (null != opFailureFile)
            files.put(FileCategory.SFDC_FAILURE, opFailureFile);
    }
    
    public OperationLogEntry getLogEntry() {
        return logEntry;
    }
    
    public boolean hasFile(FileCategory category) {
        return files.containsKey(category);
    }
    
    public OperationFile getFile(FileCategory category) {
        return files.get(category);
    }
}
