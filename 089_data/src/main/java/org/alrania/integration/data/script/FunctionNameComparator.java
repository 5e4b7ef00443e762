package org.alrania.integration.data.script;

import java.util.Comparator;

/*
 * Comparator that forces all functions starting with "<" to be sorted
 * after all other functions. Otherwise names are compared case-insensitively.
 */
final class
    FunctionNameComparator
    implements
    Comparator<String>
{
    static final FunctionNameComparator INSTANCE = new FunctionNameComparator();


    private
    FunctionNameComparator()
    {
        super();
    }


    @Override
    public int
    compare(String lhs, String rhs)
    {
        // Both names must be non-empty, because charAt(0) throws StringIndexOutOfBoundsException
        // on an empty string.
        final char
            l =
            lhs.charAt(0);

        final char
            r =
            rhs.charAt(0);

        if (l == '<')
        {
            if (r != '<')
            {
                return 1;
            }
        }
        else
        {
            if (r == '<')
            {
                return -1;
            }
        }

        // Reached when both or neither start with '<'. Example: "a" < "B" < "<c>".
        return String.CASE_INSENSITIVE_ORDER.compare(lhs, rhs);
    }
}
