/*
 * Loads an existing database structure into the table selection model by choosing the tables to
 * preselect, their usage counts and whether schema names are included. Quotes come from the
 * location, or are guessed from the edited objects when the location's quotes are blank. process
 * runs getTablesToInclude before passing the schema flag to the model, because that method can
 * turn the flag on.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.database.DbTables;
import org.alrania.integration.data.structure.database.TableUsage;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.ManualSqlStatement;

class ExistingStructureProcessor {
	private final TableSelectionModel model;
	private final StructureToEdit toEdit;
	private final BeginEndQuote quotes;
	/**
	 * Starts from the structure's own setting and stays on once any object is found to carry a
	 * name that differs from its simple form.
	 */
	private boolean isSchemaNameIncluded;
	
	public ExistingStructureProcessor(TableSelectionModel model, StructureToEdit toEdit) {
		this.model = model;
		this.toEdit = toEdit;
		
		DatabaseStructure dbStruct = toEdit.getStructure();
		quotes = deriveBeginEndQuotesForEditedStructure(dbStruct.getDbLocation());
		isSchemaNameIncluded = toEdit.getStructure().getIncludeSchemaName();
	}
	
	private BeginEndQuote deriveBeginEndQuotesForEditedStructure(DatabaseLocation dbLocation) {
		BeginEndQuote quotes = dbLocation.getBeginEndQuote();
		// Blank quotes on the location mean none are recorded, so they are guessed from the
		// structure's objects instead.
		if (BeginEndQuote.BLANK.equals(quotes))
			quotes = guessBeginEndQuotes();
		return quotes;
	}

	/**
	 * Guesses the quotes from the objects of the edited structure, for
	 * locations that have no quotes set.
	 */
	private BeginEndQuote guessBeginEndQuotes() {
		return BeginEndQuoteGuesser.guess(toEdit.getObjects());
	}
	
	public void process() {
		List<DatabaseObject> tablesToInclude = getTablesToInclude();
		SelectedTables existingTables = new SelectedTables();
		existingTables.includeTables(tablesToInclude);
		// Usage counts can only be set once the tables have been included.
		setInitialUsageCount(existingTables);
		
		model.setIncludeSchemaName(isSchemaNameIncluded);
		model.setUsageCount(existingTables);
	}

	private List<DatabaseObject> getTablesToInclude() {
		List<DatabaseObject> tablesToInclude = Lists.newArrayList();
		DatabaseStructure dbStruct = toEdit.getStructure();
		DbTables dbTables = dbStruct.getDbTables();
		for (DatabaseObject obj : toEdit.getObjects()) {
			// Manual SQL statements are never preselected as tables.
			if (obj instanceof ManualSqlStatement)
				continue;
			
			String simpleName = quotes.getSimpleName(obj);
			// Such an object is replaced by a copy under its simple name. Setting the flag here
			// changes the lookups below and for every later object in the loop.
			if (!simpleName.equals(obj.getName())) {
				obj = obj.createCopy(simpleName);
				isSchemaNameIncluded = true;
			}
			
			String tableName = isSchemaNameIncluded ?
					quotes.getQualifiedName(obj) :
					simpleName;
			// Aliases are skipped; the lookup uses the qualified name whenever schema names are
			// included.
			if (!dbTables.isAlias(tableName))
				tablesToInclude.add(obj);
		}
		return tablesToInclude;
	}
	
	private void setInitialUsageCount(SelectedTables existingTables) {
		DatabaseStructure dbStruct = toEdit.getStructure();
		// Object information, when present, gives per-table counts; otherwise counts are derived
		// from the structure's table list.
		if (dbStruct.hasDatabaseObjectInformation())
			updateTableUsageFields(dbStruct, existingTables);
		else
			deriveTableUsageFromTableList(dbStruct, existingTables);
	}
	
	/**
	 * Reads the usage count of each table from the structure's database
	 * object information. Every included table counts at least once.
	 */
	private void updateTableUsageFields(DatabaseStructure dbStruct, 
			SelectedTables existingTables) {
		for (DatabaseObject table : existingTables.getIncludedTables()) {
			int count;
			// With schema names included, the count is looked up under a copy of the table
			// carrying its qualified name.
			if (isSchemaNameIncluded)
				count = dbStruct.getUseCount(
				    table.createCopy(quotes.getQualifiedName(table)));
			else
				count = dbStruct.getUseCount(table);
			// A table with no recorded use still counts once, since it was included; for example,
			// a count of 0 becomes 1.
			if (count == 0)
				count = 1;
			existingTables.setTableUsage(table, count);			
		}
	}
	
	/**
	 * Derives the usage count of each table from the table list of the
	 * structure.
	 */
	private void deriveTableUsageFromTableList(DatabaseStructure dbStruct,
			SelectedTables existingTables) {
		// Reads the table list with the structure's own quotes, not the quotes derived in the
		// constructor.
		BeginEndQuote quotes = dbStruct.getBeginEndQuote();
		TableUsage usage = dbStruct.getDbTables().getTableUsage(quotes);
		for (DatabaseObject table : existingTables.getIncludedTables()) {
			int count = usage.getUsageCount(table.getName());
			// Only positive counts are written; tables with no count keep whatever usage
			// SelectedTables already holds for them.
			if (count > 0)
				existingTables.setTableUsage(table, count);
		}
	}
}
