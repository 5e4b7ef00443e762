/*
 * Bundles what an editor page works on: a transformation, its own copy of a database structure,
 * the tables involved and their source or target use. setIncludeSchema changes only that copy,
 * never the structure the caller passed in.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.database.info.DatabaseObject;

public final class StructureToEdit {

    private final Transformation tx;

    private final DatabaseStructure dbStruct;

    private final DatabaseObject[] tables;

    private final SourceTarget use;

    public StructureToEdit(Transformation tx, DatabaseStructure dbStruct, DatabaseObject[] tables,
            SourceTarget use) {

        this.tx = tx;
        this.dbStruct = dbStruct.clone(); // be defensive
        this.tables = tables;
        this.use = use;
    }

    public DatabaseStructure getStructure() {
        return dbStruct;
    }

    /**
     * Callers get a new array each time, so changing it leaves this object's tables unchanged.
     */
    public DatabaseObject[] getObjects() {
        return tables.clone(); // be defensive
    }

    public Transformation getTransformation() {
        return tx;
    }

    public SourceTarget getUse() {
        return use;
    }

    public void setIncludeSchema(boolean select) {
        // If the flag already matches, nothing is rewritten.
        if (select == dbStruct.getIncludeSchemaName()) {
            return;
        }

        DatabaseTableSqlProcessor resolver;

        // The adder or remover changes dbStruct's table references using the stored tables.
        resolver = select? new SchemaNameAdder(dbStruct, tables)
                : new SchemaNameRemover(dbStruct, tables);
        resolver.process();
    }

}
