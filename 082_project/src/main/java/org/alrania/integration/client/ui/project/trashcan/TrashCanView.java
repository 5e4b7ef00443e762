/*
 * Places the trash-can UI inside a window section. decorate builds a title panel on top and a
 * scroll pane below. TrashCanViewUi is handed a canvas whose display call swaps its component into
 * the scroll pane's viewport. The section toolbar gets the revive action as a button ahead of the
 * inherited buttons.
 */
package org.alrania.integration.client.ui.project.trashcan;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JToolBar;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.window.AbstractWindowSectionContent;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.integration.client.ui.project.resources.ProjectUiResources;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.KongaScrollPane;

/**
 * The trash can window section content.
 */
public final class TrashCanView extends AbstractWindowSectionContent {

    /**
     * The fully qualified class name serves as the content identifier passed to the section.
     */
    public static final String CONTENT_ID =
        TrashCanView.class.getName();

    private final TrashCanViewUi ui;

    /**
     * Container built by decorate and placed in the canvas centre; null until decorate runs.
     */
    private JComponent displayer;

    public TrashCanView(WindowSection section, TrashCanViewUi ui) {
        super(CONTENT_ID, section);
        this.ui = ui;
    }

    public String getTitle() {
        return ProjectUiResources.getString("Trashcan.View.Title");
    }

    public Icon getIcon() {
        return ApplicationResources.getIcon("Trash.16");
    }

    public void decorate(JComponent canvas) {
        BorderLayoutBuilder winBuilder = new BorderLayoutBuilder();

        final KongaScrollPane scrollPane = new KongaScrollPane();

        // Whatever component the UI displays becomes the scroll pane's viewport view. A later
        // display call replaces the earlier view instead of adding to it.
        ui.decorate(new UiCanvas() {

            @Override
            public void display(Component child) {
                scrollPane.setViewportView(child);
            }
        });

        winBuilder
            .north(getTitlePanel())
            .center(scrollPane);

        displayer = winBuilder.container();

        BorderLayoutBuilder.from(canvas).center(displayer);
    }

    @Override
    protected void populateToolBar(JToolBar toolBar) {
        // Added before calling super, so the revive button precedes the inherited toolbar items.
        toolBar.add(createToolBarButton(ui.getReviveAction()));
        super.populateToolBar(toolBar);
    }
}
