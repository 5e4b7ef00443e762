/*
 * Groups the field-level relations of a DatabaseStructure by their parent and child table names
 * and turns each group into one eight-column string row. build adds each relation to the
 * JoinedTables for its MapKey, then getColumns emits one row per group. The joins map belongs to
 * the instance and is never cleared, so a second build call on the same instance appends fields to
 * existing groups and repeats earlier rows; a fresh builder per structure avoids that.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.alrania.collections.Pair;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.database.DbTranRelations;

final class TableRelationshipDeployFieldBuilder {

  private static final String SEPARATOR = ",";
  private static final String SOURCE = "S";
  private static final String TARGET = "T";
  private static final String TRUE = "1";
  private static final String FALSE = "0";

  /**
   * LinkedHashMap keeps rows in the order each table pair was first seen.
   */
  private final Map<MapKey, JoinedTables> joins;

  public TableRelationshipDeployFieldBuilder() {
    this.joins = Maps.newLinkedHashMap();
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  public List<String[]> build(DatabaseStructure structure, String entityId) {
    DbTranRelations dbrels = structure.getRelations();

    // Cast through the raw List type; an element that is not a Relation fails with
    // ClassCastException inside the loop.
    for (DbTranRelations.Relation relation : (List<DbTranRelations.Relation>) (List) dbrels.getRelations()) {
      MapKey key = new MapKey(relation);
      JoinedTables jointTables = null;

      if (joins.containsKey(key)) {
        jointTables = joins.get(key);
      } else {
        // The source, outer-join and one-to-one flags come from the first relation of each pair;
        // later relations for the same pair only add fields.
        jointTables = new JoinedTables(relation);
        joins.put(key, jointTables);
      }

      jointTables.addFieldRelation(relation);
    }

    // entityId is only written into column 0 of every row.
    return getColumns(entityId);
  }

  private List<String[]> getColumns(String entityId) {
    List<String[]> result = Lists.newArrayList();

    for (JoinedTables jointTables : joins.values()) {
      result.add(jointTables.getDeployColumns(entityId));
    }

    return result;
  }

  private static final class MapKey {

    /**
     * Equality and hash come from the ordered name pair, so parent A with child B is a different
     * key from parent B with child A.
     */
    private final Pair<String, String> data;

    public MapKey(DbTranRelations.Relation relation) {
      this.data = Pair.of(relation.getParentName(), relation.getChildName());
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }

      if (o instanceof MapKey) {
        MapKey other = (MapKey) o;
        return data.equals(other.data);
      }

      return false;
    }

    @Override
    public int hashCode() {
      return data.hashCode();
    }
  }

  private static class JoinedTables {

    private final String parentTable;
    private final String childTable;
    private final boolean isSource;
    private final boolean isOuterJoin;
    private final boolean isOneToOne;
    private final StringBuilder parentFields;
    private final StringBuilder childFields;

    public JoinedTables(DbTranRelations.Relation relation) {
      this.parentTable = relation.getParentName();
      this.childTable = relation.getChildName();
      this.isSource = relation.isSource();
      this.isOuterJoin = relation.isOuterJoin();
      this.isOneToOne = relation.isOneToOne();
      this.parentFields = new StringBuilder();
      this.childFields = new StringBuilder();
    }

    public void addFieldRelation(DbTranRelations.Relation relation) {
      // The separator goes only between entries and is added to both builders together, keeping
      // parent and child fields aligned by position; adding "id" then "code" gives "id,code".
      if (this.parentFields.length() > 0) {
        this.parentFields.append(SEPARATOR);
        this.childFields.append(SEPARATOR);
      }

      this.parentFields.append(relation.getParentField());
      this.childFields.append(relation.getChildField());
    }

    /**
     * Layout: entity id, "S" or "T" for source, parent table, parent fields, child table, child
     * fields, then "1" or "0" for outer join and for one-to-one; a source, inner, non-one-to-one
     * join gives {id, "S", parent, "a,b", child, "x,y", "0", "0"}.
     */
    public String[] getDeployColumns(String entityId) {
      String[] columns = new String[8];
      columns[0] = entityId;
      columns[1] = isSource ? SOURCE : TARGET;
      columns[2] = parentTable;
      columns[3] = parentFields.toString();
      columns[4] = childTable;
      columns[5] = childFields.toString();
      columns[6] = isOuterJoin ? TRUE : FALSE;
      columns[7] = isOneToOne ? TRUE : FALSE;
      return columns;
    }
  }
}
