/*
 * Names the getProperty keys under which QueryMethodConfig registers its query string and batch
 * size paths.
 */
package org.alrania.integration.salesforce.config;

final public class QueryPropertyKeys
{
    public static final String BATCH_SIZE_FIELD_PATH = "BatchSizePath";
    public static final String QUERY_STRING_FIELD_PATH = "QueryStringPath";

    private QueryPropertyKeys()
    {
    }
}
