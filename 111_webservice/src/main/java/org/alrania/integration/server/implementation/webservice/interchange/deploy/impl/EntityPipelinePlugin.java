/*
 * Holds one pipeline-plugin record in five package-visible fields and turns a collection of
 * records into an InterchangeDataTable. getInterchangeDataTable writes the header from
 * columnNames, then one row per record through getFields, in the collection's iteration order.
 * getInstanceForDelete builds a record from an IntegrationEntity with only the entity id and
 * server type id taken from it, and fixed filler values in the other three fields.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.impl;

import java.util.Collection;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataRow;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.client.InterchangeDataTable;

public class EntityPipelinePlugin {

  public static final String D_ENTITY_TYPE_ID = "EntityTypeId";
  public static final String D_ENTITY_ID = "EntityId";
  public static final String D_PIPELINE_ENTITY_TYPE_ID = "PipelineEntityTypeId";
  public static final String D_RELATIVE_POSITION_ID = "RelativePositionId";
  public static final String D_PIPELINE_PLUGIN_GUID = "PipelinePluginGuid";
  public static final String D_EXECUTION_ORDER = "ExecutionOrder";
  public static final String D_IS_OPTIONAL = "Optional";
  public static final String D_VERSION = "Version";

  /**
   * Header for the table; its order must match the positions getFields writes, or values land
   * under the wrong column name.
   */
  private static final String[] columnNames = { D_ENTITY_TYPE_ID, D_ENTITY_ID, D_PIPELINE_ENTITY_TYPE_ID, D_RELATIVE_POSITION_ID,
      D_PIPELINE_PLUGIN_GUID };

  int EntityTypeId;
  String EntityId;

  long PipelineEntityTypeId;

  String RelativePositionId;

  String PipelinePluginGuid;

  /**
   * Converts the numeric fields to decimal strings and copies the string fields as they are, so a
   * null field stays null in the row.
   */
  private static String[] getFields(final EntityPipelinePlugin epp) {
    String[] fields = new String[5];
    int i = 0;
    fields[i++] = Integer.toString(epp.EntityTypeId);
    fields[i++] = epp.EntityId;
    fields[i++] = Long.toString(epp.PipelineEntityTypeId);
    fields[i++] = epp.RelativePositionId;
    fields[i++] = epp.PipelinePluginGuid;

    return fields;
  }

  static InterchangeDataTable getInterchangeDataTable(Collection<EntityPipelinePlugin> epps) {
    InterchangeDataTable idt = null;

    // A null or empty collection yields null rather than an empty table, so callers must handle a
    // null return.
    if (epps != null && epps.size() != 0) {
      idt = new InterchangeDataTable();
      // Cloned so a table that changes its column array cannot alter the shared static header.
      idt.setColumnNames(columnNames.clone());

      InterchangeDataRow[] rows = new InterchangeDataRow[epps.size()];
      int i = 0;
      for (EntityPipelinePlugin row : epps) {
        InterchangeDataRow idr = new InterchangeDataRow();
        idr.setFields(getFields(row));
        rows[i++] = idr;

      }
      idt.setRows(rows);
    }
    return idt;
  }

  static EntityPipelinePlugin getInstanceForDelete(IntegrationEntity container) {
    EntityPipelinePlugin item = new EntityPipelinePlugin();
    item.EntityId = container.getID().toString();
    item.EntityTypeId = container.getEntityType().getServerId();
    // Fills the fields the entity cannot supply, so getFields writes "-1" for PipelineEntityTypeId
    // and empty strings for the GUID and position.
    item.PipelineEntityTypeId = -1;
    item.PipelinePluginGuid = "";
    item.RelativePositionId = "";
    return item;
  }
}
