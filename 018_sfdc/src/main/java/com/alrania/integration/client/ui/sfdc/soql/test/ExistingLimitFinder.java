/*
 * Finds a LIMIT clause at the end of a SOQL query, optionally followed by an OFFSET clause. It
 * returns the clause's position as an ExistingLimit, or null when there is none.
 */
package com.alrania.integration.client.ui.sfdc.soql.test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ExistingLimitFinder
{
    private ExistingLimitFinder() {}

    /**
     * @return The {@code LIMIT n} or {@code LIMIT} expression, or {@code null} if the query does not have such an
     *         expression.
     */
    public static ExistingLimit extract( String queryString )
    {
        if ( queryString.isEmpty() )
        {
            return null;
        }

        // Matching runs on a lowercased copy so LIMIT and OFFSET are found in any case, while the
        // offsets are applied to the original string.
        String input = queryString.toLowerCase();
        if ( input.trim().endsWith( "limit" ) )
        {
            return new ExistingLimit( queryString, input.lastIndexOf( "limit" ), queryString.length() );
        }

        // With DOTALL the greedy leading .* spans line breaks. Group 1 is the keyword and number,
        // e.g. "limit 20" in "select id from a limit 20 offset 5".
        String regex = ".*\\s+(limit\\s+-?\\d*)((\\s*\\z)|(\\s+offset\\s+-?\\d*\\s*\\z))";
        Pattern pattern = Pattern.compile( regex, Pattern.DOTALL );
        Matcher matcher = pattern.matcher( input );

        if ( matcher.matches() )
        {
            int startOffset = matcher.start( 1 );
            int endOffset = matcher.end( 1 );
            return new ExistingLimit( queryString, startOffset, endOffset );
        }
        else
        {
            return null;
        }
    }
}
