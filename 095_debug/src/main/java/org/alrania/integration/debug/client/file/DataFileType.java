package org.alrania.integration.debug.client.file;

/**
 * DefaultDataFilesInfo creates one list per constant, so a newly added constant gets an empty list
 * automatically.
 */
public enum DataFileType {
    
    /**
     * A file containing the source data of an operation or transformation.
     * There may be multiple source files per operation or transformation.
     */
    SOURCE,
    
    /**
     * A file containing the intermediate data of an operation that represents
     * the result of mapping the source structure to the target structure.
     * There may be multiple link files per operation.
     */
    LINK,
    
    /**
     * A file containing the target data from a target endpoint
     * after execution of an operation or transformation.
     * There may be multiple target files per operation or transformation.
     */
    TARGET,
}
