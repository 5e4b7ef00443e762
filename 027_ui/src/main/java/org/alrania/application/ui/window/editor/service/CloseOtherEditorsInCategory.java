package org.alrania.application.ui.window.editor.service;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.window.editor.EditorCategory;

/**
 * {@link AbstractAction} to close the other editors in the category provided
 * in the constructor.
 * 
 * THIS CLASS CAN ALSO CLOSE EDITORS OF THE "OTHER" CATEGORY.
 */
final class CloseOtherEditorsInCategory extends AbstractAction {

    private final EditorCategory category;
    private final CategoryController controller;

    public CloseOtherEditorsInCategory(EditorCategory category,
            CategoryController controller) {
        super(getName(category));
        this.category = category;
        this.controller = controller;
    }
    
    private static String getName(EditorCategory category) {
        // Compared by identity, so only the shared OTHER instance gets this generic label.
        if (category == CategoryControlModel.OTHER) {
            return "Close Other Pages Under This Tab";
        }
        return "Close Other " + category.name;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Closing runs on a later event-queue turn, after the current event has finished
        // dispatching.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                controller.closeOtherEditorsInCategory(category);
            }
        });
    }
}
