package org.alrania.integration.client.ui.interchange.entity.transformation.database;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class WhereClauseEditorUiFactoryTest {

    @Test
    public void nonDatabaseInputGivesNoEditor() {
        // WhereClauseEditor passes null info when the input structure is not a database structure.
        assertNull(WhereClauseEditorUiFactory.createEditorUi(null));
    }
}
