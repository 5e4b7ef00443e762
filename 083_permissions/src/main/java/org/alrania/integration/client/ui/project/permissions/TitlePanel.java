/*
 * Builds the header strip of the permissions view: a label for the accessed entity on the left,
 * glue in the middle, and a toolbar with help and close buttons on the right. The view pushes the
 * accessed entity and renames into the strip. Dropping an entity onto the strip sends it back to
 * the view's setAccessedEntity, so drag and drop is a second way to pick the entity. The panel is
 * built once in the constructor and shown through decorate.
 */
package org.alrania.integration.client.ui.project.permissions;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.TransferHandler;
import javax.swing.border.Border;

import org.alrania.application.ui.help.HelpButtonResource;
import org.alrania.integration.client.ui.entity.EntityDropHandler;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.renderer.RendererUtils;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.button.KongaButton;

final class TitlePanel implements UiProvider {

    /**
     * Help topic id handed to the toolbar help button.
     */
    private static final String HELP_ID = "consoles.integration.permissions";

    private final PermissionsViewImpl view;
    private final PanelImpl ui;
    private final JButton helpButton;

    public TitlePanel(PermissionsViewImpl view, Color color, Border border) {
        this.view = view;
        helpButton = HelpButtonResource.forToolbar(view, HELP_ID);
        // Must come after helpButton is assigned, because PanelImpl's layout builds the toolbar,
        // which adds helpButton; in the other order a null button would be added.
        ui = new PanelImpl(color, border);
    }

    public void setAccessedEntity(IntegrationEntity entity) {
        ui.setAccessedEntity(entity);
    }

    public void onEntityRenamed(String name) {
        ui.onEntityRenamed(name);
    }

    public void decorate(UiCanvas canvas) {
        canvas.display(ui.panel);
    }

    /**
     * The strip has no field that should take keyboard focus.
     */
    public void requestFocus() {
        // empty
    }

    private JToolBar getToolBar() {
        JToolBar bar = new JToolBar();
        // A fixed, transparent, borderless toolbar lets the panel's background color show through
        // behind the buttons.
        bar.setFloatable(false);
        bar.setRollover(true);
        bar.setOpaque(false);
        bar.setBorder(Empty.border());

        bar.add(helpButton);
        bar.add(createCloseButton());
        return bar;
    }

    private JButton createCloseButton() {
        return createToolBarButton(view.getCloseAction());
    }

    private static JButton createToolBarButton(Action action) {
        return KongaButton.forToolbar(action);
    }

    private class PanelImpl {

        private final JPanel panel;
        private final JLabel accessedEntityLabel;

        public PanelImpl(Color color, Border border) {
            panel = new JPanel();
            // A single space keeps the label's text height, so the strip does not shrink while no
            // entity is shown.
            accessedEntityLabel = new JLabel(" ");

            layoutPanel();
            panel.setTransferHandler(new EntityDropHandler() {
                @Override
                protected boolean handleDrop(IntegrationEntity entity,
                        TransferHandler.TransferSupport support) {
                    view.setAccessedEntity(entity);
                    // The drop is reported as accepted even though the view's boolean result is
                    // not used.
                    return true;
                }
            });

            panel.setBorder(border);
            panel.setBackground(color);
        }

        public void setAccessedEntity(IntegrationEntity entity) {
            if (entity != null) {
                // The entity's renderer sets both the label's text and its icon.
                RendererUtils.decorateRenderer(
                        accessedEntityLabel, entity, false);
            } else {
                // Cleared to a space rather than to empty text, for the same height reason as in
                // the constructor.
                accessedEntityLabel.setText(" ");
                accessedEntityLabel.setIcon(null);
            }
        }

        public void onEntityRenamed(String name) {
            // Only the text changes; the icon set for the entity stays.
            accessedEntityLabel.setText(name);
        }

        private void layoutPanel() {
            BorderLayoutBuilder.from(panel)
            .west(accessedEntityLabel)
            .center(Box.createGlue())
            .east(getToolBar());
        }
    }
}
