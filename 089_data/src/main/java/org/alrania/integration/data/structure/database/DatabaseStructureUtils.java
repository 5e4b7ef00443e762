/*
 * Adds or removes name quoting, but only for names that contain a space.
 */
package org.alrania.integration.data.structure.database;

import org.alrania.integration.database.BeginEndQuote;
import org.alrania.lang.KongaStringUtils;

public final class DatabaseStructureUtils {

	public static String escape(String s, BeginEndQuote localQuote)
	{
		String begin = localQuote.begin;
		String end = localQuote.end;
		// A name is wrapped only when it has a space and neither starts with the begin quote nor
		// ends with the end quote. For example, with [ and ], "Order Lines" becomes "[Order
		// Lines]", while "ORDERS" is left as it is.
		if (s.indexOf(' ') >= 0 && !s.startsWith(begin) && !s.endsWith(end)) {
			s = begin + s + end;
		}
		return s;
	}

	
	
	
    public static String unescape(String value)
    {        

		// Only values that start and end with a double quote and contain a space are passed to
		// unwrap. All other values are returned unchanged.
		if ( value.startsWith("\"") && value.endsWith("\"") && value.contains(" ") )
		{
        	value = KongaStringUtils.unwrap(value);        	
		}
        return value;
    }
	
	private DatabaseStructureUtils() { /* do not construct */ }

}
