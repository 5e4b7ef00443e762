package org.alrania.integration.client.database.ui.sqlbuilder;

import java.util.List;

import org.alrania.integration.database.info.DatabaseColumn;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.ui.UiProvider;

/**
 * A free SQL text area into which names of tables and/or columns can be inserted.
 */
public interface SqlInputArea extends UiProvider {

    /**
     * The generator decides how inserted table and column names are written.
     * NameGeneratorInstaller replaces it whenever the database's quotes change.
     */
    void setNameGenerator(NameGenerator nameGenerator);

    /**
     * Inserts the name of the table.
     * 
     * @param table The table.
     */
    void insertTable(DatabaseObject table);

    /**
     * Inserts the names of the given columns.
     * 
     * @param columns The columns.
     */
    void insertColumns(List<DatabaseColumn> columns);
}
