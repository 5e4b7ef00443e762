/*
 * Query batch sizes range from 200 to 2000, and the default is the maximum.
 */
package org.alrania.integration.salesforce;

public final class QueryConstants
{
    public static final int MIN_BATCH_SIZE = 200;
    public static final int MAX_BATCH_SIZE = 2000;
    public static final int DEFAULT_BATCH_SIZE = MAX_BATCH_SIZE;

    private QueryConstants()
    {
    }
}
