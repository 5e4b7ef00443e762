package org.alrania.integration.data.structure;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.structure.database.AliasNameGenerator;
import org.alrania.integration.data.structure.database.DbFields;
import org.alrania.integration.data.structure.database.DbFieldsPersistor;
import org.alrania.integration.data.structure.database.DbTables;
import org.alrania.integration.data.structure.database.DbTranFilters;
import org.alrania.integration.data.structure.database.DbTranFiltersPersistor;
import org.alrania.integration.data.structure.database.DbTranRelations;
import org.alrania.integration.data.structure.database.DbTranRelationsPersistor;
import org.alrania.integration.data.structure.database.SqlScript;
import org.alrania.integration.data.structure.database.SqlScriptPersistor;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.driver.ConnectionParams;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseObjectPersistor;
import org.alrania.system.annotations.InternalConstructor;
import org.alrania.system.annotations.InternalMethod;
import org.alrania.util.persist.Persistor;

/**
 * Represents the data captured by a Database data structure (a {@link
 * DataStructure} instance with the {@link DataStructureType#Database} type).
 *
 * <p>Query-related information is represented by using {@link DbTables}, {@link
 * DbFields}, {@link DbTranFilters}, {@link DbTranRelations}, and
 * {@link SqlScript}.
 */
public final class DatabaseStructure extends DataStructure {

	/**
	 * Property names used for change events; TRUNCATE_TARGET_FIELDS is also the key of a boolean
	 * property.
	 */
	public static final String DB_TABLES = "DatabaseStructure#Tables";
	public static final String DB_FIELDS = "DatabaseStructure#Fields";
	public static final String SQL_SCRIPT = "DatabaseStructure#SqlScript";
	public static final String DB_RELATIONS = "DatabaseStructure#Relations";
	public static final String DB_FILTERS = "DatabaseStructure#Filters";
	public static final String TRUNCATE_TARGET_FIELDS = "DatabaseStructure#TruncateTargetFields";

	private static final String INCLUDE_SCHEMA_NAME = "includeSchemaName";
	private static final String INCLUDE_ROWID_IN_INFORMIX_TABLE = "informix.include_row_id";

	private DbTables dbTables = new DbTables();
	private DbFields dbFields = new DbFields();
	private SqlScript sqlScript = new SqlScript();
	private DbTranRelations relations = new DbTranRelations();
	private DbTranFilters treeFilters = new DbTranFilters();

	private DatabaseLocation location;
	private SourceId sourceId;
	private TargetId targetId;
	/**
	 * Use count per database object; getDatabaseObjects expands a count above 1 into aliases.
	 */
	private Map<DatabaseObject, Integer> objects;

	/**
	 * There is an obligation to eventually call {@link
	 * #setDbLocation(DatabaseLocation)} with a non-null database location,
	 * otherwise this database structure instance is incomplete.
	 */
	@InternalConstructor
	public DatabaseStructure() {
		// Leaves location null, so getBeginEndQuote and getDatabaseObjects throw
		// NullPointerException until setDbLocation is called.
		super(DataStructureType.Database);
		objects = Maps.newHashMap();
	}

	/**
	 * Creates a new {@link DatabaseStructure} instance for the given {@link
	 * DatabaseLocation}.
	 * @param location Database information to associate with the database
	 * structure
	 */
	public DatabaseStructure(final DatabaseLocation location) {
		super(DataStructureType.Database);
		this.location = Preconditions.checkNotNull(location);
		objects = Maps.newHashMap();
	}

