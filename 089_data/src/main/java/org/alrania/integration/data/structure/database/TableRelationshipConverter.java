package org.alrania.integration.data.structure.database;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;

/**
 * Converts {@code TableRelationship}s from the format used by the server to the format used by the client. For more 
 * information of the terms used in this class, refer to the {@code TableRelationship} docs.
 * 
 * @see TableRelationship
 */
final class TableRelationshipConverter {
	/**
	 * Each server Relation describes a single column pair.
	 */
	private final List<DbTranRelations.Relation> serverForm;
	/**
	 * Keyed by "parent|child" in a LinkedHashMap, so the output keeps the order in which each
	 * table pair first appears.
	 */
	private final Map<String, TableRelationship> converted;
	private final DatabaseObject[] structures;

	/**
	 * Creates a new converter.
	 * 
	 * @param serverForm list of {@code Relation}s in server format
	 * @param dbTransformationStructure the database structure
	 */
	public TableRelationshipConverter(List<DbTranRelations.Relation> serverForm, DatabaseStructure dbTransformationStructure) {
		this.serverForm = serverForm;
		this.converted = Maps.newLinkedHashMap();
		this.structures = dbTransformationStructure.getDatabaseObjects();
	}

	public TableRelationshipConverter(List<DbTranRelations.Relation> serverForm, DatabaseObject[] structures) {
		this.serverForm = serverForm;
		this.structures = structures;
		this.converted = Maps.newLinkedHashMap();
	}

	/**
	 * Converts the {@code Relation}s list from server format to client format.<br/>
	 * The returned list is a different list containing <b>new instances</b>. This means that the received {@code Relation}s 
	 * are not set in the resulting table relationships; the only data used from the received {@code Relation}s is the table 
	 * and column names and the cardinality.
	 * 
	 * @return the relations between the tables in the relations
	 */
	public List<TableRelationship> convert() {
		// A relation whose table or column cannot be found is skipped silently.
		for (DbTranRelations.Relation relation : serverForm) {
			DatabaseObject parentObject = getParentObject(relation);
			if (parentObject == null) {
				continue;
			}

			DatabaseObject childObject = getChildObject(relation);
			if (childObject == null) {
				continue;
			}

			DatabaseColumn parentField = getParentField(parentObject, relation);
			if (parentField == null) {
				continue;
			}

			DatabaseColumn childField = getChildField(childObject, relation);
			if (childField == null) {
				continue;
			}

			TableRelationship tableRelationship = addToMap(parentObject, parentField, childObject, childField);
			// Cardinality is set per relation, so for a pair described by several rows, the last
			// row's value wins.
			tableRelationship.setRelationshipNature(relation.getCardinality());
		}

		return Lists.newArrayList(converted.values());
	}

	private TableRelationship addToMap(DatabaseObject parentObject, DatabaseColumn parentField, 
			DatabaseObject childObject, DatabaseColumn childField) {
		// For example "Employees|Addresses". All relations between the same two tables merge into
		// one TableRelationship.
		String key = parentObject.getName() + "|" + childObject.getName();

		TableRelationship relationship = converted.get(key);
		if (relationship == null) {
			relationship = new TableRelationship(parentObject, childObject);
			converted.put(key, relationship);
		}

		relationship.addFieldRelationship(parentField, childField);

		return relationship;
	}

	private DatabaseObject getParentObject(DbTranRelations.Relation relation) {
		return getObjectImpl(relation.getParentName());
	}

	private DatabaseObject getChildObject(DbTranRelations.Relation relation) {
		return getObjectImpl(relation.getChildName());
	}

	private DatabaseObject getObjectImpl(String objectName) {
		// The first object whose plain name or schema-qualified name matches is returned, e.g.
		// "Orders" or "dbo.Orders".
		for (DatabaseObject o : structures) {
			if (objectName.equals(o.getName())) {
				return o;
			}

			if (objectName.equals(getQualifiedName(o))) {
				return o;
			}
		}

		return null;
	}

	private DatabaseColumn getParentField(DatabaseObject parentObject, DbTranRelations.Relation r) {
		return getColumn(parentObject, r.getParentField());
	}

	private DatabaseColumn getChildField(DatabaseObject childObject, DbTranRelations.Relation r) {
		return getColumn(childObject, r.getChildField());
	}

	private DatabaseColumn getColumn(DatabaseObject tableObject, String fieldName) {
		for (DatabaseColumn column : (List<DatabaseColumn>) (List) tableObject.getAllColumns()) {
			// Either the plain or the qualified column name is accepted, and the first column that
			// matches is returned.
			if (fieldName.equals(column.getName()) || fieldName.equals(column.getQualifiedName())) {
				return column;
			}
		}

		return null;
	}

	private static String getQualifiedName(DatabaseObject object) {
		return object.getSchema() + "." + object.getName();
	}

}
