/*
 * Collects the parts of a database structure from downloaded rows, then puts them together into a
 * DatabaseStructure for one DatabaseLocation. The constructor starts every part empty, and each
 * build method fills one part. The field, SQL script and tree filter parts add one entry per row,
 * the relations part is filled through a static helper, and the tables part is replaced as a
 * whole. buildStructure hands the parts as they are at that moment to a new structure, so the
 * build methods are meant to run before it. A failure while parsing rows is wrapped in
 * InvalidDownloadedDataException that names the part.
 */
package com.alrania.integration.data.download.structure;

import com.google.common.base.Preconditions;
import com.alrania.integration.data.download.InvalidDownloadedDataException;

import java.util.Collection;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.database.DbFields;
import org.alrania.integration.data.structure.database.DbTables;
import org.alrania.integration.data.structure.database.DbTranFilters;
import org.alrania.integration.data.structure.database.DbTranRelations;
import org.alrania.integration.data.structure.database.SqlScript;

public class DatabaseStructureFactory {

  private final DatabaseLocation location;

  private DbFields dbFields;

  private DbTables dbTables;

  private SqlScript sqlScript;

  private DbTranRelations relations;

  private DbTranFilters treeFilters;


  /**
   * Empty defaults let buildStructure succeed even when some build method is never called.
   */
  public DatabaseStructureFactory(DatabaseLocation location) {
    Preconditions.checkNotNull(location, "location");
    this.location = location;

    dbFields = new DbFields();
    dbTables = new DbTables();
    sqlScript = new SqlScript();
    relations = new DbTranRelations();
    treeFilters = new DbTranFilters();
  }


  /**
   * Each call creates a new DatabaseStructure from the current field values, so it can run more
   * than once.
   */
  public DatabaseStructure buildStructure() {
    DatabaseStructure structure = new DatabaseStructure(location);
    structure.setDbFields(dbFields);
    structure.setDbTables(dbTables);
    structure.setSqlScript(sqlScript);
    structure.setRelations(relations);
    structure.setHierarchicalFilters(treeFilters);
    return structure;
  }


  /**
   * Entries are added in row order; if a row fails, entries added from earlier rows remain in
   * dbFields.
   */
  public void buildDbFields(Collection<StringKeyValuePairs> rows) throws InvalidDownloadedDataException {
    try {
      for (StringKeyValuePairs each : rows) {
        DbFields.Entry entry = DbFields.Entry.fromColumnValues(each);
        dbFields.addEntry(entry);
      }

    } catch (Exception e) {
      throw new InvalidDownloadedDataException("Invalid DB Fields data", e);
    }
  }


  /**
   * Takes a single set of values, not rows, and replaces dbTables outright; on failure the
   * previous dbTables is kept because the assignment never happens.
   */
  public void buildDbTables(StringKeyValuePairs sourceValues) throws InvalidDownloadedDataException {
    try {
      dbTables = DbTables.fromColumnsValues(sourceValues);
    } catch (Exception e) {
      throw new InvalidDownloadedDataException("Invalid DB Tables data", e);
    }
  }


  /**
   * Script entries keep the iteration order of rows; earlier entries survive a later row's
   * failure.
   */
  public void buildSqlScript(Collection<StringKeyValuePairs> rows) throws InvalidDownloadedDataException {
    try {
      for (StringKeyValuePairs each : rows) {
        SqlScript.Entry entry = SqlScript.Entry.fromColumnValues(each);
        sqlScript.addEntry(entry);
      }

    } catch (Exception e) {
      throw new InvalidDownloadedDataException("Invalid SQL Script data", e);
    }
  }


  public void buildDbTranRelations(Collection<StringKeyValuePairs> rows) throws InvalidDownloadedDataException {
    try {
      for (StringKeyValuePairs each : rows) {
        // The helper adds into relations itself rather than returning an entry.
        DbTranRelations.Relation.addFromColumnValues(relations, each);
      }

    } catch (Exception e) {
      throw new InvalidDownloadedDataException("Invalid DB Relations data", e);
    }
  }


  public void buildTreeFilters(Collection<StringKeyValuePairs> rows) throws InvalidDownloadedDataException {
    try {
      for (StringKeyValuePairs each : rows) {
        DbTranFilters.Entry entry = DbTranFilters.Entry.fromColumnValues(each);
        // These entries end up as the structure's hierarchical filters in buildStructure.
        treeFilters.addEntry(entry);
      }

    } catch (Exception e) {
      throw new InvalidDownloadedDataException("Invalid DB Tree Filters data", e);
    }
  }

}