	/**
	 * @param source non-null source to associate with the new database
	 * structure
	 * @return non-null instance
	 * @throws IllegalStateException if this structure represents a target
	 * structure
	 * @throws NullPointerException if source is null
	 */
	public DatabaseStructure withNewSourceLocation(final Source source) {
		// A null source throws NullPointerException and a non-database location throws
		// ClassCastException, both before the lock is taken.
		final DatabaseLocation newLocation = (DatabaseLocation) source.getLocation();
		synchronized (getDataLock()) {
			// A structure bound to a target can never be rebound to a source.
			Preconditions.checkState(targetId == null, "This structure represents a target structure");
			// The same source ID returns this unchanged, so a changed location on the same source
			// is not picked up here.
			if (source.getID().equals(sourceId)) {
				return this;
			}
			// The copy starts with null source and target IDs; only sourceId is set.
			final DatabaseStructure newStructure = this.withNewLocation(newLocation);
			newStructure.sourceId = source.getID();
			return newStructure;
		}
	}

	/**
	 * Copies every part and boolean setting but not the source or target ID. Each setter copies
	 * its argument, so the new structure shares no mutable part with this one.
	 */
	private DatabaseStructure withNewLocation(final DatabaseLocation newLocation) {
		final DatabaseStructure newStructure = new DatabaseStructure(newLocation);
		newStructure.setDbTables(dbTables);
		newStructure.setDbFields(dbFields);
		newStructure.setDatabaseObjectsUsage(objects);
		newStructure.setRelations(relations);
		newStructure.setSqlScript(sqlScript);
		newStructure.setHierarchicalFilters(treeFilters);
		newStructure.setIncludeSchemaName(getIncludeSchemaName());
		newStructure.setIncludeRowIdInInformixTables(getIncludeRowIdInInformixTables());
		newStructure.setTruncateTargetFields(isTruncatingTargetFields());
		return newStructure;
	}

	/**
	 * @param target non-null target to associate with the new database
	 * structure
	 * @return non-null instance
	 * @throws IllegalStateException if this structure represents a source
	 * structure
	 * @throws NullPointerException if target is null
	 */
	public DatabaseStructure withNewTargetLocation(final Target target) {
		final DatabaseLocation newLocation = (DatabaseLocation) target.getLocation();
		synchronized (getDataLock()) {
			Preconditions.checkState(sourceId == null, "This structure represents a source structure");
			// Mirror of withNewSourceLocation: a source-bound structure is rejected and the same
			// target ID returns this.
			if (target.getID().equals(targetId)) {
				return this;
			}
			final DatabaseStructure newStructure = this.withNewLocation(newLocation);
			newStructure.targetId = target.getID();
			return newStructure;
		}
	}

	/**
	 * @param sourceId null or non-null source ID
	 */
	public void setSourceId(final SourceId sourceId) {
		synchronized (getDataLock()) {
			this.sourceId = sourceId;
		}
	}

	/**
	 * @return null or non-null source ID
	 */
	public SourceId getSourceId() {
		synchronized (getDataLock()) {
			return sourceId;
		}
	}

	/**
	 * @param targetId null or non-null target ID
	 */
	public void setTargetId(final TargetId targetId) {
		synchronized (getDataLock()) {
			this.targetId = targetId;
		}
	}

	/**
	 * @return null or non-null target ID
	 */
	public TargetId getTargetId() {
		synchronized (getDataLock()) {
			return targetId;
		}
	}

	/**
	 * @return non-null database tables
	 */
	public final DbTables getDbTables() {
		synchronized (getDataLock()) {
			return dbTables.getCopy();
		}
	}

	/**
	 * Fires a property change event with property name {@link #DB_TABLES}.
	 * @param dbTables null or non-null database tables. If null then sets
	 * database tables to an empty instance
	 */
	public void setDbTables(final DbTables dbTables) {
		final DbTables oldTables;
		synchronized (getDataLock()) {
			oldTables = this.dbTables;
			// Stores a copy, so later changes to the argument do not reach this structure.
			this.dbTables = (dbTables == null) ? new DbTables() : dbTables.getCopy();
		}
		// The event is fired outside the lock and carries the argument, not the stored copy.
		// Passing null fires even if the old tables were empty, since null differs from any old
		// instance.
		if (differs(dbTables, oldTables)) {
			firePropertyChange(DB_TABLES, oldTables, dbTables);
		}
	}

