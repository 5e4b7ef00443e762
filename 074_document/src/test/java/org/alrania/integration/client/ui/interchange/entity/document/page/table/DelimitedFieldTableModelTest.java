/*
 * Checks that the field table's validation rejects a field whose name matches an earlier one once
 * surrounding spaces are ignored, and that the error message names the clashing field.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page.table;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.client.ui.interchange.entity.document.page.TextDocumentDefinitionException;
import org.junit.Test;

public class DelimitedFieldTableModelTest {

    /**
     * Builds a field in which only the name varies, with every other constructor argument fixed,
     * so that names alone can make two rows clash.
     */
    private static Field field(String name) {
        return new Field(-1, name, "String", "", "", 0, false);
    }

    @Test
    public void duplicateFieldNamesPreventSave() throws Exception {
        DelimitedFieldTableModel model = DelimitedFieldTableModel.withValidation();
        model.addRow(field("id"));
        model.addRow(field("name"));
        // Two distinct names must pass here, so the later failure can only come from the added
        // row.
        model.validateModel();

        // Surrounding spaces do not make a name distinct.
        model.addRow(field(" id"));
        try {
            model.validateModel();
            fail();
        } catch (TextDocumentDefinitionException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("id"));
        }
    }
}
