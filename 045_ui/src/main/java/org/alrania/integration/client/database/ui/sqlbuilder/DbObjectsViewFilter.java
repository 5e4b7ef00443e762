/*
 * Decides which tables and columns a view shows, and turns the same criteria into a
 * TableSearchFilter for the table search in DatabaseInfoProvider.
 */
package org.alrania.integration.client.database.ui.sqlbuilder;

import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.retriever.TableSearchFilter;

public interface DbObjectsViewFilter {

    boolean acceptsTable(DatabaseObject table);

    boolean acceptsColumn(DatabaseColumn column);

    TableSearchFilter asInfoProviderFilter();
}
