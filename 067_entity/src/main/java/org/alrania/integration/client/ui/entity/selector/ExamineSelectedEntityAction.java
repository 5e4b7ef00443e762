/*
 * Opens the detail page of the entity chosen in an EntitySelector. The action follows the
 * selector's selection source and is enabled only while an examiner is set and the selector
 * returns an entity. The page opens in a later event-queue task, which reads the selection again
 * when it runs.
 */
package org.alrania.integration.client.ui.entity.selector;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.integration.client.ui.entity.EntityPageDisplayer;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.selection.AbstractSelectionAction;

public class ExamineSelectedEntityAction extends AbstractSelectionAction {

    private final EntitySelector <?> selector;
    private EntityPageDisplayer examiner;

    public ExamineSelectedEntityAction (EntitySelector <?> selector) {
        this.selector = selector;
        ActionDecorators.VIEW_DETAILS.decorate(this);
        // Clears the name set by the VIEW_DETAILS decoration, so the action carries no text label.
        putValue(NAME, null);
        setSelectionSource(selector.getSelectionSource());
    }

    public void setExaminer (EntityPageDisplayer examiner) {
        this.examiner = examiner;
        updateEnabledState();
    }

    public void updateEnabledState() {
        handleSelectionChange();
    }

    protected void handleSelectionChange () {
        // Re-evaluated on every selection change and whenever the examiner is replaced.
        setEnabled(examiner != null && selector.getSelectedEntity() != null);
    }

    public void actionPerformed (ActionEvent e) {
    	// Deferred to a later event; if the selection is empty by then, nothing opens.
    	EventQueue.invokeLater( new Runnable() {
            public void run () {
                IntegrationEntity selected = selector.getSelectedEntity();
                if (selected != null)
                    examiner.openPage(selected);
            }
        });
    }
}