	/**
	 * @return non-null database fields
	 */
	public final DbFields getDbFields() {
		synchronized (getDataLock()) {
			return dbFields.getCopy();
		}
	}

	/**
	 * Fires a property change event with property name {@link #DB_FIELDS}.
	 * @param dbFields null or non-null database fields. If null then sets
	 * database fields to an empty instance
	 */
	public final void setDbFields(final DbFields dbFields) {
		final DbFields oldFields;
		synchronized (getDataLock()) {
			oldFields = this.dbFields;
			this.dbFields = (dbFields == null) ? new DbFields() : dbFields.getCopy();
		}
		if (differs(dbFields, oldFields)) {
			firePropertyChange(DB_FIELDS, oldFields, dbFields);
		}
	}

	/**
	 * @return non-null database transaction relations
	 */
	public DbTranRelations getRelations() {
		synchronized (getDataLock()) {
			return relations.getCopy();
		}
	}

	/**
	 * Fires a property change event with property name {@link #DB_RELATIONS}.
	 * @param dbRelations null or non-null database transaction relations. If
	 * null then sets database transaction relations to an empty instance
	 */
	public void setRelations(final DbTranRelations dbRelations) {
		final DbTranRelations oldRelations;
		synchronized (getDataLock()) {
			oldRelations = this.relations;
			this.relations = (dbRelations == null) ? new DbTranRelations() : dbRelations.getCopy();
		}
		if (differs(dbRelations, oldRelations)) {
			firePropertyChange(DB_RELATIONS, oldRelations, dbRelations);
		}
	}

	/**
	 * @return non-null hierarchical database transaction relations filters
	 */
	public DbTranFilters getHierarchicalFilters() {
		synchronized (getDataLock()) {
			return treeFilters.getCopy();
		}
	}

	/**
	 * Fires a property change event with property name {@link #DB_FILTERS}.
	 * @param dbFilters null or non-null database transaction relations filters.
	 * If null then sets database transaction relations filters to an empty
	 * instance
	 */
	public void setHierarchicalFilters(final DbTranFilters dbFilters) {
		final DbTranFilters oldFilters;
		synchronized (getDataLock()) {
			oldFilters = this.treeFilters;
			this.treeFilters = (dbFilters == null) ? new DbTranFilters() : dbFilters.getCopy();
		}
		if (differs(dbFilters, oldFilters)) {
			firePropertyChange(DB_FILTERS, oldFilters, dbFilters);
		}
	}

	/**
	 * @return non-null SQL script
	 */
	public SqlScript getSqlScript() {
		synchronized (getDataLock()) {
			return sqlScript.getCopy();
		}
	}

	/**
	 * Fires a property change event with property name {@link #SQL_SCRIPT}.
	 * @param script null or non-null SQL script. If null then sets SQL script
	 * to an empty instance
	 */
	public void setSqlScript(final SqlScript script) {
		final SqlScript oldScript;
		synchronized (getDataLock()) {
			oldScript = sqlScript;
			this.sqlScript = (script == null) ? new SqlScript() : script.getCopy();
		}
		if (differs(oldScript, script)) {
			firePropertyChange(SQL_SCRIPT, oldScript, script);
		}
	}

	@Override
	public StructureNature getStructureNature() {
		synchronized (getDataLock()) {
			// Zero or one table gives Flat; two or more give Tree.
			return (dbTables.getNumberOfTables() < 2) ? StructureNature.Flat : StructureNature.Tree;
		}
	}

	/**
	 * @return null or non-null database location
	 */
	public DatabaseLocation getDbLocation() {
		synchronized (getDataLock()) {
			// Returns a copy; getUnprotectedDbLocation below returns the live instance, so changes
			// to that one affect this structure.
			return (location == null) ? null : new DatabaseLocation(location);
		}
	}

