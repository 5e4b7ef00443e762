/*
 * Swing action that closes one sub-view of a project console view. Both references are checked for
 * null when the action is built, and its name and icon come from the CLOSE decorator.
 */
package org.alrania.integration.client.ui.project.info;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.action.ActionDecorators;

public final class CloseSubViewAction extends AbstractAction {

    private final ProjectConsoleView view;
    private final ProjectConsoleSubView subView;

    public CloseSubViewAction(ProjectConsoleView view, ProjectConsoleSubView subView) {
        super();
        
        Preconditions.checkNotNull(view, "view");
        Preconditions.checkNotNull(subView, "subView");

        this.view = view;
        this.subView = subView;
        
        ActionDecorators.CLOSE.decorate(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // The view is asked to close the sub-view by its id, which is read when the action fires.
        view.closeSubView(subView.getId());
    }
}
