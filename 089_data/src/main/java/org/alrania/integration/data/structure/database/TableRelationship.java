package org.alrania.integration.data.structure.database;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;

/**
 * Relationship between two tables.
 * <p>
 * When referring to a {@code TableRelationship}, it's better to use the following terminology:
 * <dl>
 * 	<dt>Parent object</dt><dd>The object containing the primary key of the relationship.</dd>
 * 	<dt>Child object</dt><dd>The object containing the foreign key of the relationship.</dd>
 * 	<dt>Parent field</dt><dd>The primary key column.</dd>
 * 	<dt>Child field</dt><dd>The foreign key column.</dd>
 * 	<dt>Field relationship</dt><dd>A parent field and a child field related through primary and foreign keys.</dd>
 * </dl>
 * </p>
 * 
 * Ex.: Considering tables Employees and Addresses (each employee may have many addresses) and their foreign key 
 * relationship (lets consider there is a composite key), the following terms would apply:
 * <dl>
 * 	<dt>Parent object</dt><dd>Employees table.</dd>
 * 	<dt>Child object</dt><dd>Addresses table.</dd>
 * 	<dt>Parent field</dt><dd>The columns composing the primary key of the table Employees.</dd>
 * 	<dt>Child field</dt>
 * 		<dd>The part of the composite key in the table Addresses related to the corresponding primary key column in
 * 		table Employees.</dd>
 * 	<dt>Field relationship</dt>
 * 		<dd>A parent field and a child field related through primary and foreign keys. In other words, the part of
 * 		the key related to one particular column.</dd>
 * </dl>
 * 
 * <p>
 * An {@code TableRelationship} is first created with no relationships between their tables. New 
 * {@link FieldRelationship}s can be added using {@code #addFieldRelationship(DatabaseColumn, DatabaseColumn)}. 
 * Call this method once for each column of the parent object that relates to a column in the child object. This 
 * creates the actual relationships between the tables.
 * </p>
 */
public final class TableRelationship {
	/**
	 * Separator used by toString: an em dash between spaces, e.g. "Employees — Addresses".
	 */
	static final String RELATIONSHIP_INDICATOR = " " + /*'—'*/ (char)8212 + " ";

	private final DatabaseObject parentObject;
	private final DatabaseObject childObject;
	private final Set<FieldRelationship> fields = Sets.newHashSet();
	private RelationshipCardinality nature;

	public TableRelationship(DatabaseObject parentObject, DatabaseObject childObject) {
		// The relationship stays ONE_TO_N, an inner join, until a nature is set.
		this.nature = RelationshipCardinality.ONE_TO_N;

		Preconditions.checkNotNull(parentObject, "parentObject");
		Preconditions.checkNotNull(parentObject, "childObject");
		// This is a reference comparison, so the two objects must be distinct instances.
		Preconditions.checkArgument(parentObject != childObject, "parentObject and childObject must be different objects.");
		
		this.parentObject = parentObject;
		this.childObject = childObject;
	}

	public void setRelationshipNature(RelationshipCardinality nature) {
		Preconditions.checkNotNull(nature, "nature");
		this.nature = nature;
	}

	/**
	 * Returns {@code true} if the given {@code object} is an object referenced in this relationship.
	 * 
	 * @param object a database object or {@code null}
	 * @return {@code true} if this object is in this relationship
	 */
	public boolean contains(DatabaseObject object) {
		// Identity comparison: an equal but distinct DatabaseObject instance is not matched.
		return object == parentObject || object == childObject;
	}

	public RelationshipCardinality getRelationshipNature() {
		return nature;
	}
	
	public DatabaseObject getParentObject() {
		return parentObject;
	}

	public DatabaseObject getChildObject() {
		return childObject;
	}

	/**
	 * Adds a new connection between the two tables.
	 * 
	 * @param parentColumn the parent column in the connection
	 * @param childColumn the child column in the connection
	 */
	public void addFieldRelationship(DatabaseColumn parentColumn, DatabaseColumn childColumn) {
		Preconditions.checkNotNull(parentColumn, "parentColumn");
		Preconditions.checkNotNull(childColumn, "childColumn");
		// Columns must belong to these exact instances; equal but different objects are rejected.
		Preconditions.checkArgument(parentColumn.getDatabaseObject() == parentObject,
				"parentColumn must belong to the parent object in this relationship");
		Preconditions.checkArgument(childColumn.getDatabaseObject() == childObject,
				"childColumn must belong to the child object in this relationship");

		FieldRelationship newField = new FieldRelationship(parentColumn, childColumn);
		// A field relationship equal to one already present is not added again.
		if (!fields.contains(newField)) {
			fields.add(newField);
		}
	}

	public void setFieldRelationships(Collection<FieldRelationship> fieldsRelationship) {
		// The given collection replaces all existing field relationships. Each one is checked as
		// in addFieldRelationship, so a column from another table throws after the set has been
		// cleared.
		fields.clear();

		for (FieldRelationship field : fieldsRelationship) {
			addFieldRelationship(field.getParentColumn(), field.getChildColumn());
		}
	}

	/**
	 * Removes a FieldRelationship.
	 * 
	 * @param field the field relationship to remove
	 * @return true if the FieldRelationship has been removed, false otherwise
	 */
	public boolean removeFieldRelationship(FieldRelationship field) {
		// Null returns false instead of being passed to the set.
		if (field == null) {
			return false;
		}

		return fields.remove(field);
	}

	/** Returns the number of field relationships in this table relationship. */
	public int getNumberOfFieldRelationships() {
		return fields.size();
	}

	/** Returns a new list with all the existing field relationships in this table relationship. */
	public List<FieldRelationship> getFieldRelationships() {
		// The returned list is a copy, and its order follows HashSet iteration, not insertion
		// order.
		return Lists.newArrayList(fields);
	}

	/**
	 * Determines whether this table relationship contains a field relationship relating the parentField and childField.
	 * 
	 * @param parentColumn the parent field to look for in an existing field relationship
	 * @param childColumn the child field to look for in an existing field relationship
	 * 
	 * @return true if a field relationship relating the parentField and childField exists, false otherwise
	 */
	public boolean containsFieldRelationship(DatabaseColumn parentColumn, DatabaseColumn childColumn) {
		// Columns are compared here with equals, unlike the identity checks in
		// addFieldRelationship.
		for (FieldRelationship f : fields) {
			if (f.getParentColumn().equals(parentColumn) && f.getChildColumn().equals(childColumn)) {
				return true;
			}
		}

		return false;
	}

	@Override public String toString() {
		return parentObject.getName() + RELATIONSHIP_INDICATOR + childObject.getName();
	}

	/**
	 * Equality and the hash depend only on the two objects. Nature and field relationships are
	 * ignored.
	 */
	@Override public boolean equals(Object obj) {
		if (obj instanceof TableRelationship) {
			TableRelationship field = (TableRelationship)obj;
			
			if (!parentObject.equals(field.parentObject)) {
				return false;
			}

			if (!childObject.equals(field.childObject)) {
				return false;
			}

			return true;
		}

		return false;
	}

	@Override public int hashCode() {
		int result = 17;
		result = 37 * result + parentObject.hashCode();
		result = 37 * result + childObject.hashCode();
		return result;
	}
	
}
