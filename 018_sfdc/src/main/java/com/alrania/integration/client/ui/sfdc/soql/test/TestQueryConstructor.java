package com.alrania.integration.client.ui.sfdc.soql.test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.alrania.system.ArgCheck;

public final class TestQueryConstructor
{
    private int limit = 10;


    public void setLimit( int limit )
    {
        this.limit = ArgCheck.checkPositive( limit );
    }

    /**
     * Modifies the given query to ensure that only a limited number of records is returned. An existing LIMIT
     * that exceeds the limit is lowered; otherwise a LIMIT clause is added, placed before a trailing OFFSET clause
     * if there is one. For example:
     * <pre>
     * select col from soty where col = 1
     * becomes
     * select col from soty where col = 1 LIMIT 10
     * </pre>
     */
    public String getTestableQuery( String query )
    {
        ArgCheck.checkNotBlank( query );

        String trimmedQuery = query.trim();
        // The search runs on the trimmed query. An existing clause is kept or lowered, never
        // duplicated.
        ExistingLimit existingLimit = ExistingLimitFinder.extract( trimmedQuery );
        if ( existingLimit != null )
        {
            return existingLimit.replaceIfNecessary( limit );
        }
        else
        {
            int lookForEndingOffset = lookForEndingOffset( trimmedQuery );
            if ( lookForEndingOffset == -1 )
            {
                return trimmedQuery + " LIMIT " + limit;
            }
            else
            {
                // "select a from b offset 5" becomes "select a from b LIMIT 10 offset 5", because
                // in SOQL OFFSET must follow LIMIT.
                return trimmedQuery.substring( 0, lookForEndingOffset ) + "LIMIT " + limit + " " +
                    trimmedQuery.substring( lookForEndingOffset );
            }
        }
    }

    private int lookForEndingOffset( String queryString )
    {
        // Needs at least one digit, unlike the LIMIT pattern in ExistingLimitFinder.
        String regex = ".*\\s+(offset\\s+-?\\d+)\\s*\\z";
        Pattern pattern = Pattern.compile( regex, Pattern.DOTALL );
        Matcher matcher = pattern.matcher( queryString.toLowerCase() );
        return matcher.matches() ? matcher.start( 1 ) : -1;
    }
}
