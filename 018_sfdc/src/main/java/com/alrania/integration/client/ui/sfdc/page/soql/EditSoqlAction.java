package com.alrania.integration.client.ui.sfdc.page.soql;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action that when performed pops a dialog where the user can edit
 * the SOQL query string.
 */
public final class EditSoqlAction extends AbstractAction {

    private final EditSoqlController controller;
        
    /**
     * Constructor.
     * 
     * @param controller the controller to manage the edit operation
     */
    public EditSoqlAction(EditSoqlController controller) {
        super("Edit");
        this.controller = controller;
        putValue(SHORT_DESCRIPTION, "Edit the query string");        
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // The edit is deferred to a later event, so the dialog opens after this action event has
        // finished dispatching.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                edit();
            }
        });
    }
    
    private void edit() {
        controller.edit();
    }
}
