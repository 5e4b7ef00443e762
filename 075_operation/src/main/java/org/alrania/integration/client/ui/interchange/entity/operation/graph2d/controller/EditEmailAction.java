/*
 * Menu action that opens the editor for the email message held by an email node, with the email's
 * name shown in its tooltip.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EmailWrapperNode;
import org.alrania.integration.data.entity.EmailMessage;

class EditEmailAction extends AbstractAction {

    private final OperationGraphController controller;
    private final EmailMessage email;
    
    public EditEmailAction(OperationGraphController controller, EmailWrapperNode node) {
        super("Edit...");
        this.controller = controller;
        // The email is read once here, so the action edits the message the node held when the menu
        // was built.
        this.email = node.getDataObject().getActivity();
        putValue(SHORT_DESCRIPTION, "Edit " + email.getName());
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        controller.openEditor(email);
    }
}// END class EditEmailAction
