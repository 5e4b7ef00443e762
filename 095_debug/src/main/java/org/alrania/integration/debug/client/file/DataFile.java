package org.alrania.integration.debug.client.file;

/**
 * A data file together with its compressed contents.
 */
public final class DataFile {
    
    /** The path of the file. */
    public final String path;
    
    /** The compressed contents of the data file. */
    public final String compressedContents;
    
    /**
     * Neither argument is checked, so both fields may be null.
     */
    public DataFile(String path, String compressedContents) {
        this.path = path;
        this.compressedContents = compressedContents;
    }    
}
