package org.alrania.integration.data.structure.database;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.driver.DatabaseDriverQuoteHandler;
import org.alrania.integration.database.driver.DatabaseDriverQuoteHandlerFactory;
import org.alrania.integration.database.info.DatabaseObject;

/**
 * Generates and stores aliases for all {@link DatabaseObject}s in a schema.
 * This class is used for generating alias names when a {@link DatabaseObject} appears multiple times in a Select SQL
 * statement.
 * <p>
 * Names are compared after removing the begin/end quotes; if the original name was quoted, the generated alias is
 * quoted as well.
 */
public final class ObjectAliasGenerator {
	private final BeginEndQuote quotes;
	private final DatabaseDriverQuoteHandler quoteHandler;
	/**
	 * Keys are table names exactly as given, quotes included, and each key holds its aliases in
	 * generation order. usedNames holds unwrapped names, so quoted and unquoted forms of one name
	 * collide.
	 */
	private final ListMultimap<String,String> tableAliases;
	private final Set<String> usedNames;
	private final Set<String> initialNames;

	/**
	 * Creates a new tracker for the given database objects.
	 * 
	 * @param quote the id quote
	 * @param tables the tables to track; must not be {@code null}, but can be an empty array
	 */
	public ObjectAliasGenerator(BeginEndQuote quote, DatabaseObject[] tables) {
		this(quote, Arrays.asList(tables));
	}

	/**
	 * Creates a new tracker for the given database objects.
	 * 
	 * @param quotes the id quote
	 * @param tables the tables to track; must not be {@code null}, but can be empty
	 */
	public ObjectAliasGenerator(BeginEndQuote quotes, Iterable<DatabaseObject> tables) {
		this.quotes = quotes;
		this.quoteHandler = DatabaseDriverQuoteHandlerFactory.newInstance(quotes);
		this.tableAliases = ArrayListMultimap.create();
		this.usedNames = Sets.newHashSet();

		// Seeding with the existing table names means a generated alias can never equal the name
		// of a table in the schema.
		storeInitialNames(tables);
		this.initialNames = Sets.newHashSet(usedNames);
	}

	/**
	 * Resets the aliases for the tables in this generator.
	 */
	public void reset() {
		tableAliases.clear();
		usedNames.clear();
		usedNames.addAll(initialNames);
	}
	
	/**
	 * Generates a new alias for the specified table and stores it.
	 * 
	 * @param table the table
	 * 
	 * @return the new alias of the specified table
	 */
	public String getAlias(DatabaseObject table) {
		// The quote check has to run on the original name, before unwrapping removes the quotes.
		boolean nameIsWrapped = isWrappedInBeginEndQuote(table.getName());
		String unwrappedName = quoteHandler.unwrapName(table.getName());
		String alias = generateAlias(unwrappedName, nameIsWrapped);
		// Aliases are stored under the name as given, so getAllAliases only finds them for a table
		// whose getName() matches exactly.
		tableAliases.put(table.getName(), alias);
		return alias;
	}
	
	/**
	 * Returns the aliases in generation order. A table that was never aliased gives an empty
	 * array, because a ListMultimap returns an empty list for a missing key.
	 */
	public String[] getAllAliases(DatabaseObject table) {
		List<String> tableAlias = tableAliases.get(table.getName());
		return tableAlias.toArray(new String[tableAlias.size()]);
	}

	/**
	 * Stores the use of each table in a Select SQL statement.
	 * 
	 * For every table used more than once, one alias is generated for each use beyond the first.
	 * 
	 * @param tablesUsage the map that counts the use of each table in a statement
	 */
	public void setTableUsage(Map<DatabaseObject, Integer> tablesUsage) {
		// Each call starts over, so aliases from an earlier usage map neither carry over nor
		// accumulate.
		reset();

		for (Map.Entry<DatabaseObject, Integer> tableUsage : tablesUsage.entrySet()) {
			int usage = tableUsage.getValue();

			// A usage of 0 or 1 produces no alias. A usage of 3 produces two aliases, one for each
			// use after the first.
			if (usage > 1) {
				for (int i = 1; i < usage; i++) {
					DatabaseObject table = tableUsage.getKey();
					getAlias(table);
				}
			}
		}
	}

	/**
	 * Generates an alias for the given table name by appending the lowest number index, starting at 2, that gives
	 * a name not used yet.
	 * 
	 * @param tableName the table name
	 * @param nameIsWrapped if tableName is wrapped
	 * 
	 * @return an alias for the given table name
	 */
	private String generateAlias(String tableName, boolean nameIsWrapped) {
		// Numbering starts at 2 because the table itself counts as the first use. If the names for
		// 2 and 3 are already taken, index 4 is used.
		for (int i = 2;; i++) {
			String generatedName = AliasNameGenerator.getAliasName(tableName, i, quotes);

			if (!usedNames.contains(generatedName)) {
				// The name is stored before wrapping, which keeps usedNames consistent as a set of
				// unquoted names.
				usedNames.add(generatedName);
				
				if (nameIsWrapped) {
					generatedName = quoteHandler.wrapName(generatedName);
				}

				return generatedName;
			}
		}
	}
	
	/**
	 * Stores all the given table names to the set of already used table names.
	 * 
	 * @param tables the tables to register
	 */
	private void storeInitialNames(Iterable<DatabaseObject> tables) {
		for (DatabaseObject table : tables) {
			usedNames.add(getNameFromObject(table));
		}
	}
	
	private String getNameFromObject(DatabaseObject table) {
		String tableName = table.getName();
		return quoteHandler.unwrapName(tableName);
	}

	private boolean isWrappedInBeginEndQuote(String name) {
		return quoteHandler.isNameWrapped(name);
	}
	
}
