/*
 * Immutable starting row for reading results, with rows numbered from one.
 */
package org.alrania.integration.salesforce;

import com.google.common.base.Objects;
import com.google.common.primitives.Longs;

public final class StartAtRowProperty
{
    private static final boolean IS_ONE_BASED = true;

    public static final long firstRow()
    {
        return IS_ONE_BASED ? 1 : 0;
    }

    public static final StartAtRowProperty DEFAULT = new StartAtRowProperty(firstRow());

    private final long value;

    public StartAtRowProperty(long row)
    {
        // Raises any value below the first row to it: 0 or -5 give 1, while 7 stays 7.
        value = Math.max(firstRow(), row);
    }

    public long getRow()
    {
        return value;
    }

    @Override
    public int hashCode()
    {
        return Longs.hashCode(value);
    }

    @Override
    public boolean equals(Object o)
    {
        // Equality and the hash depend only on the row value.
        return o instanceof StartAtRowProperty && value == ((StartAtRowProperty) o).value;
    }

    @Override
    public String toString()
    {
        return Objects.toStringHelper(this).addValue(value).toString();
    }
}
