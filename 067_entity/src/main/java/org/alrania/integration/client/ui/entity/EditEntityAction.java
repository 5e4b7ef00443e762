/*
 * A selection-driven edit action for integration entities. Without a page displayer it opens pages
 * through the entity's UiCompanion.
 */
package org.alrania.integration.client.ui.entity;

import java.awt.event.ActionEvent;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;

/**
 * Opens the page of the single selected entity, through the page displayer once one is set;
 * folders are never editable.
 */
public final class EditEntityAction
                            extends AbstractSingleObjectSelectionAction<IntegrationEntity> {

    private EntityPageDisplayer pageDisplayer;

    public EditEntityAction() {
        super(IntegrationEntity.class, ApplicationResources.STRINGS.getString("Edit.Mnemonic"));
    }

    /**
     * Setting a displayer recomputes enablement from the current selection: the action is enabled
     * only when something is selected and it is not a Folder.
     */
    public void setPageDisplayer(EntityPageDisplayer pageDisplayer) {
        this.pageDisplayer = pageDisplayer;
        IntegrationEntity selectedItem = getSelectedObject();
        boolean hasEditor =
                selectedItem != null && isEnabledFor(selectedItem);

        setEnabled(hasEditor);
    }

    @Override
    protected boolean isEnabledFor(IntegrationEntity entity) {
        // Any entity that is not a Folder qualifies.
        return !(entity instanceof Folder);
    }

    @Override
    protected void run(IntegrationEntity entity, ActionEvent event) {
        if (pageDisplayer != null) {
            pageDisplayer.openPage(entity);
        } else {
            // Fallback used while no displayer has been set, or after null was set.
            UiCompanion.of(entity).openPage();
        }
    }
}
