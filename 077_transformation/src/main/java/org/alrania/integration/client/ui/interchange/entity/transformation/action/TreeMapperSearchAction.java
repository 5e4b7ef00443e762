/*
 * Opens the tree mapper's search and replace for a transformation page.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;

public final class TreeMapperSearchAction extends AbstractApplicationAction {

    public static final String ID = "action.ic.tx.Search";

    private final TransformationPage page;

    public TreeMapperSearchAction(TransformationPage page) {
        super(ID, TransformationActionDictionary.DICTIONARY);
        this.page = page;
    }

    public void execute(ActionEvent event) {
        // Deferred to the AWT event queue. The tree mapper is fetched from the page when the task
        // runs, not when the action is built.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                page.getTreeMapper().searchAndReplace();
            }
        });
    }
}
