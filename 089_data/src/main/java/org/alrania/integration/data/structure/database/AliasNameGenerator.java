/*
 * Builds alias names for repeated use of the same table by appending an underscore and a counter
 * to the table name.
 */
package org.alrania.integration.data.structure.database;

import com.google.common.base.Preconditions;

import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseObject;

/**
 * Utility methods to get the database table name alias
 */

public final class AliasNameGenerator {
	
	private static final String MARKER = "_";
		
	public static final String getAliasName(DatabaseObject table, int instance, BeginEndQuote quote) {
		return getAliasName(table.getName(), instance, quote);
	}
	
	public static final String getAliasName(String tableName, int instance, BeginEndQuote quote) {
                // The counter is instance minus one. For example, "ORDERS" with instance 2 gives
                // "ORDERS_1", and instance 3 gives "ORDERS_2". An instance below 2 throws
                // IllegalArgumentException.
                Preconditions.checkArgument(instance >= 2,
                        "instance must be >= 2 (was " + instance + ")");
		// For a quoted name, the closing quote is stripped, the suffix is added, and the quote is
		// put back. With an end quote of "]", "[ORDERS]" and instance 2 give "[ORDERS_1]".
		if (quote.isEnclosingName(tableName)) {
			return tableName.substring(0, tableName.length() - quote.end.length()) +
					MARKER + (instance - 1) + quote.end;
		}
		return tableName + MARKER + (instance - 1);
	}

	public static final DatabaseObject createAlias(DatabaseObject table, int instance,
		BeginEndQuote quote)
	{
		return table.createCopy(getAliasName(table, instance, quote));
	}

	private AliasNameGenerator() { /* do not construct */ }

}
