package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.database.DbFields;
import org.alrania.integration.data.structure.database.DbTables;
import org.alrania.integration.data.structure.database.DbTranFilters;
import org.alrania.integration.data.structure.database.DbTranRelations;
import org.alrania.integration.data.structure.database.SqlScript;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.ManualSqlStatement;
import org.alrania.lang.Arrays2;

/**
 * Helper class to fix missing quotes. The algorithm:
 * <ol>
 * <li>Determine applicability of the fix. The first database object must have a
 * schema and its name must start with the schema, but must not start with a quote.</li>
 * <li>For every database object, look up its schema and raw name, and add the
 * quotes appropriately. Store the in and out objects.</li>
 * <li>Update the database structure: in the table names, which may contain
 * multiple table names, and in the other parts of the structure, replace the
 * occurrences of each in object's name with the corresponding out object's name.
 * The replacing is in the order of longer to shorter (to ensure that
 * sub-strings are replaced after their super-string).</li>
 * </ol>
 */
final class MissingQuoteFix {

	private final StructureToEdit toEdit;

	private final BeginEndQuote quotes;

	/**
	 * The structure must qualify names with their schema; the assert only runs when assertions are
	 * enabled.
	 */
	public MissingQuoteFix(StructureToEdit toEdit, BeginEndQuote quotes) {
		// the structure must include the schema name
		assert toEdit.getStructure().getIncludeSchemaName();

		this.toEdit = toEdit;
		this.quotes = quotes;
	}

	/**
	 * Only the first object is checked, and its result stands for all. Example with begin quote ":
	 * schema dbo and name dbo.Orders is applicable, but name "dbo".Orders is not. Returns false if
	 * the database has no begin quote, or if the first object is a manual SQL statement.
	 */
	public boolean isApplicable() {

		if (quotes.begin.isEmpty()) {
			// missing quotes can't be fixed if the database doesn't use them
			return false;
		}

		DatabaseObject[] databaseObjects = toEdit.getStructure().getDatabaseObjects();
		if (databaseObjects.length == 0) {
			return false;
		}

		DatabaseObject first = databaseObjects[0];
		if (first instanceof ManualSqlStatement) {
			return false;
		}

		String schema = first.getSchema();

		if (StringUtils.isEmpty(schema)) {
			// DB object has no schema
			return false;
		}

		String name = first.getName();
		if (name.startsWith(quotes.begin)) {
			return false;
		}

		// the name must be prefixed by the unquoted schema
		return name.startsWith(schema + ".");
	}

	/**
	 * The corrected objects are built first so each one sits at the same index as its original.
	 * The structure is changed in place, and a new StructureToEdit is returned holding the
	 * corrected objects.
	 */
	public StructureToEdit apply() {

		DatabaseObject[] objects = toEdit.getObjects();
		DatabaseObject[] correctedObjects = Arrays2.transform(objects,
				DatabaseObject.class, new DatabaseObjectCorrector());

		new DbStructureFix(toEdit.getStructure(), objects, correctedObjects).apply();

		return new StructureToEdit(toEdit.getTransformation(),
				toEdit.getStructure(), correctedObjects, toEdit.getUse());
	}

	private class DatabaseObjectCorrector implements Function<DatabaseObject, DatabaseObject> {

		@Override
		public DatabaseObject apply(DatabaseObject object) {

			String schema = object.getSchema();
			String name = object.getName();

			// Strips the schema prefix so only the bare name gets quoted, e.g. dbo.Orders becomes
			// Orders. Names without the prefix are passed on unchanged.
			if (name.startsWith(schema + ".")) {
				name = StringUtils.substringAfter(name, schema + ".");
			}

			String qualifiedName = quotes.getQualifiedName(schema, name);
			return object.createCopy(qualifiedName);
		}
	}

	private static class DbStructureFix {

		private final DatabaseStructure structure;

		private final List<NameChange> nameChanges = Lists.newArrayList();

		private final Map<String, NameChange> nameChangeLookup = Maps
				.newHashMap();

		public DbStructureFix(DatabaseStructure structure,
				DatabaseObject[] objects, DatabaseObject[] correctedObjects) {

			this.structure = structure;

			// Both arrays are paired by index. If two objects share an original name, the later
			// one wins in the lookup.
			for (int i = 0; i < objects.length; i++) {
				DatabaseObject in = objects[i];
				DatabaseObject out = correctedObjects[i];

				NameChange change = new NameChange(in, out);
				nameChanges.add(change);
				nameChangeLookup.put(change.originalName, change);
			}

			// this sorts descending by original name length
			Collections.sort(nameChanges);
		}

		public void apply() {

			updateDbTables();
			updateRelations();
			updateFilters();
			updateFields();
			updateSqlScript();
		}

