/*
 * Opens a page for each entity selected in the current content viewer, using EntityPageDisplayer.
 * It runs synchronously in execute, with no deferral to the event queue.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.integration.client.ui.entity.EntityPageDisplayer;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewerManager;
import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * An action that opens the page representation of the selected entity.
 */
public final class OpenPageAction extends AbstractApplicationAction {

    /**
     * Unique identifier for the action.
     */
    public static final String ID = "action.ic.OpenPage";

    private final ProjectContentViewerManager contentViewers;
    private final EntityPageDisplayer pageDisplayer;

    public OpenPageAction(final ProjectContentViewerManager contentViewers, final EntityPageDisplayer pageDisplayer) {
        super(ID, InterchangeActionDictionary.DICTIONARY);

        this.contentViewers = contentViewers;
        this.pageDisplayer = pageDisplayer;
    }

    public void execute(ActionEvent e) {
        // One openPage call per selected entity, in selection order. An empty selection does
        // nothing.
        for (final IntegrationEntity entity : contentViewers.getViewer().getSelectedEntities()) {
            pageDisplayer.openPage(entity);
        }
    }
}