	/**
	 * @return null or non-null connection parameters of the associated database
	 * location
	 */
	public ConnectionParams getConnectionParameters() {
		synchronized (getDataLock()) {
			return (location == null) ? null : location.getConnectionParams();
		}
	}

	/**
	 * @return null or non-null (original) database location of this data
	 *   structure
	 */
	public DatabaseLocation getUnprotectedDbLocation() {
		synchronized (getDataLock()) {
			return location;
		}
	}

	/**
	 * @param location null or non-null database location to associate with this
	 * data structure
	 */
	@InternalMethod
	public void setDbLocation(final DatabaseLocation location) {
		synchronized (getDataLock()) {
			this.location = location;
		}
	}

	@Override
	public boolean isCompatibleWith(final DataLocation dataLocation) {
		return ((dataLocation instanceof DatabaseLocation));
	}

	@Override
	public boolean equals(final Object obj) {
		return equalsImpl(obj, true);
	}

	/**
	 * Source ID, target ID and object use counts take no part in equality or hashCode. Only this
	 * structure's lock is held, not the other's.
	 */
	private boolean equalsImpl(final Object obj, final boolean compareSqlScript) {
		if (obj == this) {
			return true;
		}
		synchronized (getDataLock()) {
			if (!super.equals(obj)) {
				return false;
			}
			final DatabaseStructure ds = (DatabaseStructure) obj;
			return dbTables.equals(ds.dbTables)
					&& dbFields.equals(ds.dbFields)
					&& relations.equals(ds.relations)
					&& treeFilters.equals(ds.treeFilters)
					&& (!compareSqlScript || sqlScript.equals(ds.sqlScript))
					&& areEqual(location, ds.location);
		}
	}

	private static final boolean areEqual(final Object obj1, final Object obj2) {
		return (obj1 == null) ? obj2 == null : obj1.equals(obj2);
	}

	@Override
	public int hashCode() {
		synchronized (getDataLock()) {
			// Combines the same parts equals compares, with the script included, so equal
			// structures get equal hashes.
			int hc = 37 * super.hashCode() + dbTables.hashCode();
			hc = 37 * hc + dbFields.hashCode();
			hc = 37 * hc + relations.hashCode();
			hc = 37 * hc + treeFilters.hashCode();
			hc = 37 * hc + sqlScript.hashCode();
			hc = 37 * hc + ((location == null) ? 0 : location.hashCode());
			return hc;
		}
	}

	/**
	 * Null against null is not a difference; null against non-null is.
	 */
	protected static boolean differs(final Object obj1, final Object obj2) {
		return (obj1 == null && obj2 != null) || (obj1 != null && !obj1.equals(obj2));
	}

	@Override
	public String toString() {
		// Reads the parts without the lock and omits location and IDs.
		final StringBuilder buf = new StringBuilder();
		buf.append("Tables: ");
		buf.append(dbTables.getTables());
		buf.append("\n");
		buf.append("FIELDS:\n");
		buf.append(dbFields);
		buf.append("SQLSCRIPT:\n");
		buf.append(sqlScript);
		buf.append("\n");
		buf.append("TREE FILTER:\n");
		buf.append(treeFilters);
		buf.append("\n");
		buf.append("RELATIONS:\n");
		buf.append(relations);
		buf.append("\n");
		return buf.toString();
	}

	@Override
	public DatabaseStructure clone() {
		synchronized (getDataLock()) {
			// Copies each mutable part and the use-count map, so the clone shares none of them;
			// location and the IDs stay as super.clone left them.
			final DatabaseStructure ds = (DatabaseStructure) super.clone();
			ds.dbTables = dbTables.getCopy();
			ds.dbFields = dbFields.getCopy();
			ds.relations = relations.getCopy();
			ds.sqlScript = sqlScript.getCopy();
			ds.treeFilters = treeFilters.getCopy();
			ds.objects = Maps.newHashMap(objects);
			return ds;
		}
	}

	@Override
	public boolean isCompatibleWith(final DataStructure otherStructure) {
		return true;
	}