		private void updateDbTables() {
			DbTables dbTables = structure.getDbTables();

			String tables = applyAllNameChangesToInput(dbTables.getTables());

			structure.setDbTables(new DbTables(dbTables.getId(), tables));
		}

		private String applyAllNameChangesToInput(String input) {

			String result = input;
			// Relies on the longest-first order. If dbo.Order were replaced before dbo.OrderLines,
			// it would corrupt the longer name.
			for (NameChange change : nameChanges) {
				result = change.apply(result);
			}

			return result;
		}

		private void updateRelations() {
			List<DbTranRelations.Relation> relations = structure.getRelations().getRelations();
			if (relations.isEmpty()) {
				return;
			}

			DbTranRelations updatedRelations = new DbTranRelations();

			// A relation is rewritten only when both its parent and child names are known.
			// Otherwise it is kept as is.
			for (DbTranRelations.Relation r : relations) {
				String inParent = r.getParentName();
				NameChange parent = nameChangeLookup.get(inParent);
				if (parent == null) {
					updatedRelations.addRelation(r);
					continue;
				}

				String inChild = r.getChildName();
				NameChange child = nameChangeLookup.get(inChild);
				if (child == null) {
					updatedRelations.addRelation(r);
					continue;
				}

				DbTranRelations.Relation updated = new DbTranRelations.Relation(r.getId(), parent
						.apply(inParent), r.getParentField(), child
						.apply(inChild), r.getChildField(), r.isOuterJoin(), r
						.isOneToOne());

				updatedRelations.addRelation(updated);
			}

			structure.setRelations(updatedRelations);
		}

		private void updateFilters() {
			List<DbTranFilters.Entry> filters = structure.getHierarchicalFilters()
					.getAllEntries();
			if (filters.isEmpty()) {
				return;
			}

			DbTranFilters updatedFilters = new DbTranFilters();

			// The condition is rewritten only when the filter's table is known. Filters on other
			// tables are copied unchanged.
			for (DbTranFilters.Entry f : filters) {
				String inTable = f.getTableName();
				NameChange change = nameChangeLookup.get(inTable);
				if (change == null) {
					updatedFilters.addEntry(f);
					continue;
				}

				String outTable = change.apply(inTable);
				String condition = f.getCondition();
				condition = applyAllNameChangesToInput(condition);

				updatedFilters.addEntry(new DbTranFilters.Entry(f.getId(), outTable, f
						.getColumnName(), condition, f.getSortOrder()));
			}

			structure.setHierarchicalFilters(updatedFilters);
		}

		private void updateFields() {
			DbFields.Entry[] dbFields = structure.getDbFields().getAllEntries();
			if (dbFields.length == 0) {
				return;
			}

			DbFields updatedFields = new DbFields();

			for (DbFields.Entry f : dbFields) {
				String keyFields = applyAllNameChangesToInput(f.getKeyFields());

				updatedFields.addEntry(new DbFields.Entry(f.getId(), keyFields,
						f.getType()));
			}
			structure.setDbFields(updatedFields);
		}

		private void updateSqlScript() {
			SqlScript.Entry[] sqlEntries = structure.getSqlScript()
					.getAllEntries();
			if (sqlEntries.length == 0) {
				return;
			}

			SqlScript updatedScript = new SqlScript();

			for (SqlScript.Entry e : sqlEntries) {
				// manual SQL statements are kept unchanged
				if (e.getType() == SqlScript.MANUAL_SQL_STATEMENT) {

					updatedScript.addEntry(e);
					continue;
				}

				String script = e.getScript();
				script = applyAllNameChangesToInput(script);

				String where = e.getWhereClause();
				where = applyAllNameChangesToInput(where);

				SqlScript.Entry updated = new SqlScript.Entry(e.getId(), e
						.getType(), script, where);

				updatedScript.addEntry(updated);
			}
			structure.setSqlScript(updatedScript);
		}
	}

	private static class NameChange implements Comparable<NameChange> {

		public final String originalName;

		public final String correctedName;

		public NameChange(DatabaseObject original, DatabaseObject corrected) {
			originalName = original.getName();
			correctedName = corrected.getName();
		}

		/**
		 * A null input is returned as null, so null clauses or scripts pass through.
		 * String.replace swaps every literal occurrence, including ones inside longer text.
		 */
		public String apply(String input) {
			if (input == null) {
				return input;
			}
			return input.replace(originalName, correctedName);
		}

		/**
		 * Subtracting lengths cannot overflow, since both are non-negative.
		 */
		@Override
		public int compareTo(NameChange o) {
			// order the name changes descending by length of the original name
			return o.originalName.length() - originalName.length();
		}

		@Override
		public String toString() {
			return originalName + " -> " + correctedName;
		}
	}
}
