package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.LinkedHashMap;
import java.util.List;

import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.database.DbFields;
import org.alrania.integration.data.structure.database.DbTranFilters;
import org.alrania.integration.data.structure.database.DbTranRelations;
import org.alrania.integration.data.structure.database.FieldRelationship;
import org.alrania.integration.data.structure.database.TableRelationship;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;

/**
 * Mutates the structure and the tables belonging to it when the schema of the
 * tables has changed.
 * <p>
 * Each table is translated to its counterpart in the new schema; relations,
 * hierarchical filters and update keys that no longer resolve to a translated
 * table and column are dropped.
 */
abstract class EditedStructureSchemaChange implements DatabaseTableSqlProcessor {
	
	private final DatabaseStructure dbStruct;

	/**
	 * The tables of the structure. Each entry is replaced in place by its
	 * translation.
	 */
	private final DatabaseObject[] tables;
	private final BeginEndQuote quotes; 
	
	/**
	 * Translation map from old table names to the translated tables.
	 */
	private LinkedHashMap<String, DatabaseObject> translatedObjects;
	
	public EditedStructureSchemaChange(DatabaseStructure dbStruct, DatabaseObject[] tables) {
		this.dbStruct = dbStruct;
		this.tables = tables;
		quotes = dbStruct.getBeginEndQuote();
	}
	
	/**
	 * processTables must run first; the other steps look up tables in translatedObjects, which it
	 * fills.
	 */
	public final void process() {
		processTables();
		processRelationships();
		processFilters();
		processDbFields();
	}
	
	private void processTables() {
		// Keyed by the old table name. If two tables share a name, the later translation wins in
		// the map, though both array slots are still replaced.
		translatedObjects = Maps.newLinkedHashMap();
		for (int i = 0; i < tables.length; i++) {
			DatabaseObject oldSchemaTable = tables[i];
			DatabaseObject newSchemaTable = translate(oldSchemaTable, quotes);
			translatedObjects.put(oldSchemaTable.getName(), newSchemaTable);
			
			tables[i] = newSchemaTable;
		}
	}

	/**
	 * Returns the counterpart of oldTable in the new schema.
	 */
	protected abstract DatabaseObject translate(DatabaseObject oldTable,
	                                            BeginEndQuote quotes);

	private void processRelationships() {
		DbTranRelations oldSchemaRelations = dbStruct.getRelations();
		List<DbTranRelations.Relation> goodRelations = Lists.newArrayList();
		for (DbTranRelations.Relation actualRelation :
			    oldSchemaRelations.getRelations()) {
			
			DatabaseObject parent = translatedObjects.get(actualRelation.getParentName());
			DatabaseObject child = translatedObjects.get(actualRelation.getChildName());
			// A relation is dropped when either table or either column no longer resolves.
			if (parent == null || child == null)
				continue;
			
			DatabaseColumn parentField = parent.findColumn(actualRelation.getParentField());
			DatabaseColumn childField = child.findColumn(actualRelation.getChildField());
			if (parentField == null || childField == null)
				continue;
			
			TableRelationship goodTableRel = 
					new TableRelationship(parent, child);
			// The cardinality is carried over unchanged from the old relation.
			goodTableRel.setRelationshipNature(actualRelation.getCardinality());
			
			FieldRelationship goodFieldRel =
					new FieldRelationship(parentField, childField);
			goodRelations.add(new DbTranRelations.Relation(goodTableRel, goodFieldRel));
		}

		DbTranRelations newSchemaRelations = new DbTranRelations();
		for (DbTranRelations.Relation r : goodRelations)
			newSchemaRelations.addRelation(r);
		dbStruct.setRelations(newSchemaRelations);
	}

	private void processFilters() {
		DbTranFilters oldHierch = dbStruct.getHierarchicalFilters();
		List<DbTranFilters.Entry> newHierchEntries = Lists.newArrayList();
		for (DbTranFilters.Entry e : oldHierch.getAllEntries()) {
			DatabaseObject parentTable = translatedObjects.get(e.getTableName());
			if (parentTable == null)
				continue;
			
			DatabaseColumn expressionFields = parentTable.getColumn(e.getColumnName());
			if (expressionFields == null)
				continue;
			
			// The filter is rebuilt with the translated table and column names. Condition and sort
			// order are copied as they are.
			newHierchEntries.add(new DbTranFilters.Entry(
			    parentTable.getName(), expressionFields.getName(),
			    e.getCondition(), e.getSortOrder()));
		}
		
		DbTranFilters newHierch = new DbTranFilters();
		for (DbTranFilters.Entry e : newHierchEntries)
			newHierch.addEntry(e);
		dbStruct.setHierarchicalFilters(newHierch);
	}

	private void processDbFields() {
		DbFields oldFields = dbStruct.getDbFields();

		// Only update keys are carried over. Entries of any other type are not copied into the new
		// fields.
		DbFields newFields = new DbFields();
		for (DbFields.Entry e : oldFields.getAllEntries()) {
			// Update key entries carry the key fields as "table.field" pairs
			if (e.getType() == DbFields.UPDATE_KEYS) {
				List<DatabaseColumn> updateKeys = Lists.newArrayList();
				for (String fieldString : e.getKeyFields().split(",")) {
					// Splits at the last dot, so "dbo.Orders.Id" gives table "dbo.Orders" and
					// field "Id". A key without a dot names no table and is skipped.
					int splitPoint = fieldString.lastIndexOf('.');
					if (splitPoint < 0)
						continue;
					String tableName = fieldString.substring(0, splitPoint);
					String fieldName = fieldString.substring(splitPoint + 1);
					DatabaseObject table = translatedObjects.get(tableName);
					if (table == null)
						continue;
					DatabaseColumn field = table.findColumn(fieldName);
					if (field == null)
						continue;
					updateKeys.add(field);
				}
				
				// Keys whose table or column no longer resolves have already been skipped, so the
				// list may be shorter than the original, or empty.
				newFields.addUpdateKeys(updateKeys);
			}						
		}
		dbStruct.setDbFields(newFields);
	}
}
