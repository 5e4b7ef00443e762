/*
 * Holds a LIMIT clause found in a query string, given as offsets into that string, and can rewrite
 * the query with a lower limit. The numeric value is parsed once in the constructor. Equality and
 * hashing use only the string and the offsets, from which the value is derived.
 */
package com.alrania.integration.client.ui.sfdc.soql.test;

import com.google.common.base.Objects;

final class ExistingLimit
{
    private final String queryString;
    private final int startOffset;
    private final int endOffset;
    private final Integer value;


    public ExistingLimit( String queryString, int startOffset, int endOffset )
    {
        this.queryString = queryString;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.value = extractValue();
    }

    /**
     * A bare "limit", or "limit" followed only by blanks or "-", gives null. Otherwise the text
     * after the first five characters is trimmed and parsed, so "LIMIT 50" gives 50 and "limit -3"
     * gives -3. Digits beyond int range make Integer.valueOf throw NumberFormatException out of
     * the constructor.
     */
    private Integer extractValue()
    {
        String limitValueString = queryString.substring( startOffset, endOffset );
        if ( limitValueString.equalsIgnoreCase( "limit" ) )
        {
            return null;
        }
        else
        {
            String suffix = limitValueString.substring( "limit".length() ).trim();
            return suffix.isEmpty() || suffix.equals( "-" ) ? null : Integer.valueOf( suffix );
        }
    }

    /**
     * Replaces the limit value by {@code newValue} if the existing limit value exceeds {@code newValue}.
     */
    public String replaceIfNecessary( int newValue )
    {
        // A null value, or one that is less than or equal to newValue, leaves the query untouched.
        // Example: "select Id from A limit 50 offset 5" with newValue 10 becomes "select Id from A
        // LIMIT 10 offset 5", keeping the text after endOffset.
        if ( value != null && value > newValue )
        {
            String limitValueString = "LIMIT " + newValue;
            String newQueryString = queryString.substring( 0, startOffset ) + limitValueString;
            if ( endOffset < queryString.length() )
            {
                newQueryString += queryString.substring( endOffset );
            }
            return newQueryString;
        }
        else
        {
            return queryString;
        }
    }

    @Override public int hashCode()
    {
        return Objects.hashCode( queryString, startOffset, endOffset );
    }

    @Override public boolean equals( Object obj )
    {
        if ( obj == this )
        {
            return true;
        }
        else if ( obj instanceof ExistingLimit )
        {
            ExistingLimit other = (ExistingLimit) obj;
            return queryString.equals( other.queryString ) &&
                startOffset == other.startOffset &&
                endOffset == other.endOffset;
        }
        else
        {
            return false;
        }
    }

    @Override public String toString()
    {
        String result = "LIMIT ";
        if ( value != null )
        {
            result += value;
        }
        return result;
    }
}
