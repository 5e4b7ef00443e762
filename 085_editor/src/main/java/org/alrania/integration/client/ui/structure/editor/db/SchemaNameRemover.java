/*
 * Switches an edited structure to simple table names. translate copies each object under the
 * simple name produced by the quote settings. When assertions are enabled, the constructor
 * requires that the structure currently includes schema names.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseObject;

final class SchemaNameRemover
        extends EditedStructureSchemaChange {

    public SchemaNameRemover(DatabaseStructure structure,
                             DatabaseObject[] objects) {
        super(structure, objects);
        assert structure.getIncludeSchemaName();
    }

    @Override
    protected DatabaseObject translate(DatabaseObject object,
                                       BeginEndQuote beginEndQuote) {
        return object.createCopy(beginEndQuote.getSimpleName(object));
    }
}