	/**
	 * Replaces the database object use counts with a copy of the given map.
	 */
	public void setDatabaseObjectsUsage(final Map<DatabaseObject, Integer> objects) {
		synchronized (getDataLock()) {
			// Guava's newHashMap throws NullPointerException for a null map.
			this.objects = Maps.newHashMap(objects);
		}
	}

	/**
	 * @return non-null copy of the database object use counts
	 */
	public Map<DatabaseObject, Integer> getDatabaseObjectsUsage() {
		synchronized (getDataLock()) {
			return Maps.newHashMap(objects);
		}
	}

	public DatabaseObject[] getDatabaseObjects() {
		synchronized (getDataLock()) {
			final BeginEndQuote quote = getBeginEndQuote();
			final List<DatabaseObject> listObjects = Lists.newArrayList();
			for (final Map.Entry<DatabaseObject, Integer> entry : objects.entrySet()) {
				final DatabaseObject dbo = entry.getKey();
				listObjects.add(dbo);
				// A count of n yields the object plus aliases 2 to n, e.g. 3 gives the object and
				// two aliases; a count of 0 or 1 yields only the object. A null count throws on
				// unboxing.
				for (int i = 2; i <= entry.getValue(); i++) {
					final DatabaseObject aliasedDbo = AliasNameGenerator.createAlias(dbo, i, quote);
					listObjects.add(aliasedDbo);
				}
			}
			return listObjects.toArray(new DatabaseObject[listObjects.size()]);
		}
	}

	public int getUseCount(final DatabaseObject dbo) {
		synchronized (getDataLock()) {
			final Integer useCount = objects.get(dbo);
			// Objects not in the map count as 0.
			return (useCount != null) ? useCount : 0;
		}
	}

	public boolean hasDatabaseObjectInformation() {
		synchronized (getDataLock()) {
			return !objects.isEmpty();
		}
	}

	public void setIncludeSchemaName(final boolean includeSchemaName) {
		setBooleanProperty(INCLUDE_SCHEMA_NAME, includeSchemaName);
	}

	public boolean getIncludeSchemaName() {
		return getBooleanProperty(INCLUDE_SCHEMA_NAME, false);
	}

	public void setTruncateTargetFields(final boolean truncate) {
		setBooleanProperty(TRUNCATE_TARGET_FIELDS, truncate);
	}

	public boolean isTruncatingTargetFields() {
		return getBooleanProperty(TRUNCATE_TARGET_FIELDS, false);
	}

	public boolean isManualSqlStatement() {
		synchronized (getDataLock()) {
			return sqlScript.isManualSqlStatement();
		}
	}

	@Override
	public void restoreFrom(final Persistor persistor) {
		synchronized (getDataLock()) {
			// Order matters: reconstructIncludeSchemaProperty runs last because it reads the
			// restored SQL script and tables.
			super.restoreFrom(persistor);
			// An absent ID leaves the current value in place rather than clearing it.
			restoreSourceId(persistor);
			restoreTargetId(persistor);
			restoreObjects(persistor);

			// Tables are rebuilt from one text value, matching writeTo.
			dbTables = new DbTables();
			dbTables.setTables(persistor.getText("DbTables"));

			dbFields = new DbFieldsPersistor().restoreFrom(persistor.getFirstChild("DbFields"));
			relations = new DbTranRelationsPersistor().restoreFrom(persistor.getFirstChild("Relations"));
			sqlScript = new SqlScriptPersistor().restoreFrom(persistor.getFirstChild("SqlScript"));
			treeFilters =  new DbTranFiltersPersistor().restoreFrom(persistor.getFirstChild("Filters"));

			reconstructIncludeSchemaProperty();
		}
	}

	private void restoreSourceId(final Persistor persistor) {
		final String id = persistor.getString("sourceId");
		if (id != null) {
			sourceId = new SourceId(id);
		}
	}

