/*
 * Holds the batch size of a query, 2000 unless given, mapped as one integer and stored as its
 * decimal text.
 */
package org.alrania.integration.salesforce.soap.header;

import com.google.common.base.Strings;

import java.util.List;

import org.alrania.integration.salesforce.wsdl.SoapHeader;

/**
 * The number of records a query returns a batch.
 */
public final class QueryOptions extends SoapHeader {

    public static final String NAME = "QueryOptions";

    /**
     * The batch size the query options editor falls back to.
     */
    public static final int DEFAULT_BATCH_SIZE = 2000;

    private final int batchSize;

    public QueryOptions() {
        this(DEFAULT_BATCH_SIZE);
    }

    public QueryOptions(int batchSize) {
        super(NAME);
        this.batchSize = batchSize;
    }

    public int getBatchSize() {
        return batchSize;
    }

    @Override
    protected void collectMappings(List<Mapping> mappings) {
        mappings.add(Mapping.forInteger("batchSize$", batchSize));
    }

    @Override
    public String getStringRepresentation() {
        return Integer.toString(batchSize);
    }

    /**
     * Null or empty gives the default batch size; other text must be an integer.
     */
    public static QueryOptions fromString(String value) {
        // Trimming happens after the empty check, so " 500 " gives 500 but whitespace-only text
        // reaches parseInt as "" and, like "abc", throws NumberFormatException; no range check is
        // made, so "0" or "-1" are taken as they are.
        return Strings.isNullOrEmpty(value) ? new QueryOptions() : new QueryOptions(Integer.parseInt(value.trim()));
    }
}
