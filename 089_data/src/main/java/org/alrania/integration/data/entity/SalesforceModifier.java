/*
 * Declares the source-file settings shared by Salesforce wizard entities that read rows from a
 * file: a header flag, the starting row and the encoding key.
 */
package org.alrania.integration.data.entity;

import org.alrania.integration.salesforce.StartAtRowProperty;

public interface SalesforceModifier extends SalesforceWizardEntity {

    String SOURCE_FILE_HAS_HEADER = "source_file_has_header";
    
    String START_AT_ROW = "start_at_row";
    
    /** Encoding to use, e.g. UTF-8 */
    String SOURCE_FILE_ENCODING = "source_encoding";
    
    /**
     * Row number used when no start row has been chosen.
     */
    public static final long DEFAULT_START_AT_ROW = 1L;


    void setSourceFileHasHeader(boolean hasHeader);
    boolean getSourceFileHasHeader();

    void setStartAtRow(StartAtRowProperty startAtRow);
    StartAtRowProperty getStartAtRow();
    
}