	private void restoreTargetId(final Persistor persistor) {
		final String id = persistor.getString("targetId");
		if (id != null) {
			targetId = new TargetId(id);
		}
	}

	private void restoreObjects(final Persistor persistor) {
		objects = Maps.newHashMap();
		final Persistor objectsChild = persistor.getFirstChild("Objects");
		final DatabaseObjectPersistor dop = new DatabaseObjectPersistor();
		for (final Persistor itemChild : objectsChild.getChildren("Item")) {
			final DatabaseObject dbo = dop.restoreFrom(itemChild.getFirstChild("Object"));
			final Integer value = itemChild.getInteger("value");
			objects.put(dbo, value);
		}
	}

	// Derives the include-schema setting from the stored tables when it was
	// not persisted.
	private void reconstructIncludeSchemaProperty() {
		// Checks presence, not value, so a stored false is kept.
		if (getData().containsKey(INCLUDE_SCHEMA_NAME)) {
			return;
		}
		final boolean include;
		// A manual SQL statement never includes the schema name; otherwise the setting follows the
		// schema usage of the stored tables. getBeginEndQuote throws if location is null.
		if (isManualSqlStatement()) {
			include = false;
		} else {
			final BeginEndQuote quote = getBeginEndQuote();
			include = dbTables.getTableUsage(quote).isSchemaIncluded();
		}
		setIncludeSchemaName(include);
	}

	@Override
	public void writeTo(final Persistor persistor) {
		synchronized (getDataLock()) {
			super.writeTo(persistor);
			writeSourceId(persistor);
			writeTargetId(persistor);
			writeObjects(persistor);

			persistor.putText("DbTables", dbTables.getTables());

			new DbFieldsPersistor().save(dbFields, persistor.createChild("DbFields"));
			new DbTranRelationsPersistor().save(relations, persistor.createChild("Relations"));
			new SqlScriptPersistor().save(sqlScript, persistor.createChild("SqlScript"));
			new DbTranFiltersPersistor().save(treeFilters, persistor.createChild("Filters"));
		}
	}

	private void writeSourceId(final Persistor persistor) {
		if (sourceId != null) {
			persistor.putString("sourceId", sourceId.toString());
		}
	}

	private void writeTargetId(final Persistor persistor) {
		if (targetId != null) {
			persistor.putString("targetId", targetId.toString());
		}
	}

	private void writeObjects(final Persistor persistor) {
		final Persistor objectsChild = persistor.createChild("Objects");
		final DatabaseObjectPersistor dop = new DatabaseObjectPersistor();
		// The check runs before any Item is created, so the Objects child is written either
		// complete or empty, never partial.
		for (final DatabaseObject dbo : objects.keySet()) {
			if (dbo == null) {
				// No items are written if any object is null.
				return;
			}
		}
		for (final Map.Entry<DatabaseObject, Integer> entry : objects.entrySet()) {
			final Persistor entryChild = objectsChild.createChild("Item");
			dop.save(entry.getKey(), entryChild.createChild("Object"));
			entryChild.putInteger("value", entry.getValue());
		}
	}

	public BeginEndQuote getBeginEndQuote() {
		// Throws NullPointerException when no location has been set.
		return location.getBeginEndQuote();
	}

	public void setIncludeRowIdInInformixTables(final boolean includeRowId) {
		setBooleanProperty(INCLUDE_ROWID_IN_INFORMIX_TABLE, includeRowId);
	}

	public boolean getIncludeRowIdInInformixTables() {
		// Defaults to true, unlike the other boolean settings here, which default to false.
		return getBooleanProperty(INCLUDE_ROWID_IN_INFORMIX_TABLE, true);
	}

	public String getManualSqlStatement() {
		return getSqlScript().getManualSqlStatement();
	}

	public boolean hasManualSqlStatement() {
		synchronized (getDataLock()) {
			// A null, empty or whitespace-only statement counts as absent.
			return StringUtils.isNotBlank(getManualSqlStatement());
		}
	}

}
