/*
 * A selection action for database objects, shown with a right-arrow icon and no text, that adds
 * the chosen tables to the model's selection. It is enabled for an object only while that table is
 * not yet included. run hands the whole chosen list to includeTables.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import java.util.List;

import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;

final class SelectTablesAction
        extends AbstractSingleTypeSelectionAction<DatabaseObject> {

    private final TableSelectionModel model;

    public SelectTablesAction(TableSelectionModel model) {
        super(DatabaseObject.class, null, UiResourceBundle.getIcon("RightArrow"));
        this.model = model;
    }

    protected void run(List<DatabaseObject> all) {
        this.model.includeTables(all);
    }

    @Override
    protected boolean isEnabledFor(DatabaseObject object) {
        return !this.model.isTableIncluded(object);
    }
}
