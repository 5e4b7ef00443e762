/*
 * Checks that PrimaryKeysCreator skips a key field that names no table: the structure's only
 * field, ID, has no table name, so although the database has an ORDERS table, no primary key is
 * produced.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import static org.junit.Assert.assertEquals;

import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.database.DbFields;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseTable;
import org.junit.Test;

public class PrimaryKeysCreatorTest {

    @Test
    public void keyWithoutTableNameIsSkipped() {
        final DatabaseStructure structure = new DatabaseStructure();
        structure.setDbLocation(new DatabaseLocation());
        DbFields fields = new DbFields();
        fields.addEntry(new DbFields.Entry("ID", 3));
        structure.setDbFields(fields);

        // An anonymous TransformationDatabaseInfo serves the fixed structure and one table, so
        // nothing reads a real database.
        PrimaryKeysCreator creator = new PrimaryKeysCreator(new TransformationDatabaseInfo() {
            public DatabaseStructure getStructure() {
                return structure;
            }
            public DatabaseObject[] getDatabaseObjects() {
                return new DatabaseObject[] { new DatabaseTable("ORDERS", null) };
            }
        });

        assertEquals(0, creator.getPrimaryKeys().length);
    }
}
