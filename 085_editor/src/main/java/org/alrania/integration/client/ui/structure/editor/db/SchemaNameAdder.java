/*
 * Switches an edited structure to schema-qualified table names. translate copies each object under
 * the qualified name produced by the quote settings. When assertions are enabled, the constructor
 * requires that the structure does not already include schema names.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.info.DatabaseObject;

final class SchemaNameAdder
        extends EditedStructureSchemaChange {

    public SchemaNameAdder(DatabaseStructure structure,
                           DatabaseObject[] objects) {
        super(structure, objects);
        assert !structure.getIncludeSchemaName();
    }

    @Override
    protected DatabaseObject translate(DatabaseObject object,
                                       BeginEndQuote beginEndQuote) {
        return object.createCopy(beginEndQuote.getQualifiedName(object));
    }
}
