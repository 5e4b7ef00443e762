/*
 * Swing action with the fixed label "Close Other Tabs" whatever the category; when triggered it
 * queues controller.closeOtherCategories with the category it keeps.
 */
package org.alrania.application.ui.window.editor.service;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.window.editor.EditorCategory;

/**
 * {@link AbstractAction} to close all categories (with the exception of the
 * one provided in the constructor).
 */
final class CloseOtherCategoriesAction extends AbstractAction {

    private final EditorCategory category;
    private final CategoryController controller;

    public CloseOtherCategoriesAction(EditorCategory category,
            CategoryController controller) {
        super("Close Other Tabs");
        this.category = category;
        this.controller = controller;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Deferring with invokeLater lets the triggering event finish before the other categories
        // are closed.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                controller.closeOtherCategories(category);
            }
        });
    }
}
