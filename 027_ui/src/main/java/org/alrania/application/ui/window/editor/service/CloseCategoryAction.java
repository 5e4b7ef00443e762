/*
 * Swing action whose label is built from the category name; when triggered it queues
 * controller.closeCategory for its stored category on the event queue.
 */
package org.alrania.application.ui.window.editor.service;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.window.editor.EditorCategory;

/**
 * {@link AbstractAction} to close all editors of a given category.
 */
final class CloseCategoryAction extends AbstractAction {
    
    private final EditorCategory category;
    private final CategoryController controller;
    
    public CloseCategoryAction(EditorCategory category, CategoryController controller) {
        super(createName(category));
        
        this.category = category;
        this.controller = controller;
    }
    
    /**
     * A category named "Other" gets the plain label, while a category named "Scripts" would give
     * "Close All Scripts".
     */
    private static String createName(EditorCategory category) {
        String name = "Close All";
        // The match is by name string, and a null category name would throw here.
        if (!category.name.equals("Other")) {
            name += " " + category.name;
        }
        return name;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // invokeLater runs the close after the current event, such as a menu click, has finished
        // dispatching.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                controller.closeCategory(category);
            }
        }); 
    }
}
